/*
 * Checks the app's push receiver by sending JPush broadcasts to the app's own package and running
 * the main looper so the receiver handles them. A registration broadcast must leave its id in the
 * static Constants.registrationId field. Opened-notification broadcasts are sent while a fake task
 * list reports MainActivity on top, and each test reads the activity that was started from the
 * shadow application. Each push is handled before the next intent is read, because started intents
 * are taken from the shadow one at a time.
 */
package com.garteno.hdcLecturer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garteno.hdcLecturer.view.activity.LiveBroadcastPlan;
import com.garteno.hdcLecturer.view.activity.MainActivity;
import com.garteno.hdcLecturer.view.activity.MyNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /**
     * Every broadcast is sent through this application, and every started activity is read back
     * from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(Intent intent) {
        // Setting the package limits the broadcast to this app, so only its own receiver gets it.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Delivery is queued on the main looper; without idling it, onReceive would not have run
        // when the assertions check the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registrationStoresTheId() {
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        assertEquals("reg-42", Constants.registrationId);
    }

    /** With the app running, an opened push without a liveId shows the messages, one with a liveId the plan. */
    @Test
    public void openedPushOpensMessagesOrThePlan() {
        // The receiver sees the app as running only through this task list, which has MainActivity
        // as its top activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // An empty JSON object has no liveId, so the messages screen is expected.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        // getNextStartedActivity removes the intent it returns, so the read after the second push
        // sees only that push's activity.
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(MyNewsActivity.class.getName(), news.getComponent().getClassName());

        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"liveId\":\"7\"}"));
        Intent plan = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveBroadcastPlan.class.getName(), plan.getComponent().getClassName());
        // The liveId from the extra JSON is handed on to the plan screen as a string extra.
        assertEquals("7", plan.getStringExtra("liveId"));
    }

    /** An opened push that carries no extra data shows the messages. */
    @Test
    public void openedPushWithoutExtraOpensMessages() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // The intent has no EXTRA_EXTRA at all, only a notification id, so the receiver has to
        // cope with missing extra JSON.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra("cn.jpush.android.NOTIFICATION_ID", 5));
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(MyNewsActivity.class.getName(), news.getComponent().getClassName());
    }
}
