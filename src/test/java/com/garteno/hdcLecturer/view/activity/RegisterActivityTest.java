/*
 * Robolectric tests for the registration screen against the fake backend, whose store records the
 * verification codes it sends and the users it creates. Tests type into the account, code and
 * password fields, tap the code or register button, and compare the latest toast, the button label
 * or the started activity. The code button's label counts down while a code is pending, and code()
 * waits for that before reading the sent code from the store.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.SecurityUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private static Activity register() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Taps the button and compares the latest toast with the expected message.
     */
    private static void check(Activity a, int button, String toast) {
        click(a, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formChecks() {
        Activity a = register();
        // Without an account the code button refuses; 12345 is neither a phone number nor an
        // email.
        check(a, R.id.huoqu_yanzhengma, "请输入手机号或邮箱账号");
        type(a, R.id.phone, "12345");
        check(a, R.id.huoqu_yanzhengma, "请输入正确的手机号或邮箱号");
        type(a, R.id.phone, "");
        check(a, R.id.btn_register, "请输入手机号或邮箱账号");
        type(a, R.id.phone, "13800138000");
        // A valid account without a code is stopped at the code check, before any password check.
        check(a, R.id.btn_register, "验证码不得为空");
        click(a, R.id.huoqu_yanzhengma);
        waitFor(() -> text(a, R.id.huoqu_yanzhengma).endsWith("s重新发送"));
        String code = api.store().codes.get("13800138000");
        type(a, R.id.yanzhengma, code);
        type(a, R.id.mima, "123456");
        type(a, R.id.queren_mima, "123457");
        // Mismatched passwords are refused; after that, the account format is checked again at
        // register time.
        check(a, R.id.btn_register, "输入的两次密码不相同");
        type(a, R.id.queren_mima, "123456");
        type(a, R.id.phone, "12345");
        check(a, R.id.btn_register, "请输入正确的手机号或邮箱号");
        type(a, R.id.phone, "13800138000");
        type(a, R.id.yanzhengma, code + "1");
        click(a, R.id.btn_register);
        // A wrong code passes the screen's checks and is refused by the server, so its toast
        // arrives asynchronously, and no user is created.
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api.store().users.isEmpty());
    }

    /** Asks for a code for the account on the screen; returns the one the server sent to it. */
    private String code(Activity a, String account) {
        type(a, R.id.phone, account);
        click(a, R.id.huoqu_yanzhengma);
        // A label ending in s重新发送 shows that the countdown has started, and by then the store
        // holds the code.
        waitFor(() -> text(a, R.id.huoqu_yanzhengma).endsWith("s重新发送"));
        return api.store().codes.get(account);
    }

    /** The server checks the code: one sent on an earlier visit of the screen registers as well. */
    @Test
    public void codeFromAnEarlierVisitRegisters() {
        // The code comes from one instance of the screen and is used on a fresh one, so nothing
        // kept by the first instance is needed.
        String code = code(register(), "13800138000");
        Activity a = register();
        type(a, R.id.phone, "13800138000");
        type(a, R.id.yanzhengma, code);
        type(a, R.id.mima, "123456");
        type(a, R.id.queren_mima, "123456");
        click(a, R.id.btn_register);
        // A successful registration starts LecturerApplication.
        assertEquals(LecturerApplication.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void blankPasswordsAreRefused() {
        Activity a = register();
        // A valid code with both password fields empty is refused with the password prompt.
        type(a, R.id.yanzhengma, code(a, "13800138000"));
        check(a, R.id.btn_register, "请输入密码");
        assertTrue(api.store().users.isEmpty());
    }

    /** A code goes to the email (60 s countdown); with it the account is created and the lecturer application opens. */
    @Test
    public void registerByEmailWithTheCodeSent() {
        Activity a = register();
        type(a, R.id.phone, "t@example.com");
        click(a, R.id.huoqu_yanzhengma);
        // The countdown starts at 60 seconds.
        waitFor(() -> "60s重新发送".equals(text(a, R.id.huoqu_yanzhengma)));
        type(a, R.id.yanzhengma, api.store().codes.get("t@example.com"));
        type(a, R.id.mima, "123456");
        type(a, R.id.queren_mima, "123456");
        click(a, R.id.btn_register);

        assertEquals(LecturerApplication.class.getName(), started(a).getComponent().getClassName());
        Map<String, Object> user = api.store().account("t@example.com");
        // The stored password is the MD5 of what was typed, and the new userId becomes
        // Constants.userId.
        assertEquals(SecurityUtil.encryptMD5("123456"), user.get("password"));
        assertEquals(user.get("userId"), Constants.userId);
        // Advancing the clock by 60 seconds runs the countdown out, after which the label offers a
        // new code.
        ShadowLooper.idleMainLooper(60, SECONDS);
        assertEquals("重新获取验证码", text(a, R.id.huoqu_yanzhengma));
    }

    /** The underlined link opens the agreement, which shows the server's protocol title and content. */
    @Test
    public void agreementShowsTheProtocol() {
        Activity a = register();
        click(a, R.id.eml);
        Intent intent = started(a);
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        // The title comes from the server, so the test waits until it is shown.
        waitFor(() -> "用户协议".equals(text(agreement, R.id.title)));
        WebView web = agreement.findViewById(R.id.webview);
        // The content is loaded into the WebView as data with a base URL, and it must contain the
        // protocol text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意遵守平台的各项规则"));
    }
}
