/*
 * Drives the login screen through Robolectric against the test API server held by the rule. The
 * tests cover the form checks, password login by phone or email, the prompt to apply as a
 * lecturer, QQ and WeChat sign-in, and the links to password recovery and registration. Each test
 * seeds users in api.store(), builds a fresh activity with login(), acts on views through the Ui
 * helpers, and reads the outcome from the latest toast, the next started intent, Constants and the
 * "sp" preferences. Constants.userId is static and is written by the activity, so one test sets it
 * beforehand to show that it gets replaced.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.confirm;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.SecurityUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * The store keeps passwords as this digest of "123456", and the activity must save the same
     * value in preferences after a login, so typing "123456" matches a seeded user and "654321"
     * does not.
     */
    private static final String MD5 = SecurityUtil.encryptMD5("123456");

    /**
     * setup() runs create, start and resume, so the returned activity has its views laid out and
     * its listeners attached before any click.
     */
    private static Activity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The account field is checked before the password: with both empty only the account toast
     * appears, and filling the phone moves the refusal on to the password.
     */
    @Test
    public void emptyFieldsAreRefused() {
        Activity a = login();
        click(a, R.id.btnLogin);
        assertEquals("手机号或邮箱号不能为空！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etPhoneNo, "13800138000");
        click(a, R.id.btnLogin);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    /** A wrong password shows the server's message; the right one (by email) opens main and keeps the account. */
    @Test
    public void passwordLoginByPhoneOrEmail() {
        // addLecturer returns the map the store keeps, so putting an email into it afterwards lets
        // the same user log in by email.
        Map<String, Object> user = api.store().addLecturer("13800138000", MD5);
        user.put("email", "t@example.com");
        Activity a = login();
        type(a, R.id.etPhoneNo, "13800138000");
        type(a, R.id.etPassword, "654321");
        click(a, R.id.btnLogin);
        // The server's answer arrives asynchronously, so the test polls until the toast shows the
        // server's message instead of asserting right after the click.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The email replaces the phone on the same activity, yet the phone saved below is still
        // the number, so the saved phone comes from the user record and not from the typed text.
        type(a, R.id.etPhoneNo, "t@example.com");
        type(a, R.id.etPassword, "123456");
        click(a, R.id.btnLogin);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(user.get("userId"), Constants.userId);
        SharedPreferences sp = a.getSharedPreferences("sp", 0);
        assertEquals(MD5, sp.getString("password", null));
        assertEquals("13800138000", sp.getString("phone", null));
    }

    /** A registered user who is not a lecturer yet is asked to apply and goes to the application under their id. */
    @Test
    public void notYetLecturerIsAskedToApply() {
        // addUser, unlike addLecturer, seeds a registered account without lecturer status; the
        // second argument is left null here.
        Map<String, Object> user = api.store().addUser("13800138000", null, MD5);
        Activity a = login();
        type(a, R.id.etPhoneNo, "13800138000");
        type(a, R.id.etPassword, "123456");
        click(a, R.id.btnLogin);
        // confirm accepts the dialog with this message, and only after that does the application
        // screen start.
        confirm("是否申请讲师？");
        assertEquals(LecturerApplication.class.getName(), started(a).getComponent().getClassName());
        assertEquals(user.get("userId"), Constants.userId);
    }

    /** The first QQ login goes to binding a phone with the QQ profile; once bound, QQ login opens main. */
    @Test
    public void qqLoginBindsFirstThenSignsIn() {
        Activity a = login();
        // No store user carries this QQ openId2 yet, so the activity hands the QQ profile to phone
        // binding and finishes itself.
        click(a, R.id.tou);
        Intent bind = started(a);
        assertEquals(CellphoneNumrbind.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getStringExtra("nickname").startsWith("QQ用户"));
        assertTrue(a.isFinishing());

        // Binding is simulated by writing the openId2 from the first attempt onto a new lecturer;
        // the second QQ login must then resolve to that lecturer and save the openId2 in
        // preferences.
        Map<String, Object> user = api.store().addLecturer("13800138000", MD5);
        user.put("openId2", bind.getStringExtra("openId2"));
        // A new activity is built because the first one has finished.
        Activity b = login();
        click(b, R.id.tou);
        assertEquals(MainActivity.class.getName(), started(b).getComponent().getClassName());
        assertEquals(user.get("userId"), Constants.userId);
        assertEquals(user.get("openId2"), b.getSharedPreferences("sp", 0).getString("openId2", null));
    }

    /** A QQ user who has not applied yet applies under their own id, not a previous user's. */
    @Test
    public void qqUserNotYetLecturerAppliesUnderOwnId() {
        Activity a = login();
        click(a, R.id.tou);
        // This account has no password and no lecturer status, and it is matched to the QQ login
        // only through the openId2 taken from the first attempt's bind intent.
        Map<String, Object> user = api.store().addUser("13800138000", null, null);
        user.put("openId2", started(a).getStringExtra("openId2"));
        // A stale id is seeded to show that the activity overwrites Constants.userId with the id
        // from the server reply.
        Constants.userId = "previous";

        Activity b = login();
        click(b, R.id.tou);
        confirm("是否申请讲师？");
        Intent next = started(b);
        assertEquals("您还不是讲师", ShadowToast.getTextOfLatestToast());
        assertEquals(LecturerApplication.class.getName(), next.getComponent().getClassName());
        assertEquals(user.get("userId"), Constants.userId);
        assertTrue(b.isFinishing());
    }

    /** Without WeChat a toast says so; with it the sign-in request goes to WeChat and the login screen closes. */
    @Test
    public void wechatLoginHandsOverToWeChat() {
        Activity a = login();
        click(a, R.id.tou1);
        // With no WeChat package installed, the click only shows a toast and starts nothing.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Registering this package name with Robolectric's package manager is what makes the
        // activity treat WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        click(a, R.id.tou1);
        assertTrue(a.isFinishing());
        Intent sent = started(a);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request must carry the user-info scope in the SDK's auth-request extra.
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
    }

    /**
     * Neither link calls the server; password recovery reuses ModifyPasswordActivity and passes
     * the title it should show.
     */
    @Test
    public void forgotPasswordAndRegisterOpenTheirScreens() {
        Activity a = login();
        click(a, R.id.wangji);
        Intent forgot = started(a);
        assertEquals(ModifyPasswordActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals("找回密码", forgot.getStringExtra("title"));
        click(a, R.id.zhuce);
        assertEquals(RegisterActivity.class.getName(), started(a).getComponent().getClassName());
    }
}
