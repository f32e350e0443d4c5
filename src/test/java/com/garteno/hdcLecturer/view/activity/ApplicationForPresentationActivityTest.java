/*
 * Drives the withdrawal form against the stub API server, so a test can check both the toasts and
 * the records the server ends up with. The form() helper seeds a lecturer who has income, a hashed
 * cash password and a bound card. It sets Constants.userId, opens the earnings screen, clicks
 * tixian and builds the form from the intent that screen started. validation runs the local checks
 * and then a password check that only happens after the confirmation dialog. withdraw follows an
 * approved request back to the earnings screen and on to the records list.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.confirm;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.SecurityUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApplicationForPresentationActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** A lecturer with 300 yuan, an Alipay account and the cash password 123456; the form opened from 我的收益. */
    private Activity form() {
        // The login password "x" is not used here; only the income and cash password matter.
        Map<String, Object> user = api.store().addLecturer("13800138000", "x");
        user.put("lecturerIncome", "300");
        // The cash password is stored as its MD5 hash, so typing 123456 in the form has to match
        // this hash.
        user.put("cashPassword", SecurityUtil.encryptMD5("123456"));
        Constants.userId = (String) user.get("userId");
        // Because a card row exists for this user, tixian leads to the withdrawal form; the
        // binding test covers the case with no card.
        api.store().add(api.store().cards, "bindingId", "userId", Constants.userId, "alipayId", "a@example.com",
                "idCardNo", "110101199001011234");
        Activity earnings = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        click(earnings, R.id.tixian);
        // Building the form from the intent the earnings screen started passes on any extras that
        // screen adds.
        return Robolectric.buildActivity(ApplicationForPresentationActivity.class, started(earnings)).setup().get();
    }

    @Test
    public void validation() {
        Activity a = form();
        // Each row is amount, cash password and the expected toast. The order of the rows shows
        // the order of the checks: an empty amount first, then an empty password, and only then an
        // amount of 0.
        String[][] cases = {{"", "", "提现金额不得为空"}, {"50", "", "提现密码不得为空"}, {"0", "123456", "提现金额需大于0"}};
        for (String[] c : cases) {
            type(a, R.id.amount, c[0]);
            type(a, R.id.cashPassword, c[1]);
            click(a, R.id.shengqing);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A five-digit password passes the checks above and gets as far as the confirmation
        // dialog. The six-digit rule applies only after the user confirms.
        type(a, R.id.amount, "50");
        type(a, R.id.cashPassword, "12345");
        click(a, R.id.shengqing);
        confirm("您确认要申请提现吗？");
        assertEquals("密码必须是六位数字", ShadowToast.getTextOfLatestToast());
        // No request reached the server's cash table.
        assertTrue(api.store().cash.isEmpty());
    }

    /** The confirmed request returns to 我的收益 with the rest of the income and is listed in the records. */
    @Test
    public void withdraw() {
        Activity a = form();
        type(a, R.id.amount, "100");
        type(a, R.id.cashPassword, "123456");
        click(a, R.id.shengqing);
        confirm("您确认要申请提现吗？");
        Intent back = started(a);
        assertEquals(MyEarningsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // 300 minus the withdrawn 100 leaves "200", stored as a string.
        assertEquals("200", api.store().user(Constants.userId).get("lecturerIncome"));

        Activity earnings = Robolectric.buildActivity(MyEarningsActivity.class, back).setup().get();
        // The income label is filled asynchronously from the server, so the test waits for it.
        waitFor(() -> "200元".equals(text(earnings, R.id.lecturerIncome)));
        click(earnings, R.id.tixianjilu);
        Activity records = Robolectric.buildActivity(PresentRecordActivity.class, started(earnings)).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A new request is listed with the status 处理中.
        assertEquals("处理中", rowText(list, 0, R.id.status));
    }
}
