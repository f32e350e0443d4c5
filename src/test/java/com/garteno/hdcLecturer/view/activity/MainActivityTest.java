/*
 * Checks MainActivity for a signed-in lecturer: the bottom bar drives the ViewPager, and the back
 * key needs a second, explicit confirmation in a Snackbar before the activity finishes. The
 * @Before seeds a lecturer and sets the static Constants.userId before the activity is built, so
 * the activity starts with a user id in place.
 */
package com.garteno.hdcLecturer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private Activity main;

    @Before
    public void signedIn() {
        // Only the generated userId matters here; the password "x" is never used.
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Each tab of the bottom bar shows its own page. */
    @Test
    public void tabsSwitchPages() {
        ViewPager pager = main.findViewById(R.id.viewPager);
        ViewGroup bar = main.findViewById(R.id.bottomBar);
        // Tabs are visited out of order so that every assertion follows a real page change;
        // starting at 0 would pass without any switch.
        for (int tab : new int[]{1, 2, 0}) {
            bar.getChildAt(tab).performClick();
            // Runs the tasks queued on the main looper so that work posted by the click is done
            // before the pager is read.
            ShadowLooper.idleMainLooper();
            assertEquals(tab, pager.getCurrentItem());
            // The tab's second child is read as its label, and it must equal the adapter's title
            // for the page now shown.
            TextView title = (TextView) ((ViewGroup) bar.getChildAt(tab)).getChildAt(1);
            assertEquals(title.getText(), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        }
    }

    /** Back asks "确定要退出？"; only its action "点我退出" closes the app. */
    @Test
    public void backAsksBeforeQuitting() {
        // After the first back press the activity must still be running; the Snackbar's text and
        // action views are found by the design library's ids.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        TextView prompt = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("确定要退出？", prompt.getText().toString());
        TextView action = main.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("点我退出", action.getText().toString());
        // Only this action click finishes the activity.
        action.performClick();
        assertTrue(main.isFinishing());
    }
}
