/*
 * Tests the "我的" tab of MainActivity: the header showing nickname, masked phone and income from
 * the lecturer record, and the five rows that each start another screen. mineTab is public and
 * static so other tests can open this tab for any user. It sets Constants.userId before building
 * the activity and returns only once the income text has arrived from the server.
 */
package com.garteno.hdcLecturer.view.fragment;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.activity.MainActivity;
import com.garteno.hdcLecturer.view.activity.MyEarningsActivity;
import com.garteno.hdcLecturer.view.activity.MyLiveActivity;
import com.garteno.hdcLecturer.view.activity.MyNewsActivity;
import com.garteno.hdcLecturer.view.activity.PersonalInformationActivity;
import com.garteno.hdcLecturer.view.activity.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Opens the main screen on its "我的" tab for the given user. */
    public static ActivityController<MainActivity> mineTab(Map<String, Object> user) {
        // The id is set before the activity is built.
        Constants.userId = (String) user.get("userId");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity a = main.get();
        ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // The income view may not exist until the tab is shown, so it is checked for null first.
        // Its text ends with "元" once the server answer has been displayed.
        waitFor(() -> a.findViewById(R.id.lecturerIncome) != null && text(a, R.id.lecturerIncome).endsWith("元"));
        return main;
    }

    /** The header shows nickname, masked phone and income; each row opens its screen. */
    @Test
    public void headerAndRows() {
        Map<String, Object> user = api.store().addLecturer("13812345678", "x");
        // These fields change the stored user before the tab opens, so the first load already
        // shows them.
        user.put("nickName", "王老师");
        user.put("email", "wang@example.com");
        user.put("lecturerIncome", "120.5");
        Activity a = mineTab(user).get();
        assertEquals("王老师", text(a, R.id.name));
        // The first 3 and last 4 digits are kept: 13812345678 becomes 138****5678.
        assertEquals("138****5678", text(a, R.id.phoneNo));
        assertEquals("120.5元", text(a, R.id.lecturerIncome));
        // Loading the tab also copies the phone number into the static Constants.phoneNo.
        assertEquals("13812345678", Constants.phoneNo);

        // rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.zhibo, R.id.tou, R.id.shezhi, R.id.shouyi, R.id.xiaoxi};
        Class<?>[] screens = {MyLiveActivity.class, PersonalInformationActivity.class, SettingActivity.class,
                MyEarningsActivity.class, MyNewsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }
    }
}
