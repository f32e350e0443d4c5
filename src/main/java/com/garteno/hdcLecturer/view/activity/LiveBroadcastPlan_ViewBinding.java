/*
 * Looks up three views of a LiveBroadcastPlan by id, assigns them to its fanhui, fenxiang and
 * liuyan fields, and routes clicks on fanhui and fenxiang to onViewClicked() through ButterKnife's
 * debouncing listener. It keeps the target and the two clickable views so that unbind() can clear
 * both the fields and the listeners, and unbind() may run only once.
 */
package com.garteno.hdcLecturer.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garteno.hdcLecturer.R;

public class LiveBroadcastPlan_ViewBinding implements Unbinder {
  private LiveBroadcastPlan target;

  private View fanhuiView;
  private View fenxiangView;

  @UiThread
  public LiveBroadcastPlan_ViewBinding(LiveBroadcastPlan target) {
    // Uses the window's decor view as the root, so it must run after setContentView() has set the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveBroadcastPlan_ViewBinding(final LiveBroadcastPlan target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView throws if the view has another
    // type, so a layout mismatch fails when binding rather than at a later click.
    view = Utils.findRequiredView(source, R.id.fanhui, "field 'fanhui' and method 'onViewClicked'");
    target.fanhui = Utils.castView(view, R.id.fanhui, "field 'fanhui'", ImageButton.class);
    fanhuiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fenxiang, "field 'fenxiang' and method 'onViewClicked'");
    target.fenxiang = Utils.castView(view, R.id.fenxiang, "field 'fenxiang'", ImageView.class);
    fenxiangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.liuyan = Utils.findRequiredViewAsType(source, R.id.liuyan, "field 'liuyan'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveBroadcastPlan target = this.target;
    // A second unbind() throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fanhui = null;
    target.fenxiang = null;
    target.liuyan = null;

    fanhuiView.setOnClickListener(null);
    fanhuiView = null;
    fenxiangView.setOnClickListener(null);
    fenxiangView = null;
  }
}
