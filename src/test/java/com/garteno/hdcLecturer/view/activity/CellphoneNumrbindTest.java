/*
 * Tests the screen that ties a first QQ login to a phone number or email address, against the stub
 * API server. bind() builds it with the QQ profile extras. check() clicks a button and reads the
 * toast at once, which works only for checks made on the device. The tests step through the field
 * checks, a full bind that creates an account and opens LecturerApplication, and a direct call to
 * the code request that must return no code.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CellphoneNumrbindTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** The bind screen as a first QQ login opens it. */
    private static Activity bind() {
        // These profile extras are expected to reach the next screen; gender and openId2 are
        // checked there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CellphoneNumrbind.class)
                .putExtra("nickname", "QQ用户").putExtra("gender", "男").putExtra("city", "广东深圳")
                .putExtra("figureurl", "").putExtra("openId2", "QQOPENID");
        return Robolectric.buildActivity(CellphoneNumrbind.class, intent).setup().get();
    }

    /**
     * The toast is read straight after the click, so use this only for checks that need no server
     * reply.
     */
    private static void check(Activity a, int button, String toast) {
        click(a, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formChecks() {
        Activity a = bind();
        // Both buttons check for an empty account first.
        check(a, R.id.baocun, "请输入手机号或邮箱账号");
        check(a, R.id.huoqu_yanzhengma, "请输入手机号或邮箱账号");
        // Seven digits are neither a mobile number nor an email address.
        type(a, R.id.phone, "1380013");
        check(a, R.id.huoqu_yanzhengma, "请输入正确的手机号或邮箱号");
        type(a, R.id.phone, "13800138000");
        click(a, R.id.huoqu_yanzhengma);
        waitFor(() -> text(a, R.id.huoqu_yanzhengma).endsWith("s重新发送"));
        check(a, R.id.baocun, "验证码不得为空");
        // The stored code with a digit appended, which the server rejects.
        type(a, R.id.yanzhengma, api.store().codes.get("13800138000") + "1");
        click(a, R.id.baocun);
        // This toast comes from the server reply, so the test waits for it instead of using
        // check().
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code creates no user.
        assertTrue(api.store().users.isEmpty());
    }

    /** A code goes to the phone; binding it creates the account and opens the application with the QQ profile. */
    @Test
    public void bindPhoneThenApply() {
        Activity a = bind();
        type(a, R.id.phone, "13800138000");
        click(a, R.id.huoqu_yanzhengma);
        waitFor(() -> text(a, R.id.huoqu_yanzhengma).endsWith("s重新发送"));
        type(a, R.id.yanzhengma, api.store().codes.get("13800138000"));
        click(a, R.id.baocun);

        Intent next = started(a);
        assertEquals(LecturerApplication.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("phoneNo"));
        assertEquals("男", next.getStringExtra("gender"));
        assertEquals("QQOPENID", next.getStringExtra("openId2"));
        // The account is created under the phone number, and the app keeps its id in
        // Constants.userId.
        Map<String, Object> user = api.store().account("13800138000");
        assertEquals(user.get("userId"), Constants.userId);
    }

    /** The code goes to the phone only; the app's request for it gets none back. */
    @Test
    public void codeIsNotHandedToTheApp() {
        // The request goes directly through the repository, outside the UI, to check what the app
        // itself receives.
        GetContentListRequest request = new GetContentListRequest();
        request.phoneNo = "13800138000";
        request.flag = "2";
        // toBlocking().first() blocks until the observable emits; the emitted code is null even
        // though one was sent.
        assertNull(HttpRepository.getInstance().getVerifyCode(request).toBlocking().first());
        // The server still stored a six-character code for the phone.
        assertEquals(6, api.store().codes.get("13800138000").length());
    }
}
