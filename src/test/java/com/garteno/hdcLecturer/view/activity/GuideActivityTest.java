/*
 * Checks the first-run guide and shows that it appears only once. The test pages through the
 * guide's ViewPager and counts the visible btnAccess buttons, then clicks the only one, which must
 * open login. A LaunchActivity started afterwards must skip the guide and go to login once its
 * delay has run on the main looper.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Three guide pages; only the last one has the button, which opens login; the next start skips the guide. */
    @Test
    public void guidePagesLeadToLoginAndAreShownOnce() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // The adapter holds the three guide pages.
        assertEquals(3, pager.getAdapter().getCount());
        // On the first page no page view the pager holds shows the button.
        assertEquals(0, shownButtons(pager).size());

        // The jump happens without animation, and idling the looper lets the pager build and lay
        // out the last page.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        List<View> buttons = shownButtons(pager);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        assertEquals(LoginActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The test waits until the launch image has a tag, and only then moves the clock on.
        waitFor(() -> launch.findViewById(R.id.image).getTag() != null);
        // Runs the main-looper tasks due within the next 4 seconds, which includes the delayed
        // move on from the launch screen.
        ShadowLooper.idleMainLooper(4, SECONDS);
        // Login, not the guide, because the guide was already shown earlier in this test.
        assertEquals(LoginActivity.class.getName(), started(launch).getComponent().getClassName());
    }

    /**
     * Looks only at the page views the pager holds at the moment, and every page layout must
     * contain btnAccess; otherwise findViewById returns null here.
     */
    private static List<View> shownButtons(ViewGroup pager) {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnAccess);
            if (button.getVisibility() == View.VISIBLE) {
                shown.add(button);
            }
        }
        return shown;
    }
}
