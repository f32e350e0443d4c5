/*
 * Checks that MyLiveActivity lists the signed-in lecturer's broadcast plans from the server, and
 * that tapping a row opens LiveBroadcastDetails. The id, title, cover and summary of the plan are
 * passed as extras. The plan is seeded in the store's plans list with Store.now() as its start
 * time. The extra keys "Title" and "Cover" are capitalised, unlike "liveId" and "summary".
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.row;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyLiveActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** The lecturer's broadcasts are listed; a row opens its details. */
    @Test
    public void listsLivesAndOpensDetails() {
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        api.store().add(api.store().plans, "liveId", "userId", Constants.userId, "title", "高考志愿怎么填",
                "summary", "填报技巧", "planTime", "2024-06-25 19:00", "cover", "/c.jpg", "verifyStatus", "1",
                "startTime", Store.now());
        Activity a = Robolectric.buildActivity(MyLiveActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits for exactly one row before reading its
        // title.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("高考志愿怎么填", rowText(list, 0, R.id.title));

        row(list, 0).performClick();
        // Runs queued main-looper work so that the navigation caused by the click is recorded
        // before the next started activity is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveBroadcastDetails.class.getName(), next.getComponent().getClassName());
        // The expected id is the one the store generated for the plan, read back from
        // plans.get(0).
        assertEquals(api.store().plans.get(0).get("liveId"), next.getStringExtra("liveId"));
        assertEquals("高考志愿怎么填", next.getStringExtra("Title"));
        assertEquals("/c.jpg", next.getStringExtra("Cover"));
        assertEquals("填报技巧", next.getStringExtra("summary"));
    }
}
