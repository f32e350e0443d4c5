/*
 * Asks the user for Android runtime permissions and reports the outcome through an
 * OnPermissionListener keyed by request code. A request answers at once when the API level is
 * below 23 or every permission is already granted. Otherwise it stores the listener in a map and
 * calls the activity's requestPermissions. The activity must forward its
 * onRequestPermissionsResult to this helper, which looks the listener up, reports granted or
 * denied, and drops it. An optional explanation dialog can come before the system prompt.
 */
package com.garteno.framework.util;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;

import com.garteno.framework.view.activity.BaseActivity;

import java.util.Map;

import javax.inject.Inject;

/**
 * 设备权限帮助类
 */

public class DevicePermissionHelper {
    /**
     * Named permission groups; getPermission turns each one into the manifest permission strings
     * to request.
     */
    public enum PermissionType {
        CAMERA,
        READ_EXTERNAL_STORAGE,
        LOCATION,
        CALL_PHONE
    }

    /**
     * Listeners waiting for a system result, by request code; a second request with the same code
     * before the result arrives replaces the first listener.
     */
    private Map<Integer, OnPermissionListener> onPermissionListenerMap = new ArrayMap<>();
    private BaseActivity mBaseActivity;
    /**
     * When true, a rationale dialog is shown before requesting if the system says any of the
     * permissions needs an explanation.
     */
    private boolean showPermissionDescriptionMessage;

    @Inject
    public DevicePermissionHelper(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;

        // 默认不显示权限提示信息.
        this.showPermissionDescriptionMessage = false;
    }

    /**
     * Resolves the type to permission strings, for example LOCATION becomes coarse and fine
     * location, then follows the string-array path.
     */
    public void requestPermissions(int requestCode, PermissionType permissionType, OnPermissionListener onPermissionListener) {
        String[] permissionList = getPermission(permissionType);
        requestPermissions(requestCode, permissionList, onPermissionListener);
    }

    public void requestPermissions(int requestCode, String[] permissionList, OnPermissionListener onPermissionListener) {
        // A null list, as from an unmatched type, returns without calling the listener at all.
        if (permissionList == null) {
            return;
        }
        // Android 版本大于等于 6.0，需要检测权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限消息
            boolean hasPermission = true;
            // All permissions must be granted: for LOCATION with fine granted and coarse not, the
            // flag ends false and the request goes ahead. An empty list leaves the flag true.
            for (String permission : permissionList) {
                hasPermission = hasPermission && (ContextCompat.checkSelfPermission(mBaseActivity, permission) ==
                        PackageManager.PERMISSION_GRANTED);
            }
            if (hasPermission) {
                // 已授权，可以执行相关操作
                if (onPermissionListener != null) {
                    onPermissionListener.onHasPermission(requestCode);
                }
            } else {
                // 未授权，向用户请求权限
                // 只要有一个权限需要向用户解释申请理由，shouldShow 即为 true.
                boolean shouldShow = false;
                for (String permission : permissionList) {
                    shouldShow = shouldShow || mBaseActivity.shouldShowRequestPermissionRationale(permission);
                }

                // 开启了权限提示且需要解释时，先弹窗说明，用户确定后再申请权限。
                if (showPermissionDescriptionMessage && shouldShow) {
                    // The dialog cannot be dismissed with the back key, so the user must pick a
                    // button: positive runs the normal request, negative reports denial without
                    // asking the system.
                    new AlertDialog.Builder(mBaseActivity)
                            .setCancelable(false)
                            .setMessage("\u5f53\u524d\u64cd\u4f5c\u9700\u8981\u60a8\u63d0\u4f9b\u76f8\u5173\u6743\u9650\u65b9\u53ef\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u70b9\u51fb\u786e\u5b9a\u5f00\u59cb\u6388\u6743\u3002")
                            .setPositiveButton("\u786e\u5b9a", (dialog, which) -> {
                                onPermissionConfirmed(this, requestCode,
                                        onPermissionListener, permissionList, dialog, which);
                            })
                            .setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                                onPermissionCancelled(onPermissionListener,
                                        requestCode, dialog, which);
                            })
                            .show();
                } else {
                    // 1. 在调用 requestPermissions 之前缓存 PermissionListener
                    // 2. 在 onRequestPermissionsResult 中找出步骤1中缓存的 PermissionListener，并执行相关的操作
                    //    最后再删除对应的 PermissionListener.
                    //
                    // RESULTS 会返回给 onRequestPermissionsResult 方法
                    onPermissionListenerMap.put(requestCode, onPermissionListener);
                    mBaseActivity.requestPermissions(permissionList, requestCode);
                }
            }
        } else {
            // 在 Android M 之前，权限在安装应用时已经被授予。
            if (onPermissionListener != null) {
                onPermissionListener.onHasPermission(requestCode);
            }
        }
    }

    /**
     * Same steps as the direct request branch: cache the listener under the request code, then ask
     * the system, so the later result can find it.
     */
    private static void onPermissionConfirmed(DevicePermissionHelper devicePermissionHelper, int requestCode, OnPermissionListener onPermissionListener, String[] permissionList, DialogInterface dialog, int which) {
        devicePermissionHelper.onPermissionListenerMap.put(requestCode, onPermissionListener);
        devicePermissionHelper.mBaseActivity.requestPermissions(permissionList, requestCode);
    }

    /**
     * A refusal in the dialog is reported as denied; nothing is cached, so no system result is
     * expected for this code.
     */
    private static void onPermissionCancelled(OnPermissionListener onPermissionListener, int requestCode, DialogInterface dialog, int which) {
        if (onPermissionListener != null) {
            onPermissionListener.onPermissionDenied(requestCode);
        }
    }

    /**
     * Called from the activity's override. Unknown request codes are ignored; a matched listener
     * gets one callback and is then removed, so a repeated result for the same code does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        OnPermissionListener onPermissionListener = onPermissionListenerMap.get(requestCode);
        if (onPermissionListener != null) {
            // A cancelled request delivers no results, which counts as denied.
            boolean hasPermission = grantResults.length > 0;
            for (int grantRst : grantResults) {
                // Any single non-granted entry makes the whole request denied, matching the
                // all-or-nothing check done before asking.
                hasPermission = hasPermission && (grantRst == PackageManager.PERMISSION_GRANTED);
            }
            if (hasPermission) {
                onPermissionListener.onHasPermission(requestCode);
            } else {
                onPermissionListener.onPermissionDenied(requestCode);
            }
            onPermissionListenerMap.remove(requestCode);
        }
    }

    /**
     * READ_EXTERNAL_STORAGE exists as a manifest constant from API 16 (JELLY_BEAN), which the
     * annotation reflects.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private String[] getPermission(PermissionType permissionType) {
        String[] permissionList = null;
        switch (permissionType) {
            case CAMERA:
                permissionList = new String[]{Manifest.permission.CAMERA};
                break;
            case READ_EXTERNAL_STORAGE:
                permissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            case LOCATION:
                permissionList = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                break;
            case CALL_PHONE:
                permissionList = new String[]{Manifest.permission.CALL_PHONE};
                break;
            default:
                break;
        }
        return permissionList;
    }

    /**
     * Callback for a request; the request code passed back is the one given to requestPermissions,
     * so one listener can serve several requests.
     */
    public interface OnPermissionListener {
        void onHasPermission(int requestCode);

        void onPermissionDenied(int requestCode);
    }
}
