/*
 * Walks the forgot-password flow of ModifyPasswordActivity against the test API server: the screen
 * shows the "title" extra, asks the server to send a code to the phone, and then submits the code
 * with the new password. The test reads the issued code from the store's codes map. It first sends
 * a wrong code to get the server's refusal, then sends the right one, and finally checks the
 * stored password digest.
 */
package com.garteno.hdcLecturer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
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
public class ModifyPasswordActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Forgot password: a code goes to the phone; the server refuses a wrong code, the right one sets the new password. */
    @Test
    public void recoverPasswordWithTheCodeSentToThePhone() {
        Map<String, Object> user = api.store().addLecturer("13800138000", SecurityUtil.encryptMD5("123456"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class).putExtra("title", "找回密码");
        Activity a = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        assertEquals("找回密码", text(a, R.id.title));

        type(a, R.id.phone, "13800138000");
        click(a, R.id.huoqu_yanzhengma);
        // Waiting for the countdown text, which ends in "s重新发送", gives the code request time to
        // reach the store before the code is read from codes.
        waitFor(() -> text(a, R.id.huoqu_yanzhengma).endsWith("s重新发送"));
        String code = api.store().codes.get("13800138000");

        // Appending "0" makes the code one digit longer, so it can never equal the issued one.
        type(a, R.id.yanzhengma, code + "0");
        type(a, R.id.mima, "654321");
        type(a, R.id.queren_mima, "654321");
        click(a, R.id.btn_register);
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open, so the retry below happens on the same activity.
        assertFalse(a.isFinishing());

        type(a, R.id.yanzhengma, code);
        click(a, R.id.btn_register);
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The store keeps the digest, so success is checked against encryptMD5 of the new password
        // rather than against the plain text.
        assertEquals(SecurityUtil.encryptMD5("654321"), user.get("password"));
    }
}
