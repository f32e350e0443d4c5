/*
 * Opens LiveBroadcastPlan, the screen of a lecturer's own live plan, with the extras its caller
 * passes, against the fake API server. plan stores a lecturer and a plan with the given
 * verifyStatus and points Constants.userId at that lecturer. open builds the screen from the
 * plan's fields. The tests cover a rejected plan's detail and its edit form, the question and
 * enrol tabs, starting a live and the result that comes back from it, and the share popup. list
 * finds a tab's RecyclerView by the class of its fragment.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.confirm;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.fragment.RegistrationInformationFragment;
import com.garteno.hdcLecturer.view.fragment.SummaryOfProblemsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastPlanTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private Map<String, Object> plan(String status) {
        // Constants.userId is set to the new lecturer, and the plan is stored under the same
        // userId.
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        return api.store().add(api.store().plans, "liveId", "userId", Constants.userId, "title", "高考志愿怎么填",
                "summary", "填报技巧", "planTime", "2024-06-25 19:00", "cover", "/c.jpg", "verifyStatus", status,
                "rejectReason", "封面不清楚", "nationName", "汉族", "schoolName", "第二中学", "schoolId", "3",
                "belongTypeName", "艺术", "specialityName", "音乐", "typeId", "2");
    }

    private ActivityController<LiveBroadcastPlan> open(Map<String, Object> plan) {
        // The intent keys differ in case: "VerifyStatus", "Title" and "Cover", but "summary".
        Intent intent = new Intent().putExtra("liveId", (String) plan.get("liveId"))
                .putExtra("VerifyStatus", (String) plan.get("verifyStatus")).putExtra("Title", (String) plan.get("title"))
                .putExtra("Cover", (String) plan.get("cover")).putExtra("summary", (String) plan.get("summary"));
        return Robolectric.buildActivity(LiveBroadcastPlan.class, intent).setup();
    }

    /** The plan's tabs: its detail, and the enrol count in the third title; a rejected plan opens the edit form. */
    @Test
    public void detailAndEditRejected() {
        // Status "2" is shown as 已驳回 with its rejectReason, and it blocks starting the live.
        Map<String, Object> plan = plan("2");
        for (int i = 0; i < 3; i++) {
            api.store().add(api.store().enrolls, null, "liveId", plan.get("liveId"), "nickName", "学生" + i);
        }
        ActivityController<LiveBroadcastPlan> c = open(plan);
        LiveBroadcastPlan a = c.get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        TextView third = tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_title);
        // Both the status and the enrol count come from server replies, so one wait covers both.
        waitFor(() -> "已驳回".equals(text(a, R.id.verifyStatus)) && "报名信息(3)".equals(third.getText().toString()));
        assertEquals("直播详情", tabs.getTabAt(0).getText().toString());
        assertEquals("问题汇总", tabs.getTabAt(1).getText().toString());
        assertEquals("高考志愿怎么填", text(a, R.id.title));
        // This screen joins nation and school, and category and speciality, with 、 rather than the
        // two spaces of LiveBroadcastDetails.
        assertEquals("汉族、第二中学", text(a, R.id.schoolName));
        assertEquals("艺术、音乐", text(a, R.id.belongTypeName));
        assertEquals("封面不清楚", text(a, R.id.rejectReason));
        click(a, R.id.textView6);
        assertEquals("直播计划已被驳回，暂无法直播", ShadowToast.getTextOfLatestToast());

        // The edit button passes the plan on: the school as its joined name plus schoolId as
        // "schoolid", and typeId as "belongTypeid".
        click(a, R.id.xiugai);
        Intent next = Ui.started(a);
        assertEquals(NewLiveBroadcastPlanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(plan.get("liveId"), next.getStringExtra("liveId"));
        assertEquals("高考志愿怎么填", next.getStringExtra("Title"));
        assertEquals("汉族、第二中学", next.getStringExtra("schoolName1"));
        assertEquals("3", next.getStringExtra("schoolid"));
        assertEquals("2", next.getStringExtra("belongTypeid"));
        assertEquals("2024-06-25 19:00", next.getStringExtra("planTime1"));
        c.destroy();
    }

    /** The questions tab lists the viewers' questions page by page; the enrol tab lists who enrolled. */
    @Test
    public void questionAndEnrolLists() {
        Map<String, Object> plan = plan("1");
        for (int i = 1; i <= 12; i++) {
            // i % 10 keeps the minute to one digit, so question 12 gets 10:02, before question 9's
            // 10:09; question 12 still heads the list, so the rows do not follow consultTime.
            api.store().add(api.store().consults, null, "liveId", plan.get("liveId"), "nickName", "学生" + i,
                    "sex", "1", "age", "17", "question", "问题" + i, "consultTime", "2024-06-20 10:0" + i % 10);
        }
        api.store().add(api.store().enrolls, null, "liveId", plan.get("liveId"), "nickName", "小明", "sex", "0",
                "age", "18", "school", "第二中学", "enrollTime", "2024-06-21 09:00");
        ActivityController<LiveBroadcastPlan> c = open(plan);
        LiveBroadcastPlan a = c.get();
        RecyclerView questions = list(a, RegistrationInformationFragment.class);
        waitFor(() -> questions.getAdapter().getItemCount() == 10);
        Ui.settle(500); // the tab loads page 1 at creation and again on resume
        assertEquals("问题12", rowText(questions, 0, R.id.question));
        // sex "1" is shown as 女, and in the enrol row below "0" is shown as 男.
        assertEquals("女", rowText(questions, 0, R.id.sex));
        assertEquals("17岁", rowText(questions, 0, R.id.age));
        ((BGARefreshLayout) questions.getParent()).beginLoadingMore();
        waitFor(() -> questions.getAdapter().getItemCount() == 12);
        // The second page holds the last two questions, 12 in all, and the oldest, 问题1, ends at
        // row 11.
        assertEquals("问题1", rowText(questions, 11, R.id.question));

        ((ViewPager) a.findViewById(R.id.DingbuviewPager)).setCurrentItem(2);
        // Idling after the switch to page 2 lets the pager attach the third page's fragment before
        // list looks for it.
        ShadowLooper.idleMainLooper();
        // The enrol list is in the fragment of class SummaryOfProblemsFragment.
        RecyclerView enrols = list(a, SummaryOfProblemsFragment.class);
        waitFor(() -> enrols.getAdapter().getItemCount() == 1);
        assertEquals("小明", rowText(enrols, 0, R.id.nickName));
        assertEquals("男", rowText(enrols, 0, R.id.sex));
        assertEquals("第二中学", rowText(enrols, 0, R.id.school));
        c.destroy();
    }

    /** With messages blocked, starting the live asks first and opens the streaming screen; back after the live
     * returns that it ran. */
    @Test
    public void startLiveAndComeBack() {
        Map<String, Object> plan = plan("1");
        ActivityController<LiveBroadcastPlan> c = open(plan);
        LiveBroadcastPlan a = c.get();
        waitFor(() -> "已通过".equals(text(a, R.id.verifyStatus)));
        // liuyan turns messages off; after the start the server plan has canMessage "0".
        a.findViewById(R.id.liuyan).performClick();
        // All three permissions are granted before the start button, so the test goes straight on
        // to the confirm dialog.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.textView6);
        confirm("是否开始直播？");
        // The streaming screen is started only after the confirm, and not at once, hence the wait.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult live = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HWCameraStreamingActivity.class.getName(), live.intent.getComponent().getClassName());
        // The publish URL ends in the liveId, and the server records the start by giving the plan
        // a startTime.
        assertEquals("rtmp://127.0.0.1/live/" + plan.get("liveId"), live.intent.getStringExtra("publishUrl"));
        assertEquals("0", plan.get("canMessage"));
        assertNotNull(plan.get("startTime"));

        // Result code 2 with flag "1" comes back from the live; back then finishes with result
        // code 1 and the same flag for the caller.
        shadowOf(a).receiveResult(live.intent, 2, new Intent().putExtra("flag", "1"));
        click(a, R.id.fanhui);
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("flag"));
        c.destroy();
    }

    /** The share popup's four targets: QQ has no client here, WeChat is not installed, Weibo answers a failure. */
    @Test
    public void share() {
        ActivityController<LiveBroadcastPlan> c = open(plan("1"));
        LiveBroadcastPlan a = c.get();
        click(a, R.id.fenxiang);
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        // The open popup dims the window to alpha 0.5; choosing a target dismisses it and restores
        // 1.
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0);
        popup.getContentView().findViewById(R.id.qqfenxiang).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
        // Both weifenxiang targets end in the same not-installed toast.
        for (int target : new int[]{R.id.weifenxiang, R.id.weifenxiang_quan}) {
            click(a, R.id.fenxiang);
            shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(target).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        }
        click(a, R.id.fenxiang);
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weibo).performClick();
        // The intent started for the weibo target is handed back through onNewIntent, and the
        // screen reports it as a failed share.
        c.newIntent(Ui.started(a));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        c.destroy();
    }

    /**
     * Returns the RecyclerView of the attached fragment of class tab; the AssertionError names the
     * class when no such fragment is attached.
     */
    private static RecyclerView list(LiveBroadcastPlan a, Class<?> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(tab + " not shown");
    }
}
