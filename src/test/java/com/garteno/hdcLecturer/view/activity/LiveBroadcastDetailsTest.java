/*
 * Opens LiveBroadcastDetails, the detail screen of a past live, against the fake API server. It
 * checks the read-only detail, the recording in the video player, the enrol count in the third tab
 * title and the paged question list. questionTab builds the activity and keeps its controller in
 * c, so that a test can pause, resume and destroy the same screen whose question list it watches.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.settle;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.fragment.RegistrationInformationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastDetailsTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** A past live (from My lives): its read-only detail, its recording in the player, and the enrol count kept current. */
    @Test
    public void detailVideoAndEnrolCount() {
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        // The relative videoUrl is expected back in the player with the media host put in front of
        // it.
        Map<String, Object> plan = api.store().add(api.store().plans, "liveId", "userId", Constants.userId,
                "title", "高考志愿怎么填", "summary", "填报技巧", "planTime", "2024-06-25 19:00", "cover", "/c.jpg",
                "verifyStatus", "1", "nationName", "汉族", "schoolName", "第二中学", "belongTypeName", "艺术",
                "specialityName", "音乐", "startTime", "2024-06-25 19:01", "videoUrl", "record/9.mp4");
        api.store().add(api.store().enrolls, null, "liveId", plan.get("liveId"), "nickName", "小明");
        Intent intent = new Intent().putExtra("liveId", (String) plan.get("liveId")).putExtra("Title", "高考志愿怎么填")
                .putExtra("Cover", "/c.jpg").putExtra("summary", "填报技巧");
        ActivityController<LiveBroadcastDetails> c = Robolectric.buildActivity(LiveBroadcastDetails.class, intent).setup();
        LiveBroadcastDetails a = c.get();
        // The title is filled from the server reply, so its arrival marks the detail as loaded.
        waitFor(() -> "高考志愿怎么填".equals(text(a, R.id.titleasd)));
        assertEquals("填报技巧", text(a, R.id.summary));
        // On this screen nation and school, like category and speciality, are joined with two
        // spaces.
        assertEquals("汉族  第二中学", text(a, R.id.schoolName));
        assertEquals("艺术  音乐", text(a, R.id.belongTypeName));
        JZVideoPlayerStandard player = a.findViewById(R.id.player_list_video);
        assertEquals("http://vod.media.example/record/9.mp4", player.getCurrentUrl());

        TextView third = ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).getCustomView().findViewById(R.id.tv_tab_title);
        // The title counts enrols as 报名信息(n); a second enrol added while the screen stays open
        // must move it from 1 to 2, so the count is refreshed without reopening.
        waitFor(() -> "报名信息(1)".equals(third.getText().toString()));
        api.store().add(api.store().enrolls, null, "liveId", plan.get("liveId"), "nickName", "小红");
        waitFor(() -> "报名信息(2)".equals(third.getText().toString()));

        click(a, R.id.fanhui);
        assertTrue(a.isFinishing());
        c.destroy();
    }

    /**
     * The controller questionTab built, for the pause, resume and destroy calls in the tests.
     */
    private ActivityController<LiveBroadcastDetails> c;

    /** Opens the detail of the live and returns its question tab's list. */
    private RecyclerView questionTab(String liveId) {
        c = Robolectric.buildActivity(LiveBroadcastDetails.class, new Intent().putExtra("liveId", liveId)).setup();
        // The question list is in the fragment of class RegistrationInformationFragment; the
        // AssertionError below means no such fragment was attached.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof RegistrationInformationFragment) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no question tab");
    }

    /** Questions paged past page 1; the screen is left and shown again: load-more brings page 2 back. */
    @Test
    public void questionsPageAgainAfterReturn() {
        String liveId = (String) api.store().add(api.store().plans, "liveId", "title", "直播").get("liveId");
        // Twenty questions fill two pages of ten.
        for (int i = 1; i <= 20; i++) {
            api.store().add(api.store().consults, null, "liveId", liveId, "question", "问题" + i);
        }
        RecyclerView list = questionTab(liveId);
        BGARefreshLayout refresh = (BGARefreshLayout) list.getParent();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        settle(500); // the tab loads page 1 at creation and again on resume
        refresh.beginLoadingMore();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        Ui.loadMoreEnded();
        // Leaving and showing the screen reloads page 1, so the list drops back to 10; load-more
        // must then fetch page 2 again and reach 20.
        c.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        refresh.beginLoadingMore();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Rows are newest first, so the first question added ends last, at row 19.
        assertEquals("问题1", rowText(list, 19, R.id.question));
        c.destroy();
    }

    /** A new question without age or sex takes the row of one with both: it shows neither. */
    @Test
    public void questionRowShowsOnlyItsOwnAgeAndSex() {
        String liveId = (String) api.store().add(api.store().plans, "liveId", "title", "直播").get("liveId");
        api.store().add(api.store().consults, null, "liveId", liveId, "question", "问题1", "sex", "1", "age", "17");
        RecyclerView list = questionTab(liveId);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle(500);
        assertEquals("17岁", rowText(list, 0, R.id.age));
        api.store().add(api.store().consults, null, "liveId", liveId, "question", "问题2");
        // Resume reloads the list; 问题2 is newest, so it takes row 0, the row that showed 17岁
        // before.
        c.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("问题2", rowText(list, 0, R.id.question));
        // Both fields must be cleared for a question that lacks them; otherwise the reused row
        // would keep the old age and sex.
        assertEquals("", rowText(list, 0, R.id.sex));
        assertEquals("", rowText(list, 0, R.id.age));
        c.destroy();
    }
}
