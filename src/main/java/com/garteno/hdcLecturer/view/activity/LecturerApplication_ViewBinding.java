/*
 * Connects LecturerApplication's annotated fields to views in its layout and routes clicks on four
 * of those views to onViewClicked. The constructor must run after the layout is inflated, because
 * each lookup is required and throws when the id is absent. unbind reverses every assignment and
 * listener and may be called only once.
 */
package com.garteno.hdcLecturer.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garteno.hdcLecturer.R;

public class LecturerApplication_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which treats the null as its already-unbound marker.
   */
  private LecturerApplication target;

  /**
   * Kept so unbind can detach the click listeners from the same view instances.
   */
  private View jiangshiView;
  private View baocunView;
  private View fanhuiView;
  private View xiangguanView;

  @UiThread
  public LecturerApplication_ViewBinding(LecturerApplication target) {
    // Binding from the decor view searches the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LecturerApplication_ViewBinding(final LecturerApplication target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description when the id is absent, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.jiangshi, "field 'jiangshi' and method 'onViewClicked'");
    target.jiangshi = Utils.castView(view, R.id.jiangshi, "field 'jiangshi'", RelativeLayout.class);
    jiangshiView = view;
    // The debouncing listener ignores clicks that arrive before the main thread has moved past the
    // previous one, then forwards the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.baocun, "field 'baocun' and method 'onViewClicked'");
    target.baocun = Utils.castView(view, R.id.baocun, "field 'baocun'", TextView.class);
    baocunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are looked up and cast in one step.
    target.lecturerIdentity = Utils.findRequiredViewAsType(source, R.id.lecturerIdentity, "field 'lecturerIdentity'", TextView.class);
    target.certificate = Utils.findRequiredViewAsType(source, R.id.certificate, "field 'certificate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fanhui, "field 'fanhui' and method 'onViewClicked'");
    target.fanhui = Utils.castView(view, R.id.fanhui, "field 'fanhui'", ImageButton.class);
    fanhuiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xiangguan, "field 'xiangguan' and method 'onViewClicked'");
    target.xiangguan = Utils.castView(view, R.id.xiangguan, "field 'xiangguan'", RelativeLayout.class);
    xiangguanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSchool = Utils.findRequiredViewAsType(source, R.id.et_school, "field 'etSchool'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LecturerApplication target = this.target;
    // A second unbind throws rather than clearing an already-cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jiangshi = null;
    target.baocun = null;
    target.lecturerIdentity = null;
    target.certificate = null;
    target.fanhui = null;
    target.xiangguan = null;
    target.etSchool = null;

    // Removing the listeners stops these views from calling back into the activity after unbind.
    jiangshiView.setOnClickListener(null);
    jiangshiView = null;
    baocunView.setOnClickListener(null);
    baocunView = null;
    fanhuiView.setOnClickListener(null);
    fanhuiView = null;
    xiangguanView.setOnClickListener(null);
    xiangguanView = null;
  }
}
