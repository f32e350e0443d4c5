/*
 * Reports whether a package's task is in the foreground, in the background or absent. It scans at
 * most 20 running tasks, most recent first.
 */
package com.garteno.hdcLecturer.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

    /**
     * 应用的运行状态
     *
     * @return 1 应用的任务在前台，2 在后台，3 没有应用的任务在运行
     */
    public static int getAppSatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);
        // The first task whose top activity belongs to the package decides: index 0, the front
        // task, gives 1, and any later index gives 2. A null list or no match falls through to 3.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).topActivity != null && packageName.equals(list.get(i).topActivity.getPackageName())) {
                return i == 0 ? 1 : 2;
            }
        }
        return 3;
    }
}
