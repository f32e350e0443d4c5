package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastDetailsTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** A past live (from My lives): its read-only detail, its recording in the player, and the enrol count kept current. */
    @Test
    public void detailVideoAndEnrolCount() {
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        Map<String, Object> plan = api.store().add(api.store().plans, "liveId", "userId", Constants.userId,
                "title", "高考志愿怎么填", "summary", "填报技巧", "planTime", "2024-06-25 19:00", "cover", "/c.jpg",
                "verifyStatus", "1", "nationName", "汉族", "schoolName", "第二中学", "belongTypeName", "艺术",
                "specialityName", "音乐", "startTime", "2024-06-25 19:01", "videoUrl", "record/9.mp4");
        api.store().add(api.store().enrolls, null, "liveId", plan.get("liveId"), "nickName", "小明");
        Intent intent = new Intent().putExtra("liveId", (String) plan.get("liveId")).putExtra("Title", "高考志愿怎么填")
                .putExtra("Cover", "/c.jpg").putExtra("summary", "填报技巧");
        ActivityController<LiveBroadcastDetails> c = Robolectric.buildActivity(LiveBroadcastDetails.class, intent).setup();
        LiveBroadcastDetails a = c.get();
        waitFor(() -> "高考志愿怎么填".equals(text(a, R.id.titleasd)));
        assertEquals("填报技巧", text(a, R.id.summary));
        assertEquals("汉族  第二中学", text(a, R.id.schoolName));
        assertEquals("艺术  音乐", text(a, R.id.belongTypeName));
        JZVideoPlayerStandard player = a.findViewById(R.id.player_list_video);
        assertEquals("http://vod.media.example/record/9.mp4", player.getCurrentUrl());

        TextView third = ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).getCustomView().findViewById(R.id.tv_tab_title);
        waitFor(() -> "报名信息(1)".equals(third.getText().toString()));
        api.store().add(api.store().enrolls, null, "liveId", plan.get("liveId"), "nickName", "小红");
        waitFor(() -> "报名信息(2)".equals(third.getText().toString()));

        click(a, R.id.fanhui);
        assertTrue(a.isFinishing());
        c.destroy();
    }
}
