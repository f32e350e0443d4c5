/*
 * Tests the case tab of MainActivity against the local API server: paged listing of the lecturer's
 * cases, the review label for each status, load-more until the end, pull-to-refresh, and the taps
 * that open the new-case and case-detail screens. logIn registers a lecturer and stores the id in
 * the static Constants.userId. Every case addCase creates belongs to that lecturer. Cases are
 * added before openCaseTab so the tab's first load already returns them, and the first test adds
 * one more later and reloads.
 */
package com.garteno.hdcLecturer.view.fragment;

import static com.garteno.hdcLecturer.Ui.row;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.activity.MainActivity;
import com.garteno.hdcLecturer.view.activity.MydetailActivity;
import com.garteno.hdcLecturer.view.activity.NewCasesActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class CaseFragmentTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    /**
     * Both fields are set by openCaseTab and read by the tests after it returns.
     */
    private AppCompatActivity main;
    private RecyclerView list;

    @Before
    public void logIn() {
        // Constants.userId is static and outlives a test, so each test sets it again before any
        // screen is built.
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
    }

    /** Opens the main screen and its "案例" tab. */
    private View openCaseTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        // Lets the fragment switch finish, so the case fragment is listed and has a view before it
        // is searched for.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CaseFragment) {
                list = f.getView().findViewById(R.id.recyclerView);
                return f.getView();
            }
        }
        // Reached when no CaseFragment is attached, meaning the tab click did not show it.
        throw new AssertionError("no case tab");
    }

    /**
     * The day number sets the title, summary, cover and time. For example, day 3 gives "案例3"
     * published "2024-05-13 09:30:00". Every case carries a reject reason, and the status decides
     * whether it is shown.
     */
    private void addCase(int day, String status) {
        api.store().add(api.store().cases, "caseId", "userId", Constants.userId, "title", "案例" + day,
                "summary", "简介" + day, "publishTime", "2024-05-" + (10 + day) + " 09:30:00", "verifyStatus", status,
                "rejectReason", "图片不清晰", "coverImage", "/upload/" + day + ".jpg");
    }

    /** My cases: a page of rows with texts, date and review label; more pages until the last; a pull reloads. */
    @Test
    public void myCasesPagedAndRefreshed() {
        for (int day = 1; day <= 12; day++) {
            // Day 12 gets "2", day 11 gets "0" and the rest get "1". Newest first, rows 0 to 2 are
            // days 12, 11 and 10, which gives the three labels checked below.
            addCase(day, day == 12 ? "2" : day == 11 ? "0" : "1");
        }
        BGARefreshLayout refresh = openCaseTab().findViewById(R.id.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        Ui.settle(500); // the tab loads page 1 at creation and again on resume
        assertEquals("案例12", rowText(list, 0, R.id.title));
        assertEquals("简介12", rowText(list, 0, R.id.summary));
        // Only the date part is shown, followed by a space: "2024-05-22 09:30:00" becomes
        // "2024-05-22 ".
        assertEquals("2024-05-22 ", rowText(list, 0, R.id.publishTime));
        assertEquals("驳回", rowText(list, 0, R.id.verifyStatus));
        assertEquals("图片不清晰", rowText(list, 0, R.id.rejectReason));
        // The reject box is shown only for the rejected row. Row 2 below, an approved case, hides
        // it.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.bohui).getVisibility());
        assertEquals("审核中", rowText(list, 1, R.id.verifyStatus));
        assertEquals("通过", rowText(list, 2, R.id.verifyStatus));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.bohui).getVisibility());

        refresh.beginLoadingMore();
        // Page 2 adds the remaining 2 cases to the 10 already shown.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        Ui.loadMoreEnded();
        refresh.beginLoadingMore();
        // Once the last page has been loaded, another load-more request does not start loading.
        assertFalse(refresh.isLoadingMore());

        addCase(13, "0");
        list.scrollToPosition(0);
        refresh.beginRefreshing();
        // A refresh reloads page 1 only, so the list is back to 10 rows even though 13 cases
        // exist, with the new case 13 on top.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("案例13", rowText(list, 0, R.id.title));
    }

    /** "新建案例" opens the new case form; a row opens that case's detail. */
    @Test
    public void newCaseAndOpenCase() {
        addCase(1, "1");
        View tab = openCaseTab();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tab.findViewById(R.id.zhuce).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(NewCasesActivity.class.getName(), started(main).getComponent().getClassName());

        row(list, 0).performClick();
        ShadowLooper.idleMainLooper();
        Intent detail = started(main);
        assertEquals(MydetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the id of the case that was tapped.
        assertEquals(api.store().cases.get(0).get("caseId"), detail.getStringExtra("caseId"));
    }

    /** A case dated without a time of day shows its date. */
    @Test
    public void caseDatedWithoutTime() {
        // This case has a date with no time of day and no summary, cover or reject reason.
        api.store().add(api.store().cases, "caseId", "userId", Constants.userId, "title", "案例1",
                "publishTime", "2024-05-22", "verifyStatus", "1");
        openCaseTab();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Without a time part there is no trailing space, unlike the date shown for a full date
        // and time.
        assertEquals("2024-05-22", rowText(list, 0, R.id.publishTime));
    }
}
