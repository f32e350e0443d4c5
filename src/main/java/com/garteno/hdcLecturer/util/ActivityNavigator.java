/*
 * Opens the main screen from the given activity and finishes that activity, so pressing back on
 * the main screen does not return to it.
 */
package com.garteno.hdcLecturer.util;

import android.app.Activity;

import com.garteno.hdcLecturer.view.activity.MainActivity;

/**
 * 页面跳转
 */
public class ActivityNavigator {

    /**
     * 进入主页面，并关闭启动、登录等当前页面
     */
    public static void navigateToMain(Activity activity) {
        activity.startActivity(MainActivity.getCallingIntent(activity));
        activity.finish();
    }
}
