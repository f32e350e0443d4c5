/*
 * Connects SelectionOfSchools to its layout: the constructor looks up each annotated view in the
 * source view, stores it in the activity's field, and attaches debounced click listeners to the
 * back button and both filter rows, all forwarding to onViewClicked. The one-argument constructor
 * uses the window's decor view as the source. unbind reverses all of this and works once; a second
 * call throws.
 */
package com.garteno.hdcLecturer.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garteno.hdcLecturer.R;

public class SelectionOfSchools_ViewBinding implements Unbinder {
  private SelectionOfSchools target;

  private View fanhuiView;

  private View xuanzeGuojiaView;

  private View xuanzeDaxueView;

  @UiThread
  public SelectionOfSchools_ViewBinding(SelectionOfSchools target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectionOfSchools_ViewBinding(final SelectionOfSchools target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout,
    // naming both the field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.fanhui, "field 'fanhui' and method 'onViewClicked'");
    target.fanhui = Utils.castView(view, R.id.fanhui, "field 'fanhui'", ImageButton.class);
    // Kept so unbind can remove the listener later.
    fanhuiView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a rapid double
    // tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.guojia = Utils.findRequiredViewAsType(source, R.id.guojia, "field 'guojia'", TextView.class);
    target.xian = Utils.findRequiredViewAsType(source, R.id.xian, "field 'xian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.xuanze_guojia, "field 'xuanzeGuojia' and method 'onViewClicked'");
    target.xuanzeGuojia = Utils.castView(view, R.id.xuanze_guojia, "field 'xuanzeGuojia'", RelativeLayout.class);
    xuanzeGuojiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.daxue = Utils.findRequiredViewAsType(source, R.id.daxue, "field 'daxue'", TextView.class);
    target.xian2 = Utils.findRequiredViewAsType(source, R.id.xian2, "field 'xian2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.xuanze_daxue, "field 'xuanzeDaxue' and method 'onViewClicked'");
    target.xuanzeDaxue = Utils.castView(view, R.id.xuanze_daxue, "field 'xuanzeDaxue'", RelativeLayout.class);
    xuanzeDaxueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second unbind hits the null check and throws instead of
    // running again.
    SelectionOfSchools target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fanhui = null;
    target.guojia = null;
    target.xian = null;
    target.xuanzeGuojia = null;
    target.daxue = null;
    target.xian2 = null;
    target.xuanzeDaxue = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    fanhuiView.setOnClickListener(null);
    fanhuiView = null;
    xuanzeGuojiaView.setOnClickListener(null);
    xuanzeGuojiaView = null;
    xuanzeDaxueView.setOnClickListener(null);
    xuanzeDaxueView = null;
  }
}
