/*
 * Tests the Alipay binding form against the stub API server. formAndCode walks from the 我的 tab
 * through 我的收益 to the form, requests a code and returns the code the server stored for that
 * account. It keeps the form in a field that the tests go on to fill in. The tests cover an
 * email-only user, the field checks, where wrong input binds no card, and a code that was
 * requested on an earlier visit to the form. A successful bind has to start CipherActivity and
 * store the card under Constants.userId.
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
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.fragment.MyFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BankCardBindingActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Opens the binding form as the user does: 我的 tab, 我的收益, 申请提现 (no account bound yet); asks for a code. */
    private String formAndCode(Map<String, Object> user, String account) {
        // mineTab returns a controller for the given user; only its activity is used.
        Activity mine = MyFragmentTest.mineTab(user).get();
        click(mine, R.id.shouyi);
        Activity earnings = Robolectric.buildActivity(MyEarningsActivity.class, started(mine)).setup().get();
        click(earnings, R.id.tixian);
        form = Robolectric.buildActivity(BankCardBindingActivity.class, started(earnings)).setup().get();
        click(form, R.id.huoqu_yanzhengma);
        // A countdown label ending in s重新发送 shows that the code request succeeded, so the server
        // has stored the code by now.
        waitFor(() -> text(form, R.id.huoqu_yanzhengma).endsWith("s重新发送"));
        // The return value is read from the server's code map under the account the code was sent
        // to, a phone number or an email address.
        return api.store().codes.get(account);
    }

    /**
     * A field, so the lambda in formAndCode and the tests can both reach the form built there.
     */
    private Activity form;

    /** An email-only account (signed in again by the launch screen) gets the code by email and binds Alipay. */
    @Test
    public void bindAlipayWithCode() {
        // The user has no phone number, only an email address.
        Map<String, Object> user = api.store().addUser(null, "wang@example.com", "x");
        user.put("verifyStatus", "1");
        // The static phone and email fields are cleared so no value left from another test decides
        // the target; the code is then looked up under the email address.
        Constants.phoneNumber = "";
        Constants.phoneNo = null;
        Constants.Email = null;
        String code = formAndCode(user, "wang@example.com");

        type(form, R.id.alipayId, "wang@example.com");
        type(form, R.id.idCardNo, "11010119900101123X");
        type(form, R.id.yanzhengma, code);
        click(form, R.id.btn_register);
        Intent next = started(form);
        assertEquals(CipherActivity.class.getName(), next.getComponent().getClassName());
        // A fresh bind opens CipherActivity without the code extra that CipherActivityTest passes.
        assertNull(next.getStringExtra("code"));
        Map<String, Object> card = api.store().find(api.store().cards, "userId", Constants.userId);
        assertEquals("wang@example.com", card.get("alipayId"));
        assertEquals("11010119900101123X", card.get("idCardNo"));
    }

    @Test
    public void validation() {
        Map<String, Object> user = api.store().addLecturer("13800138000", "x");
        String code = formAndCode(user, "13800138000");
        // Appending a digit to the real code means it can never match. The other two rows give an
        // empty Alipay account and a four-digit ID number.
        String[][] cases = {{"a@example.com", "110101199001011234", code + "1", "验证码不正确"},
                {"", "110101199001011234", code, "请输入支付宝账号"}, {"a@example.com", "0101", code, "请正确输入身份证号"}};
        for (String[] c : cases) {
            type(form, R.id.alipayId, c[0]);
            type(form, R.id.idCardNo, c[1]);
            type(form, R.id.yanzhengma, c[2]);
            click(form, R.id.btn_register);
            // The wrong code is reported only after the server replies, so each row waits for its
            // toast instead of reading it at once.
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the three attempts created a card.
        assertTrue(api.store().cards.isEmpty());
    }

    /** The server checks the code: one sent on an earlier visit of the form binds as well. */
    @Test
    public void codeFromAnEarlierVisitBinds() {
        String code = formAndCode(api.store().addLecturer("13800138000", "x"), "13800138000");
        // Leaving the form requests no new code; the earlier one stays on the server.
        click(form, R.id.fanhui);
        // The form is reopened with the same intent and no new code is asked for.
        Activity again = Robolectric.buildActivity(BankCardBindingActivity.class, form.getIntent()).setup().get();
        type(again, R.id.alipayId, "a@example.com");
        type(again, R.id.idCardNo, "110101199001011234");
        type(again, R.id.yanzhengma, code);
        click(again, R.id.btn_register);
        assertEquals(CipherActivity.class.getName(), started(again).getComponent().getClassName());
        assertEquals("a@example.com", api.store().find(api.store().cards, "userId", Constants.userId).get("alipayId"));
    }
}
