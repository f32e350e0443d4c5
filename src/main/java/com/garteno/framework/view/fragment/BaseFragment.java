/*
 * Base fragment that keeps its inflated view across view recreation, runs subclass hooks in a
 * fixed order, and runs a one-time lazy load only once the fragment is both visible to the user
 * and past onActivityCreated. onCreate reads a request code and a requesting fragment class from
 * the arguments, then builds a loading use-case executor from the hosting BaseActivity's
 * application component; onDestroy unsubscribes it. On first inflation the hooks run as
 * initArguments, instantiateView, initView, resetView, initBiz, then onLazyLoad once visibility
 * allows. setResult hands a result straight to the requesting fragment, found on the back stack
 * through a FragmentHelper.
 */
package com.garteno.framework.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garteno.framework.executor.LoadingUseCaseExecutor;
import com.garteno.framework.executor.UseCaseExecutor;
import com.garteno.framework.util.FragmentHelper;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.framework.view.contract.CommonTaskView;

/**
 * 功能描述：Base Fragment类
 */
public abstract class BaseFragment extends Fragment {

  /**
   * Negative sentinel meaning no result is expected; setResult only delivers when the stored code
   * is zero or more.
   */
  private static final int DEFAULT_REQUEST_CODE = -1;

  private static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";

  private static final String ARG_REQUEST_FRAGMENT = "ARG_REQUEST_FRAGMENT";

  protected View fragmentView; // 缓存View

  private boolean initializeCompleted; // 判断 onActivityCreate 是否执行完毕

  private boolean isLazyLoaded; // 判断懒加载是否执行完毕

  private FragmentHelper mFragmentHelper;

  private LoadingUseCaseExecutor mUseCaseExecutor;

  @CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The default is set first, so a fragment created without arguments keeps -1 and setResult
    // stays silent; when arguments exist but lack the key, getInt yields 0, which does count as a
    // valid request code.
    this.requestCode = DEFAULT_REQUEST_CODE;
    if (getArguments() != null) {
      this.requestCode = getArguments().getInt(ARG_REQUEST_CODE);
      this.requestFragmentClazz = (Class<?>) getArguments().getSerializable(ARG_REQUEST_FRAGMENT);
    }
    // The host must be a BaseActivity; any other activity makes this cast throw
    // ClassCastException.
    BaseActivity activity = (BaseActivity) getActivity();
    mUseCaseExecutor = new LoadingUseCaseExecutor(activity, activity.getApplicationComponent().threadExecutor(),
      activity.getApplicationComponent().postExecutionThread())
      .setShowLoading(true)
      .setCancelable(true);
    // Called last so subclasses can rely on the request fields and the executor already being set.
    initArguments(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated and bound only once per fragment instance; when the fragment's view is
    // recreated, for example on return from the back stack, the cached view is returned and only
    // resetView runs again.
    if (fragmentView == null) {
      initializeCompleted = false; // 初始化时将标识设为false
      isLazyLoaded = false; // 初始化时将标识设为false
      fragmentView = instantiateView(inflater, container, savedInstanceState);
      ButterKnife.bind(this, fragmentView);
      initView(fragmentView, savedInstanceState);
    }
    resetView(fragmentView, savedInstanceState);
    return fragmentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initializeCompleted stays true after the first onActivityCreated, so initBiz is not repeated
    // when a cached view is reattached.
    if (!initializeCompleted) {
      initBiz(view, savedInstanceState);
    }
  }

