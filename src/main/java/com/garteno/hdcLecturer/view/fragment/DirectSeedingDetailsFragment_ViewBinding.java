/*
 * Connects the fields of DirectSeedingDetailsFragment to the views found by id in source, and
 * sends clicks on xiugai to the fragment's onViewClicked through a debouncing listener. unbind
 * reverses this. It nulls every field and removes the listener, so neither the fragment nor the
 * view keeps a reference to the other. The constructor must run before the fragment touches its
 * fields, and unbind may run once.
 */
package com.garteno.hdcLecturer.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garteno.hdcLecturer.R;

public class DirectSeedingDetailsFragment_ViewBinding implements Unbinder {
  private DirectSeedingDetailsFragment target;

  /**
   * The xiugai view is kept here only so that unbind can detach its click listener.
   */
  private View xiugaiView;

  @UiThread
  public DirectSeedingDetailsFragment_ViewBinding(final DirectSeedingDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type,
    // so the layout must contain every bound id.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.verifyStatus = Utils.findRequiredViewAsType(source, R.id.verifyStatus, "field 'verifyStatus'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.planTime = Utils.findRequiredViewAsType(source, R.id.planTime, "field 'planTime'", TextView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.schoolName, "field 'schoolName'", TextView.class);
    target.belongTypeName = Utils.findRequiredViewAsType(source, R.id.belongTypeName, "field 'belongTypeName'", TextView.class);
    target.rejectReason = Utils.findRequiredViewAsType(source, R.id.rejectReason, "field 'rejectReason'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.bohui = Utils.findRequiredViewAsType(source, R.id.bohui, "field 'bohui'", LinearLayout.class);
    target.guojia = Utils.findRequiredViewAsType(source, R.id.guojia, "field 'guojia'", TextView.class);
    target.zhuanye = Utils.findRequiredViewAsType(source, R.id.zhuanye, "field 'zhuanye'", TextView.class);
    // The view is looked up once and then used twice, as the typed field and as the owner of the
    // click listener.
    view = Utils.findRequiredView(source, R.id.xiugai, "field 'xiugai' and method 'onViewClicked'");
    target.xiugai = Utils.castView(view, R.id.xiugai, "field 'xiugai'", TextView.class);
    xiugaiView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap starts the edit activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.xuexiao = Utils.findRequiredViewAsType(source, R.id.xuexiao, "field 'xuexiao'", LinearLayout.class);
    target.fenlei = Utils.findRequiredViewAsType(source, R.id.fenlei, "field 'fenlei'", LinearLayout.class);
    target.biaoqian = Utils.findRequiredViewAsType(source, R.id.biaoqian, "field 'biaoqian'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectSeedingDetailsFragment target = this.target;
    // A second call to unbind fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a failure part-way through still counts as unbound.
    this.target = null;

    target.cover = null;
    target.verifyStatus = null;
    target.title = null;
    target.planTime = null;
    target.schoolName = null;
    target.belongTypeName = null;
    target.rejectReason = null;
    target.summary = null;
    target.bohui = null;
    target.guojia = null;
    target.zhuanye = null;
    target.xiugai = null;
    target.xuexiao = null;
    target.fenlei = null;
    target.biaoqian = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    xiugaiView.setOnClickListener(null);
    xiugaiView = null;
  }
}
