/*
 * Connects MydetailActivity's annotated fields to views in its layout and routes clicks on three
 * action views to onViewClicked. The constructor looks up each view by id, casts it to the field's
 * type, and attaches a debouncing click listener to fanhui, shanchu and xiugai. unbind reverses
 * this by nulling the fields and removing those listeners. The activity's webview and
 * detailScrollview are not bound here; init looks them up itself.
 */
package com.garteno.hdcLecturer.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garteno.hdcLecturer.R;

public class MydetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value afterwards marks the binding as already released.
   */
  private MydetailActivity target;

  /**
   * This and the next two fields are kept so unbind can detach the click listeners.
   */
  private View fanhuiView;

  private View shanchuView;

  private View xiugaiView;

  @UiThread
  public MydetailActivity_ViewBinding(MydetailActivity target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MydetailActivity_ViewBinding(final MydetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the described field if the id is missing or
    // the view has another type, so the layout and the field types must agree.
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.coverImage, "field 'coverImage'", ImageView.class);
    target.verifyStatus = Utils.findRequiredViewAsType(source, R.id.verifyStatus, "field 'verifyStatus'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.publishTime = Utils.findRequiredViewAsType(source, R.id.publishTime, "field 'publishTime'", TextView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.schoolName, "field 'schoolName'", TextView.class);
    target.specialityName = Utils.findRequiredViewAsType(source, R.id.specialityName, "field 'specialityName'", TextView.class);
    target.rejectReason = Utils.findRequiredViewAsType(source, R.id.rejectReason, "field 'rejectReason'", TextView.class);
    target.bohui = Utils.findRequiredViewAsType(source, R.id.bohui, "field 'bohui'", LinearLayout.class);
    // Each clickable view is found once, stored in its field, remembered for unbind and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.fanhui, "field 'fanhui' and method 'onViewClicked'");
    target.fanhui = Utils.castView(view, R.id.fanhui, "field 'fanhui'", ImageButton.class);
    fanhuiView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not start
    // NewCasesActivity twice or open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shanchu, "field 'shanchu' and method 'onViewClicked'");
    target.shanchu = Utils.castView(view, R.id.shanchu, "field 'shanchu'", RelativeLayout.class);
    shanchuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xiugai, "field 'xiugai' and method 'onViewClicked'");
    target.xiugai = Utils.castView(view, R.id.xiugai, "field 'xiugai'", TextView.class);
    xiugaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.xuexiao = Utils.findRequiredViewAsType(source, R.id.xuexiao, "field 'xuexiao'", LinearLayout.class);
    target.fenlei = Utils.findRequiredViewAsType(source, R.id.fenlei, "field 'fenlei'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MydetailActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImage = null;
    target.verifyStatus = null;
    target.title = null;
    target.publishTime = null;
    target.schoolName = null;
    target.specialityName = null;
    target.rejectReason = null;
    target.bohui = null;
    target.fanhui = null;
    target.shanchu = null;
    target.xiugai = null;
    target.xuexiao = null;
    target.fenlei = null;

    // Removing the listeners drops their references to the activity.
    fanhuiView.setOnClickListener(null);
    fanhuiView = null;
    shanchuView.setOnClickListener(null);
    shanchuView = null;
    xiugaiView.setOnClickListener(null);
    xiugaiView = null;
  }
}
