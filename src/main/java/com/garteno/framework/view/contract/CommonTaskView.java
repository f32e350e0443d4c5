/*
 * Contract a screen implements so other code, such as LoadingUseCaseExecutor, can show and close a
 * loading dialog, show messages and request device permissions without knowing the screen's class.
 */
package com.garteno.framework.view.contract;

import android.content.Context;

import com.garteno.framework.util.DevicePermissionHelper;

/**
 * The common tasks a screen offers: loading dialog, messages, device permissions.
 */
public interface CommonTaskView {
    Context getContext();

    void showLoading();

    void showLoading(LoadingListener listener);

    void showLoading(String message, LoadingListener listener);

    /**
     * The fullest variant; LoadingUseCaseExecutor calls it with a null message and itself as
     * listener, so it hears onLoadingCanceled when the user cancels.
     */
    void showLoading(boolean cancelable, String message, LoadingListener listener);

    void closeLoading();

    void showMessage(String message);

    void requestDevicePermissions(int requestCode, DevicePermissionHelper.PermissionType permissionType, DevicePermissionHelper.OnPermissionListener onPermissionListener);

    void requestDevicePermissions(int requestCode, String[] permissionList, DevicePermissionHelper.OnPermissionListener onPermissionListener);
}
