/*
 * Drives LaunchActivity, the splash screen, under Robolectric against the fake API server that
 * ApiServerRule sets up for each test, and checks where the splash leads. On a first run it goes
 * to the guide. When the server lists a newer version it shows an update notice. A saved account
 * leads to the main screen or to login, and an account without verifyStatus "1" gets the
 * lecturer-application question. Saved accounts are written into the "sp" preferences before the
 * activity is built. launchWith and next share that setup and the stepping of the main looper.
 * Time passes by idling Robolectric's main looper, so the countdown runs without real waiting.
 */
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
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * The same application supplies the launcher intent and the "sp" preferences that the activity
     * reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The manifest's launcher starts the splash; once its image is loading a 4 s countdown leads to the guide on a first run. */
    @Test
    public void launcherShowsTheSplashThenTheGuide() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // Waits until the image view carries a tag, the sign that the splash image is loading; the
        // countdown is timed from there.
        waitFor(() -> a.findViewById(R.id.image).getTag() != null);

        // Three seconds in, nothing has been started; one more second, four in all, reaches the
        // guide, so these checks pin the countdown between 3 and 4 seconds.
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
        // The version entry is stored under the key "1"; the notice shows its versionNo and then,
        // after a newline, its description.
        api.store().versions.put("1", version);
        Activity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.0.6，请更新！\n修复已知问题",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts a chooser titled with the browser prompt, wrapping a view
        // intent whose data is the packageUrl, and the splash finishes itself.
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
        Map<String, Object> user = api.store().addLecturer("13800138000", "e14fcd72fc01736928c70c08a0328de5");
        user.put("email", "t@example.com");
        // isFirst false skips the guide; mode 0 is Context.MODE_PRIVATE.
        app.getSharedPreferences("sp", 0).edit().putBoolean("isFirst", false).putString("userId", (String) user.get("userId"))
                .putString("password", "e14fcd72fc01736928c70c08a0328de5").putString("phone", "13800138000").commit();
        // Cleared so that the assertion below proves the sign-in set the userId, not an earlier
        // test.
        Constants.userId = null;
        Activity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.image).getTag() != null);
        // Four seconds covers the whole countdown measured in the first test.
        ShadowLooper.idleMainLooper(4, SECONDS);

        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        // After sign-in the server's email is saved too, and the phone is kept as userName.
        assertEquals(user.get("userId"), Constants.userId);
        SharedPreferences sp = app.getSharedPreferences("sp", 0);
        assertEquals("t@example.com", sp.getString("email", null));
        assertEquals("13800138000", sp.getString("userName", null));
    }

    /** A saved account (its userId, password and the given phone or email) past the first run; the splash starts. */
    private Activity launchWith(Map<String, Object> user, String key, String account) {
        // key is "phone" or "email", so one helper covers both kinds of account; the saved
        // password is the same whatever the store holds.
        app.getSharedPreferences("sp", 0).edit().putBoolean("isFirst", false).putString("userId", (String) user.get("userId"))
                .putString("password", "e14fcd72fc01736928c70c08a0328de5").putString(key, account).commit();
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** Runs the countdown and the sign-in until the splash shows a dialog or starts a screen, whose name it returns. */
    private static String next(Activity a) {
        // Each poll advances the main looper by one second, so the countdown and the sign-in reply
        // run step by step until either outcome appears.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, SECONDS);
            return ShadowDialog.getLatestDialog() != null || shadowOf(a).peekNextStartedActivity() != null;
        });
        // null means a dialog came up; callers then read it from ShadowDialog.
        return ShadowDialog.getLatestDialog() != null ? null : started(a).getComponent().getClassName();
    }

    /** 1.0.10 is newer than 1.0.5. */
    @Test
    public void twoDigitVersionPromptsForTheUpdate() {
        Map<String, Object> version = new HashMap<>();
        version.put("versionNo", "1.0.10");
        version.put("description", "");
        // Segment by segment, 10 is above 5, but as text "1.0.10" sorts below "1.0.5"; the prompt
        // must appear all the same.
        api.store().versions.put("1", version);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // With an empty description the message ends in the bare newline.
        assertEquals("发现新版本1.0.10，请更新！\n",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** A saved account with an email and no phone signs in with the email. */
    @Test
    public void savedEmailAccountSignsIn() {
        Map<String, Object> user = api.store().addUser(null, "t@example.com", "e14fcd72fc01736928c70c08a0328de5");
        // Without verifyStatus "1" this account would get the application question instead, as in
        // declinedApplicationLeadsToLogin.
        user.put("verifyStatus", "1");
        assertEquals(MainActivity.class.getName(), next(launchWith(user, "email", "t@example.com")));
    }

    /** With no network the splash goes on to the login screen. */
    @Test
    public void noNetworkLeadsToLogin() throws Exception {
        // The repository sits in a private static field; it is saved here and swapped by
        // reflection.
        Field singleton = HttpRepository.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Object online = singleton.get(null);
        // Nothing listens on port 1 of the loopback address, so requests fail as with no network;
        // nulling the singleton lets the repository be built again with this address.
        System.setProperty("hdcLecturer.baseUrl", "http://127.0.0.1:1/");
        singleton.set(null, null);
        try {
            assertEquals(LoginActivity.class.getName(), next(launchWith(api.store().addLecturer("13800138000", null), "phone", "13800138000")));
        } finally {
            // Restoring both the instance and the property keeps later tests talking to the fake
            // server.
            singleton.set(null, online);
            System.setProperty("hdcLecturer.baseUrl", api.server().baseUrl());
        }
    }

    /** Declining to apply as a lecturer leads on to the login screen. */
    @Test
    public void declinedApplicationLeadsToLogin() {
        Activity a = launchWith(api.store().addUser("13800138000", null, "e14fcd72fc01736928c70c08a0328de5"), "phone", "13800138000");
        // next returns null because the application question is a dialog, not a new screen.
        assertNull(next(a));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否申请讲师？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
    }
}
