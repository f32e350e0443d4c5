package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The manifest's launcher starts the splash; once its image is loading a 4 s countdown leads to the guide on a first run. */
    @Test
    public void launcherShowsTheSplashThenTheGuide() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        waitFor(() -> a.findViewById(R.id.image).getTag() != null);

        ShadowLooper.idleMainLooper(3, SECONDS);
        assertNull(shadowOf(a).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(GuideActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** A newer version on the server is announced; closing the notice offers a browser for the package and ends the app. */
    @Test
    public void newerVersionPromptsForTheUpdate() {
        Map<String, Object> version = new HashMap<>();
        version.put("versionNo", "1.0.6");
        version.put("packageUrl", "http://download.example/lecturer.apk");
        version.put("description", "修复已知问题");
        api.store().versions.put("1", version);
        Activity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.0.6，请更新！\n修复已知问题",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("请选择浏览器", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://download.example/lecturer.apk", view.getDataString());
        assertTrue(a.isFinishing());
    }

    /** With a saved account the splash signs in by itself and opens the main screen. */
    @Test
    public void savedAccountSignsInToTheMainScreen() {
        Map<String, Object> user = api.store().addLecturer("13800138000", "e10adc3949ba59abbe56e057f20f883e");
        user.put("email", "t@example.com");
        app.getSharedPreferences("sp", 0).edit().putBoolean("isFirst", false).putString("userId", (String) user.get("userId"))
                .putString("password", "e10adc3949ba59abbe56e057f20f883e").putString("phone", "13800138000").commit();
        Constants.userId = null;
        Activity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.image).getTag() != null);
        ShadowLooper.idleMainLooper(4, SECONDS);

        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(user.get("userId"), Constants.userId);
        SharedPreferences sp = app.getSharedPreferences("sp", 0);
        assertEquals("t@example.com", sp.getString("email", null));
        assertEquals("13800138000", sp.getString("userName", null));
    }
}