  @CallSuper
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initializeCompleted = true; // 将标识设为true，表示以完成 onActivityCreate
    // Covers the case where the visible hint was already true before onActivityCreated ran.
    lazyLoad();
  }

  @CallSuper
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Covers the ViewPager case where the page becomes visible after onActivityCreated; before
    // that, lazyLoad does nothing because initializeCompleted is still false.
    lazyLoad();
  }

  @CallSuper
  @Override
  public void onDestroy() {
    super.onDestroy();
    mUseCaseExecutor.unsubscribe();
  }

  @Override
  public Context getContext() {
    // Returns the host activity, so this is null while the fragment is not attached.
    return getActivity();
  }

  public FragmentHelper getFragmentHelper() {
    return getFragmentHelper(true);
  }

  /**
   * The helper is kept for the manager last asked for, and made anew when the flag differs.
   */
  public FragmentHelper getFragmentHelper(boolean isChildManager) {
    // Alternating between true and false builds a new helper on every call.
    if (mFragmentHelper == null || mFragmentHelper.isChildManager() != isChildManager) {
      mFragmentHelper = new FragmentHelper(this, isChildManager);
    }
    return mFragmentHelper;
  }

  protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


  protected UseCaseExecutor getUseCaseExecutor() {
    return mUseCaseExecutor;
  }

  // 子类会重写改方法，如果子类没有重写此方法默认回退
  public boolean onBackPressedSupport() {
    // The no-argument getter passes true, so this pops the child fragment manager and returns its
    // result.
    return getFragmentHelper().popBackStackImmediate();
  }

  /**
   * 创建Intent
   */
  public static Intent createIntent(BaseFragment fragment) {
    return createIntent(fragment, DEFAULT_REQUEST_CODE);
  }

  /**
   * 创建Intent
   */
  public static Intent createIntent(BaseFragment fragment, int requestCode) {
    // Packs the request code and the fragment's class under the same keys onCreate reads, e.g.
    // createIntent(f, 5) carries 5 and the class of f.
    Intent intent = new Intent();
    intent.putExtra(ARG_REQUEST_CODE, requestCode);
    intent.putExtra(ARG_REQUEST_FRAGMENT, fragment.getClass());
    return intent;
  }

  /**
   * init arguments
   */
  protected void initArguments(Bundle savedInstanceState) {
  }

  /**
   * init view
   */
  protected void initView(View fragmentView, Bundle savedInstanceState) {

  }

  /**
   * reset view
   */
  protected void resetView(View fragmentView, Bundle savedInstanceState) {
  }

  /**
   * init business
   */
  protected void initBiz(View fragmentView, Bundle savedInstanceState) {

  }

  /**
   * 懒加载
   */
  protected void onLazyLoad() {

  }

  private int requestCode;
  private Class<?> requestFragmentClazz;

  /**
   * 设置Result
   */
  protected void setResult(int resultCode) {
    setResult(resultCode, null);
  }

  /**
   * 设置Result
   */
  @SuppressWarnings("deprecation")
  protected void setResult(int resultCode, Intent data) {
    // The stored requestCode is sent as the request code.
    Fragment srcFragment = getFragmentHelper(false).findFragmentFromBackStack(requestFragmentClazz);
    // The requesting fragment is looked up through the activity-level manager (false), and nothing
    // is delivered when it is not found or the code is negative, as with the default -1.
    if (srcFragment != null && this.requestCode >= 0) {
      srcFragment.onActivityResult(this.requestCode, resultCode, data);
    }
  }

  /**
   * 获取通用任务的View
   */
  @Nullable
  protected CommonTaskView getCommonTaskView() {
    FragmentActivity activity = getActivity();
    // Returns null when detached or when the host does not implement CommonTaskView; instanceof
    // alone already rejects null.
    return activity != null && activity instanceof CommonTaskView ? (CommonTaskView) activity : null;
  }

  /**
   * 懒加载
   */
  private void lazyLoad() {
    // getUserVisibleHint() : Viewpager+Fragment 中判断是否显示显示某个 Fragment
    // initializeCompleted  : 判断 onActivityCreate 是否执行完毕
    // isLazyLoaded         : 判断懒加载是否执行完毕
    if (getUserVisibleHint() && initializeCompleted && !isLazyLoaded) {
      onLazyLoad();
      // Set after the hook so onLazyLoad runs at most once per inflated view; the flag is only
      // reset when onCreateView inflates a new view.
      isLazyLoaded = true;
    }
  }

  public void showMessage(String msg) {
    // Null or empty messages are ignored, so no blank toast is shown.
    if (msg != null && msg.length() > 0) {
      Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
  }
}
