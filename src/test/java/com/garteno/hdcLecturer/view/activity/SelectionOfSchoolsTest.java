/*
 * Drives the school picker with Robolectric against the server that ApiServerRule runs. One test
 * follows the whole round trip: the live-plan form opens the picker, two filters narrow its rows,
 * and the tapped school comes back into the form. The other checks that paging starts over after
 * the screen is paused and resumed. Both tests expect a first page of 10 rows and 12 rows in all,
 * so they depend on the schools the rule serves.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.row;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static com.garteno.hdcLecturer.Ui.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class SelectionOfSchoolsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule
     * object.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** D13, D17: the form's school row opens the list; after paging, a stage and then a nation replace the rows, and the tapped school comes back into the form. */
    @Test
    public void filterAndPickASchool() {
        Activity form = Robolectric.buildActivity(NewLiveBroadcastPlanActivity.class).setup().get();
        click(form, R.id.xuexiao);
        // The form must start the picker for a result. The same code 9 comes back later as the
        // picker's result code and is handed to receiveResult.
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(9, open.requestCode);
        // The picker is built from the intent the form sent, so it sees the same extras the form
        // passed.
        Activity schools = Robolectric.buildActivity(SelectionOfSchools.class, open.intent).setup().get();
        RecyclerView list = schools.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        Ui.settle(500); // the screen loads page 1 at creation and again on resume
        ((BGARefreshLayout) schools.findViewById(R.id.refreshLayout)).beginLoadingMore();
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        click(schools, R.id.xuanze_daxue);
        // The stage dialog is kept so the nation step can wait for a different dialog and not act
        // on this one again.
        AlertDialog stages = ShadowAlertDialog.getLatestAlertDialog();
        pick(1);
        assertEquals("大学", text(schools, R.id.daxue));
        // Choosing a stage replaces the list with the matching schools, 6 of them, rather than
        // filtering only the rows already loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("民族大学", rowText(list, 0, R.id.schoolName));

        click(schools, R.id.xuanze_guojia);
        // The nation dialog may only appear after more work on the looper, so the test waits until
        // the latest dialog is no longer the stage dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != stages);
        pick(1);
        assertEquals("汉族", text(schools, R.id.guojia));
        // Both filters apply together: the stage and the nation leave 3 schools.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("师范大学", rowText(list, 0, R.id.schoolName));

        row(list, 0).performClick();
        // Runs the work the row click posted, so that finish() and the result are set before they
        // are read.
        ShadowLooper.idleMainLooper();
        assertTrue(schools.isFinishing());
        assertEquals(9, shadowOf(schools).getResultCode());
        Intent picked = shadowOf(schools).getResultIntent();
        // Robolectric does not pass results between activities that were built separately, so the
        // picker's result intent is handed to the form by hand.
        shadowOf(form).receiveResult(open.intent, 9, picked);
        // The form joins the nation and the school name with "、".
        assertEquals("汉族、师范大学", text(form, R.id.schoolId));
    }

    /** Schools paged past page 1; the screen is left and shown again: load-more brings page 2 back. */
    @Test
    public void pageAgainAfterReturn() {
        ActivityController<SelectionOfSchools> c = Robolectric.buildActivity(SelectionOfSchools.class).setup();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        BGARefreshLayout refresh = c.get().findViewById(R.id.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        Ui.settle(500); // the screen loads page 1 at creation and again on resume
        refresh.beginLoadingMore();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        Ui.loadMoreEnded();
        c.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        refresh.beginLoadingMore();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        c.destroy();
    }
}
