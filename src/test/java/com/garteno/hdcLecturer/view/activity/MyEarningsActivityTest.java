/*
 * Checks the earnings screen. It shows the lecturer's income from the server with "元" appended.
 * Its withdraw button leads to account binding while the user has no bound card, and to the
 * withdrawal form once a card exists. The records button opens the record list.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyEarningsActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** The income is shown; withdrawing asks to bind an account first, then goes to the application form; records open the list. */
    @Test
    public void incomeWithdrawAndRecords() {
        Map<String, Object> user = api.store().addLecturer("13800138000", "x");
        // The income is stored as the string "300" and is expected on screen as "300元".
        user.put("lecturerIncome", "300");
        Constants.userId = (String) user.get("userId");
        Activity a = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        waitFor(() -> "300元".equals(text(a, R.id.lecturerIncome)));

        click(a, R.id.tixian);
        assertEquals(BankCardBindingActivity.class.getName(), started(a).getComponent().getClassName());

        // The card is added only after the first tap, so the second tap's different target shows
        // that the binding is looked up again on each tap; the form opens only with a card, and
        // that card's bindingId is copied into Constants.
        Map<String, Object> card = api.store().add(api.store().cards, "bindingId", "userId", Constants.userId,
                "alipayId", "lecturer@example.com", "idCardNo", "110101199001011234");
        click(a, R.id.tixian);
        assertEquals(ApplicationForPresentationActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(card.get("bindingId"), Constants.bindingId);

        click(a, R.id.tixianjilu);
        assertEquals(PresentRecordActivity.class.getName(), started(a).getComponent().getClassName());
    }
}
