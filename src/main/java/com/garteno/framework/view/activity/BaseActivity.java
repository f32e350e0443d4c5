/*
 * Base for the app's activities: runs a fixed setup sequence in onCreate, supplies loading
 * dialogs, toasts and permission requests to views through CommonTaskView, and routes back presses
 * to the deepest visible fragment first. Setup injects dependencies through a Dagger component,
 * lets the subclass set its layout, binds views, then builds a loading use-case executor before
 * calling the initialize hook. Permission results from the system are forwarded to the injected
 * DevicePermissionHelper, which holds the pending listeners. When canQuitApp returns true, a back
 * press at the root asks for confirmation before finishing.
 */
package com.garteno.framework.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garteno.framework.AndroidApplication;
import com.garteno.framework.di.component.ApplicationComponent;
import com.garteno.framework.di.component.DaggerActivityComponent;
import com.garteno.framework.di.module.ActivityModule;
import com.garteno.framework.executor.LoadingUseCaseExecutor;
import com.garteno.framework.executor.UseCaseExecutor;
import com.garteno.framework.util.DevicePermissionHelper;
import com.garteno.framework.view.contract.CommonTaskView;
import com.garteno.framework.view.contract.LoadingListener;
import com.garteno.framework.view.dialog.LoadingProgressDialog;
import com.garteno.framework.view.fragment.BaseFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity
        implements CommonTaskView {
    /**
     * Exit prompt from the last root-level back press; kept to tell whether one is still on
     * screen.
     */
    private Snackbar mSnackbar = null;
    /**
     * Built on the first showLoading call and reused afterwards.
     */
    private Dialog mProgressDialog;
    private LoadingUseCaseExecutor mUseCaseExecutor;

    private View contentView;
    @Inject
    DevicePermissionHelper mDevicePermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the hook runs before injection, injection before the subclass's layout so
        // injected fields are ready inside createContentView, and ButterKnife binds only after a
        // layout exists.
        preInitialize(savedInstanceState);
        initializeInjector();
        createContentView(savedInstanceState);
        ButterKnife.bind(this);
        // Runs last because it needs the content view and calls the subclass's initialize hook.
        initializeBase(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUseCaseExecutor is assigned in initializeBase, so it is set once onCreate has
        // completed.
        mUseCaseExecutor.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        boolean escaped;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With no visible BaseFragment the search returns null, and dispatch then reports the
        // press as unhandled.
        BaseFragment activeFragment = getActiveFragment(null, fragmentManager);
        escaped = dispatchBackPressedEvent(activeFragment);
        if (escaped) {
            return;
        }

        boolean showToastOnBackPressed = canQuitApp();
        // A back stack count of 0 or 1 counts as the root; deeper stacks pop normally through
        // super.
        if (showToastOnBackPressed && fragmentManager.getBackStackEntryCount() <= 1) {
            // Another back press dismisses the prompt; its action finishes the activity.
            if ((mSnackbar != null) && mSnackbar.isShownOrQueued()) {
                mSnackbar.dismiss();
            } else {
                mSnackbar = Snackbar.make(contentView, "\u786e\u5b9a\u8981\u9000\u51fa\uff1f", Snackbar.LENGTH_SHORT)
                        .setAction("\u70b9\u6211\u9000\u51fa", v -> finish());
                mSnackbar.show();
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper looks up the listener it cached under this request code.
        mDevicePermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected abstract void createContentView(Bundle savedInstanceState);

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(LoadingListener listener) {
        showLoading(null, listener);
    }

    @Override
    public void showLoading(String message, LoadingListener listener) {
        showLoading(true, message, listener);
    }

    /**
     * Only the first call's cancelable flag and listener take effect, since the dialog is built
     * once; later calls can change only the message, and only when it is non-empty.
     */
    @Override
    public void showLoading(boolean cancelable, String message, LoadingListener listener) {
        if (mProgressDialog == null) {
            mProgressDialog = getLoadingDialogInstance(cancelable, listener);
        }
        if (!TextUtils.isEmpty(message) && mProgressDialog instanceof LoadingProgressDialog) {
            ((LoadingProgressDialog) mProgressDialog).setMessage(message);
        }
        // A dialog already showing is not shown again, so repeated calls just update the text.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void closeLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        // Null or empty messages show nothing.
        if (message != null && message.length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void requestDevicePermissions(int requestCode, DevicePermissionHelper.PermissionType permissionType, DevicePermissionHelper.OnPermissionListener onPermissionListener) {
        mDevicePermissionHelper.requestPermissions(requestCode, permissionType, onPermissionListener);
    }

    @Override
    public void requestDevicePermissions(int requestCode, String[] permissionList, DevicePermissionHelper.OnPermissionListener onPermissionListener) {
        mDevicePermissionHelper.requestPermissions(requestCode, permissionList, onPermissionListener);
    }

    /**
     * Get the Main Application component for dependency injection.
     *
     * @return {@link ApplicationComponent}
     */
    public ApplicationComponent getApplicationComponent() {
        return ((AndroidApplication) getApplication()).getApplicationComponent();
    }

    /**
     * Get an Activity module for dependency injection.
     *
     * @return {@link ActivityModule}
     */
    public ActivityModule getActivityModule() {
        // A new module is built on every call.
        return new ActivityModule(this);
    }

    protected void preInitialize(Bundle savedInstanceState) {

    }

    protected void initializeInjector() {
        // Fills the @Inject fields, including mDevicePermissionHelper; a subclass overriding this
        // must still inject, or the permission methods will call through a null helper.
        DaggerActivityComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .build()
                .inject(this);
    }

    protected void initialize(Bundle savedInstanceState) {

    }

    /**
     * Subclasses return true to get the exit confirmation on root back presses; the default leaves
     * back presses to the platform.
     */
    protected boolean canQuitApp() {
        return false;
    }

    public UseCaseExecutor getUseCaseExecutor() {
        // Null until initializeBase has run during onCreate.
        return mUseCaseExecutor;
    }

    private void initializeBase(Bundle savedInstanceState) {
        contentView = findViewById(android.R.id.content);
        // Configured to show a cancelable loading indicator by default.
        mUseCaseExecutor = new LoadingUseCaseExecutor(this,
                getApplicationComponent().threadExecutor(),
                getApplicationComponent().postExecutionThread())
                .setShowLoading(true)
                .setCancelable(true);
        initialize(savedInstanceState);
    }

    private Dialog getLoadingDialogInstance(boolean cancelable, LoadingListener listener) {
        LoadingProgressDialog progressDialog = LoadingProgressDialog.createDialog(getContext());
        progressDialog.setCancelable(cancelable);
        // The back key may cancel when cancelable is true, but a touch outside never does; a
        // cancel notifies the listener if one was given.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(di -> {
            if (listener != null) {
                listener.onLoadingCanceled();
            }
        });
        return progressDialog;
    }

    private boolean dispatchBackPressedEvent(BaseFragment activeFragment) {
        // Example: if a child fragment returns false and its parent returns true, the recursive
        // call on the parent ends the walk with true; reaching a null parent ends it with false.
        if (activeFragment != null) {
// 先交给最深层的可见 Fragment 处理返回事件，未处理则逐级交给父 Fragment
            boolean result = activeFragment.onBackPressedSupport();
            if (result) {
                return true;
            }

            Fragment parentFragment = activeFragment.getParentFragment();

            if (dispatchBackPressedEvent((BaseFragment) parentFragment)) {
                return true;
            }
        }

        return false;
    }

    private BaseFragment getActiveFragment(BaseFragment parentFragment, FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            // Walks the list from the end and takes the first BaseFragment that is not hidden and
            // whose user-visible hint is true, then repeats inside its child manager. For
            // top-level fragments A then B, both visible, with B holding visible child C, the
            // result is C; if nothing qualifies, the passed parent is returned.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);
                if (fragment instanceof BaseFragment) {
                    BaseFragment supportFragment = (BaseFragment) fragment;
                    if (!supportFragment.isHidden() && supportFragment.getUserVisibleHint()) {
                        parentFragment = getActiveFragment(supportFragment, supportFragment.getChildFragmentManager());
                        break;
                    }
                }
            }

        }
        return parentFragment;
    }
}
