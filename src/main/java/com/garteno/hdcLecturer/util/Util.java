package com.garteno.hdcLecturer.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short toast through the activity's UI thread: it is posted when called from another
 * thread and runs at once when already on the UI thread.
 */
public class Util {

    /**
     * 在主线程弹出短提示，可从任意线程调用
     */
    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
