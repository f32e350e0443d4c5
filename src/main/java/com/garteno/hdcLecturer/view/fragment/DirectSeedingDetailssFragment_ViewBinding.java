/*
 * Connects the eight view fields of DirectSeedingDetailssFragment to the views found by id in
 * source, with no click listeners. unbind nulls those fields and may run only once per binding.
 */
package com.garteno.hdcLecturer.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garteno.hdcLecturer.R;

public class DirectSeedingDetailssFragment_ViewBinding implements Unbinder {
  private DirectSeedingDetailssFragment target;

  @UiThread
  public DirectSeedingDetailssFragment_ViewBinding(DirectSeedingDetailssFragment target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, so the layout
    // must contain all eight ids.
    target.planTime = Utils.findRequiredViewAsType(source, R.id.planTime, "field 'planTime'", TextView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.schoolName, "field 'schoolName'", TextView.class);
    target.belongTypeName = Utils.findRequiredViewAsType(source, R.id.belongTypeName, "field 'belongTypeName'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.guojia = Utils.findRequiredViewAsType(source, R.id.guojia, "field 'guojia'", TextView.class);
    target.zhuanye = Utils.findRequiredViewAsType(source, R.id.zhuanye, "field 'zhuanye'", TextView.class);
    target.titleasd = Utils.findRequiredViewAsType(source, R.id.titleasd, "field 'titleasd'", TextView.class);
    target.coverds = Utils.findRequiredViewAsType(source, R.id.coverds, "field 'coverds'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectSeedingDetailssFragment target = this.target;
    // A second call to unbind throws here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the binding counts as released even if a later step fails.
    this.target = null;

    target.planTime = null;
    target.schoolName = null;
    target.belongTypeName = null;
    target.summary = null;
    target.guojia = null;
    target.zhuanye = null;
    target.titleasd = null;
    target.coverds = null;
  }
}
