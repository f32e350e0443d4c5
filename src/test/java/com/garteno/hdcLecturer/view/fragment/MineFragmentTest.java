/*
 * Tests the live tab, MineFragment, which MainActivity shows first. The newest plan sits in a
 * header with a start-live button, older plans fill a paged list below it, and each plan's review
 * status decides its label and whether it may go live. Plans are added to the server store for the
 * lecturer set in @Before. pull() reloads the tab so that store changes show up, and tests change
 * a plan's stored map in place and then pull again. The last test also checks the permission
 * request and what starting a broadcast writes back.
 */
package com.garteno.hdcLecturer.view.fragment;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.confirm;
import static com.garteno.hdcLecturer.Ui.row;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.activity.HWCameraStreamingActivity;
import com.garteno.hdcLecturer.view.activity.LiveBroadcastPlan;
import com.garteno.hdcLecturer.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/** The live tab: the first page of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Both fields are set by openLiveTab.
     */
    private AppCompatActivity main;
    private View tab;

    @Before
    public void lecturer() {
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
    }

    /**
     * The status string is stored as verifyStatus, and only "2" gets a reject reason. The stored
     * map is returned, so tests can read its liveId or change its fields.
     */
    private Map<String, Object> plan(String title, String status) {
        return api.store().add(api.store().plans, "liveId", "userId", Constants.userId, "title", title,
                "summary", "简介" + title, "planTime", "2030-01-01 10:00", "cover", "/c/" + title + ".jpg",
                "verifyStatus", status, "rejectReason", "2".equals(status) ? "封面不清晰" : "");
    }

    private void openLiveTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No tab click is made, because this tab is already the one shown. If no MineFragment is
        // found, tab stays null and the first lookup through it fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                tab = f.getView();
            }
        }
    }

    /**
     * Looks the list up on every call, from the tab's current view.
     */
    private RecyclerView list() {
        return tab.findViewById(R.id.recyclerView);
    }

    /** Pulls the list down and waits until the refresh ends. */
    private void pull() {
        BGARefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        refresh.beginRefreshing();
        // The refresh has finished once the status is back to IDLE, so the rows and header have
        // been redrawn.
        waitFor(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
    }

    /** D1: an empty list shows the placeholder; after a pull the first plan heads the tab and the rest follow, page by page. */
    @Test
    public void myPlans() {
        openLiveTab();
        waitFor(() -> tab.findViewById(R.id.tuwen).getVisibility() == View.VISIBLE);
        Ui.settle(500); // the tab loads page 1 at creation and again on resume
        // With no plan there is nothing to start, so the start button stays invisible.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.kaishi_zhibo).getVisibility());

        for (int i = 1; i <= 12; i++) {
            // i % 3 cycles the status, so plan 12 gets "0", 11 gets "2", 10 gets "1" and 9 gets
            // "0". Rows 0 to 2 below are plans 11, 10 and 9.
            plan("计划" + i, String.valueOf(i % 3));
        }
        pull();
        assertEquals("计划12", text(main, R.id.title));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.kaishi_zhibo).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tuwen).getVisibility());
        // Page 1 holds 10 plans, and the newest goes into the header, which leaves 9 rows. Page 2
        // adds plans 2 and 1, giving 11.
        assertEquals(9, list().getAdapter().getItemCount());
        assertEquals("计划11", rowText(list(), 0, R.id.title));
        assertEquals("已驳回", rowText(list(), 0, R.id.verifyStatus));
        assertEquals(View.VISIBLE, row(list(), 0).findViewById(R.id.bohui).getVisibility());
        assertEquals("封面不清晰", rowText(list(), 0, R.id.rejectReason));
        assertEquals("已通过", rowText(list(), 1, R.id.verifyStatus));
        assertEquals("审核中", rowText(list(), 2, R.id.verifyStatus));
        assertEquals(View.GONE, row(list(), 2).findViewById(R.id.bohui).getVisibility());

        BGARefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        refresh.beginLoadingMore();
        waitFor(() -> list().getAdapter().getItemCount() == 11);
        // The oldest plan is last, at row index 10.
        assertEquals("计划1", rowText(list(), 10, R.id.title));
        Ui.loadMoreEnded();
        refresh.beginLoadingMore();
        assertFalse(refresh.isLoadingMore());
    }

    /** D2: a row opens its plan for a result; the header opens the newest plan, or says there is none. */
    @Test
    public void openPlan() {
        openLiveTab();
        waitFor(() -> tab.findViewById(R.id.tuwen).getVisibility() == View.VISIBLE);
        click(main, R.id.bg_zhibo);
        // With no plan, the header click only shows this toast.
        waitFor(() -> "没有要直播的视频计划".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> older = plan("旧计划", "2");
        Map<String, Object> newer = plan("新计划", "1");
        pull();
        click(main, R.id.bg_zhibo);
        Intent header = Ui.started(main);
        assertEquals(LiveBroadcastPlan.class.getName(), header.getComponent().getClassName());
        // The header hands over the newest plan's id, cover and summary.
        assertEquals(newer.get("liveId"), header.getStringExtra("liveId"));
        assertEquals("/c/新计划.jpg", header.getStringExtra("Cover"));
        assertEquals("简介新计划", header.getStringExtra("summary"));

        // The newer plan fills the header, so only the older plan is left in the list.
        assertEquals(1, list().getAdapter().getItemCount());
        row(list(), 0).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult row = shadowOf(main).getNextStartedActivityForResult();
        // A fragment's startActivityForResult through the support library stores extra bits above
        // the low 16. Masking with 0xffff recovers the fragment's own request code, 1.
        assertEquals(1, row.requestCode & 0xffff);
        assertEquals(LiveBroadcastPlan.class.getName(), row.intent.getComponent().getClassName());
        assertEquals(older.get("liveId"), row.intent.getStringExtra("liveId"));
        assertEquals("2", row.intent.getStringExtra("VerifyStatus"));
        assertEquals("旧计划", row.intent.getStringExtra("Title"));
    }

    /** D4: only an approved header plan goes live, after the confirm dialog and all three permissions. */
    @Test
    public void startHeaderPlansLive() {
        // A plan still in review, status "0".
        Map<String, Object> p = plan("直播课", "0");
        openLiveTab();
        waitFor(() -> "直播课".equals(text(main, R.id.title)));
        click(main, R.id.kaishi_zhibo);
        // The refusal toast appears right away, with no server round trip to wait for.
        assertEquals("直播正在审核中，暂无法直播。", ShadowToast.getTextOfLatestToast());

        p.put("verifyStatus", "2");
        pull();
        click(main, R.id.kaishi_zhibo);
        assertEquals("直播计划已被驳回，暂无法直播", ShadowToast.getTextOfLatestToast());

        p.put("verifyStatus", "1");
        pull();
        click(main, R.id.kaishi_zhibo);
        confirm("是否开始直播？");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action. The
        // following null shows that nothing else, such as the streaming screen, was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Grants all three permissions, so the second attempt passes the check and opens the
        // streaming screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.kaishi_zhibo);
        confirm("是否开始直播？");
        Intent live = Ui.started(main);
        assertEquals(HWCameraStreamingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(p.get("liveId"), live.getStringExtra("liveId"));
        // The publish address is built from the plan's liveId.
        assertEquals("rtmp://127.0.0.1/live/" + p.get("liveId"), live.getStringExtra("publishUrl"));
        // Starting the broadcast writes canMessage "1" and a start time back into the stored plan.
        assertEquals("1", p.get("canMessage"));
        assertNotNull(p.get("startTime"));
    }
}
