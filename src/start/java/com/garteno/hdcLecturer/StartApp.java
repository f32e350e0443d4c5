/*
 * Runs the app under Robolectric against a local ApiServer and follows it for a fixed time. System
 * properties route the app's base URLs and HTTP proxy to the server before anything reads them. A
 * polling loop then lets the main looper run, collects each newly started activity from the
 * application or from the current activity, and sets it up as the new current one. The text of the
 * final screen is printed and the server stopped.
 */
package com.garteno.hdcLecturer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): starts the stand-in server from stubs/, points the app at it,
 * launches the manifest's launcher activity under Robolectric and does the host's part: it lets the
 * main looper run, brings up each activity the app starts, and prints the screen the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 (the default when start.port is unset) lets the server pick a free port.
        ApiServer server = ApiServer.start(Integer.getInteger("start.port", 0));
        System.setProperty("hdcLecturer.baseUrl", server.baseUrl());
        System.setProperty("hdcLecturer.wxApiUrl", "http://127.0.0.1:" + server.port());
        // The proxy settings send the app's plain HTTP requests, such as picture loads, to the
        // same server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("stand-in server: " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<?> current = launch(intent);
        long seconds = Long.getLong("start.seconds", 10);
        // Each tick sleeps 20 ms of real time and runs 100 ms of main-looper time, so the default
        // 10 seconds gives 100 ticks.
        for (long tick = 0; tick < seconds * 10; tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Activities started from the application context are recorded on the application's
            // shadow, and those started by an activity on that activity's shadow, so both are
            // checked.
            if (next == null) {
                next = shadowOf(current.get()).getNextStartedActivity();
            }
            if (next != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                ActivityController<?> started = launch(next);
                // A previous activity that called finish is destroyed; otherwise it is only paused
                // and stopped, as if it were left on the back stack.
                if (current.get().isFinishing()) {
                    current.pause().stop().destroy();
                } else {
                    current.pause().stop();
                }
                current = started;
            }
        }
        Activity shown = current.get();
        System.out.println("screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<?> launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so only explicit or resolved intents can be
        // launched; setup drives it through create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void print(View view) {
        // Hidden subtrees are skipped entirely; visible TextViews (buttons included) with text are
        // printed depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
