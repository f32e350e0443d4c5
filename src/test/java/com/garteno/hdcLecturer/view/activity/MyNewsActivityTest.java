/*
 * Checks that MyNewsActivity pages the signed-in user's notices. Twelve notices are seeded. The
 * first load must show ten with the last-added notice on top, and starting load-more on the
 * BGARefreshLayout must append the remaining two.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class MyNewsActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Messages come ten a page, newest first; loading more appends the rest. */
    @Test
    public void pagedMessages() {
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        // Notices are added in the order 1 to 12, so "通知12" is the newest and must head the list.
        for (int i = 1; i <= 12; i++) {
            api.store().notice(Constants.userId, "通知" + i, "内容" + i);
        }
        Activity a = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("通知12", rowText(list, 0, R.id.title));
        assertEquals("内容12", rowText(list, 0, R.id.content));

        ((BGARefreshLayout) a.findViewById(R.id.refreshLayout)).beginLoadingMore();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }
}
