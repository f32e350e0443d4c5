/*
 * Checks the rows of the settings screen against the local API server: change password,
 * instructions, support call, about, update check and logout. Each test builds a fresh
 * SettingActivity and clicks one row. It then confirms a dialog, reads the intent the screen
 * started, or both. next() turns that intent into the following screen so its content can be
 * checked as well. The update tests change the server's version data between two clicks on the
 * same activity, so the second click must fetch again.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.confirm;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * setup() creates, starts and resumes the activity, so its click listeners and first requests
     * are in place when the test clicks.
     */
    private static Activity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Takes the intent the screen just started and fails unless it names the expected class. It
     * then builds that class from the same intent, so any extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void changePasswordOpensTheForm() {
        Activity a = settings();
        click(a, R.id.xiugai);
        assertEquals("修改密码", text(next(a, ModifyPasswordActivity.class), R.id.title));
    }

    @Test
    public void instructionsShowTheServerText() {
        Activity a = settings();
        click(a, R.id.shuoming);
        ExplainActivity explain = next(a, ExplainActivity.class);
        // The title appears only once the server text has arrived, so the test waits for it before
        // reading the web view.
        waitFor(() -> "操作说明".equals(text(explain, R.id.title)));
        // Reads the HTML last passed to loadDataWithBaseURL, which is how this screen shows the
        // server text.
        String html = shadowOf((WebView) explain.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("在“直播”中创建直播计划"));
    }

    @Test
    public void supportCallOpensTheDialer() {
        Activity a = settings();
        click(a, R.id.ll_fankui);
        confirm("是否拨打客服电话？");
        // The dial intent is expected only after the dialog with this message has been confirmed.
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        assertEquals("tel:010-55501234", dial.getDataString());
    }

    @Test
    public void aboutUsShowsTheServerText() {
        Activity a = settings();
        click(a, R.id.ll_about);
        AboutUsActivity about = next(a, AboutUsActivity.class);
        WebView web = about.findViewById(R.id.web_detail);
        // The about text arrives asynchronously, so the test waits until any data has been loaded
        // before checking its content.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("在线交流与直播教学平台"));
    }

    /** The installed version is the latest; once a newer one is published the update dialog leads to it. */
    @Test
    public void updateCheck() {
        Activity a = settings();
        click(a, R.id.banben);
        // With no version published, the check ends in a toast and not a dialog.
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> v = new HashMap<>();
        v.put("versionNo", "1.0.6");
        v.put("packageUrl", "http://download.example/lecturer-1.0.6.apk");
        v.put("description", "修复直播卡顿");
        // Publishes a newer version in the server's versions map. The same activity is clicked
        // again afterwards, so the screen has to query the server on every click.
        api.store().versions.put("1", v);
        click(a, R.id.banben);
        // Both checks are needed because the latest dialog may still be an earlier one, or one
        // that is not yet showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("最新版本1.0.6", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        // The dialog shows the version's description as its message, so the confirm step is keyed
        // to that text.
        confirm("修复直播卡顿");
        Intent update = started(a);
        // ACTION_VIEW with the package URL hands the download to whichever app opens such links.
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://download.example/lecturer-1.0.6.apk", update.getDataString());
    }

    /** A missing version number is no update; 1.0.10 is newer than the installed 1.0.5. */
    @Test
    public void versionPartsCompareAsNumbers() {
        Map<String, Object> v = new HashMap<>();
        // This entry has a description but no versionNo.
        v.put("description", "");
        api.store().versions.put("1", v);
        Activity a = settings();
        click(a, R.id.banben);
        // A version with no number gives the same toast as being up to date.
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // v is the map already placed in the store, so adding versionNo here changes the stored
        // entry without another put.
        v.put("versionNo", "1.0.10");
        click(a, R.id.banben);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Compared as text, "1.0.10" sorts before "1.0.5". Compared part by part, 10 > 5, so the
        // update dialog has to appear.
        assertEquals("最新版本1.0.10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    /** Logout clears the saved account and opens login; the next launch no longer logs in by itself. */
    @Test
    public void logout() {
        Map<String, Object> user = api.store().addLecturer("13800138000", "pw");
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE);
        // Saves an account in the "sp" preferences as if someone had already signed in, so logout
        // has something to clear and the launch screen would otherwise have an account to use.
        sp.edit().putString("userId", (String) user.get("userId")).putString("password", "pw").putString("phone", "13800138000")
                .putString("email", "").putString("userName", "13800138000").putBoolean("isFirst", false).commit();
        Activity a = settings();
        click(a, R.id.btn_exitLogin);
        confirm("您确定要退出当前登录吗？");
        Intent login = started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK drops the existing task, so Back cannot lead into the
        // logged-out screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(a.isFinishing());
        // Only these three keys are required to be gone. The email, userName and isFirst values
        // written above may remain.
        assertFalse(sp.contains("userId") || sp.contains("password") || sp.contains("phone"));

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> {
            // Each poll moves the main looper forward one second, so delayed posts from the launch
            // screen get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(launch).peekNextStartedActivity() != null;
        });
        assertEquals(LoginActivity.class.getName(), started(launch).getComponent().getClassName());
    }
}
