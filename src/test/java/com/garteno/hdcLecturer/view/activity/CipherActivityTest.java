/*
 * Tests the cash-password form in the form it takes when opened with the code extra "gao". form()
 * seeds a lecturer, sets Constants.userId and builds the screen. validation checks that no bad
 * input stores a password. setCashPassword checks that a matching six-digit pair is stored as its
 * MD5 hash and that the screen returns to the withdrawal form.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
public class CipherActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Kept so each test can check the seeded user's record after form() has run.
     */
    private Map<String, Object> user;

    /** The form as the binding screen opens it after "忘记提现密码" (code "gao"). */
    private Activity form() {
        user = api.store().addLecturer("13800138000", "x");
        Constants.userId = (String) user.get("userId");
        // The value "gao" is passed unchanged to the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CipherActivity.class).putExtra("code", "gao");
        return Robolectric.buildActivity(CipherActivity.class, intent).setup().get();
    }

    @Test
    public void validation() {
        Activity a = form();
        // The second row has two equal but five-digit entries, so the length check comes before
        // the check that both entries match.
        String[][] cases = {{"", "", "密码必须是六位数字"}, {"12345", "12345", "密码必须是六位数字"},
                {"123456", "654321", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type(a, R.id.mima, c[0]);
            type(a, R.id.cashPassword, c[1]);
            click(a, R.id.btn_register);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Because the record has no cashPassword key, any stored value would show up here.
        assertNull(user.get("cashPassword"));
    }

    /** The new cash password is kept (as MD5) and the user is taken back to the withdrawal form. */
    @Test
    public void setCashPassword() {
        Activity a = form();
        type(a, R.id.mima, "246810");
        type(a, R.id.cashPassword, "246810");
        click(a, R.id.btn_register);
        Intent next = started(a);
        assertEquals(ApplicationForPresentationActivity.class.getName(), next.getComponent().getClassName());
        // The form closes itself once it has opened the withdrawal form.
        assertTrue(a.isFinishing());
        assertEquals(SecurityUtil.encryptMD5("246810"), user.get("cashPassword"));
    }
}
