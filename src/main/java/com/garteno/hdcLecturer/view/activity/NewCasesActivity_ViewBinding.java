/*
 * Binds a NewCasesActivity's views into its fields and sends clicks on five of them to its
 * onViewClicked, then undoes both in unbind. The constructor finds each view by resource id under
 * the source view and casts it to the field's type. For each clickable view, it keeps the view
 * here so that unbind can detach the listener later. Bind only after the layout is in place, and
 * unbind only once per binding.
 */
package com.garteno.hdcLecturer.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garteno.hdcLecturer.R;

public class NewCasesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so null here means the bindings are already released.
   */
  private NewCasesActivity target;

  /**
   * This and the other View fields are kept only so unbind can remove each click listener.
   */
  private View xiaoxiBtnView;

  private View zhiboView;

  private View xuexiaoView;

  private View tijiaoView;

  private View fenleiView;

  @UiThread
  public NewCasesActivity_ViewBinding(NewCasesActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCasesActivity_ViewBinding(final NewCasesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.xiaoxi_btn, "field 'xiaoxiBtn' and method 'onViewClicked'");
    target.xiaoxiBtn = Utils.castView(view, R.id.xiaoxi_btn, "field 'xiaoxiBtn'", ImageButton.class);
    xiaoxiBtnView = view;
    // The debouncing listener ignores a click that comes too soon after one it just handled. All
    // five views share onViewClicked, which must tell them apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhibo, "field 'zhibo' and method 'onViewClicked'");
    target.zhibo = Utils.castView(view, R.id.zhibo, "field 'zhibo'", RelativeLayout.class);
    zhiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xuexiao, "field 'xuexiao' and method 'onViewClicked'");
    target.xuexiao = Utils.castView(view, R.id.xuexiao, "field 'xuexiao'", RelativeLayout.class);
    xuexiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tijiao, "field 'tijiao' and method 'onViewClicked'");
    target.tijiao = Utils.castView(view, R.id.tijiao, "field 'tijiao'", Button.class);
    tijiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step. typeIda is bound from
    // R.id.typeId.
    target.tou = Utils.findRequiredViewAsType(source, R.id.tou, "field 'tou'", ImageView.class);
    target.schoolId = Utils.findRequiredViewAsType(source, R.id.schoolId, "field 'schoolId'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fenlei, "field 'fenlei' and method 'onViewClicked'");
    target.fenlei = Utils.castView(view, R.id.fenlei, "field 'fenlei'", RelativeLayout.class);
    fenleiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.typeIda = Utils.findRequiredViewAsType(source, R.id.typeId, "field 'typeIda'", TextView.class);
    target.tou1 = Utils.findRequiredViewAsType(source, R.id.tou1, "field 'tou1'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCasesActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the bound views.
    target.xiaoxiBtn = null;
    target.zhibo = null;
    target.xuexiao = null;
    target.tijiao = null;
    target.tou = null;
    target.schoolId = null;
    target.title = null;
    target.summary = null;
    target.fenlei = null;
    target.typeIda = null;
    target.tou1 = null;

    // Each anonymous listener captures target, so removing it breaks the view-to-activity
    // reference chain.
    xiaoxiBtnView.setOnClickListener(null);
    xiaoxiBtnView = null;
    zhiboView.setOnClickListener(null);
    zhiboView = null;
    xuexiaoView.setOnClickListener(null);
    xuexiaoView = null;
    tijiaoView.setOnClickListener(null);
    tijiaoView = null;
    fenleiView.setOnClickListener(null);
    fenleiView = null;
  }
}
