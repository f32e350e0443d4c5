/*
 * Checks the case detail screen, which loads a case from the test API server by its "caseId"
 * extra. addCase seeds a full case for the signed-in lecturer with a given title and review
 * status, and open builds the detail activity for that case. The tests cover field formatting, the
 * controls a rejected case shows, a publish time with no clock part, and deletion from the detail.
 * After a deletion, the case list inside MainActivity must refresh when that activity comes back.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.row;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.fragment.CaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MydetailActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void logIn() {
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
    }

    /**
     * Every field the detail shows is filled. add returns the map the store keeps, which holds the
     * "caseId" that open reads, so a test can change a field after adding it.
     */
    private Map<String, Object> addCase(String title, String status) {
        return api.store().add(api.store().cases, "caseId", "userId", Constants.userId, "title", title,
                "summary", "简介", "publishTime", "2024-05-20 09:30:00", "verifyStatus", status, "rejectReason", "图片不清晰",
                "nationName", "汉族", "schoolName", "第一实验小学", "schoolId", "1", "typeId", "12", "specialityName", "数学",
                "coverImage", "/upload/c.jpg", "detail", "<p>课堂实录</p>",
                "caseImageList", Collections.singletonList(Collections.singletonMap("imageUrl", "/upload/1.jpg")));
    }

    private Activity open(Map<String, Object> c) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MydetailActivity.class)
                .putExtra("caseId", (String) c.get("caseId"));
        return Robolectric.buildActivity(MydetailActivity.class, intent).setup().get();
    }

    /** A case's detail: texts, review label, and for a rejected case only, the reason and 修改; the HTML below. */
    @Test
    public void caseDetail() {
        // Status "2" must show "已驳回" along with the reason and both controls; status "1" below
        // must show "已通过".
        Activity a = open(addCase("驳回的案例", "2"));
        waitFor(() -> "驳回的案例".equals(text(a, R.id.title)));
        // Everything after the first space, the clock part, is dropped, but the space itself
        // remains, so the shown text ends in a space.
        assertEquals("2024-05-20 ", text(a, R.id.publishTime));
        // The school line joins nationName and schoolName with "、"; the speciality line puts "学习、"
        // before specialityName.
        assertEquals("汉族、第一实验小学", text(a, R.id.schoolName));
        assertEquals("学习、数学", text(a, R.id.specialityName));
        assertEquals("已驳回", text(a, R.id.verifyStatus));
        assertEquals("图片不清晰", text(a, R.id.rejectReason));
        assertTrue(a.findViewById(R.id.bohui).isShown() && a.findViewById(R.id.xiugai).isShown());
        // The stored HTML must be inside the data that was last loaded into the WebView with a
        // base URL.
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<p>课堂实录</p>"));

        // A passed case must hide both R.id.bohui and R.id.xiugai.
        Activity b = open(addCase("通过的案例", "1"));
        waitFor(() -> "已通过".equals(text(b, R.id.verifyStatus)));
        assertTrue(!b.findViewById(R.id.bohui).isShown() && !b.findViewById(R.id.xiugai).isShown());
    }

    /** A publish time without the clock part is shown as it is. */
    @Test
    public void caseDatedWithoutTime() {
        Map<String, Object> c = addCase("案例", "1");
        // The store keeps this same map, so a change made after adding is what the server returns.
        c.put("publishTime", "2024-05-22");
        Activity a = open(c);
        waitFor(() -> "2024-05-22".equals(text(a, R.id.publishTime)));
    }

    /** Deleting a case from its detail: confirm, "删除成功", and the list shown again lacks it. */
    @Test
    public void deleteCase() {
        // Two cases are seeded so the refreshed list can show which one was kept; the case added
        // last appears as row 0, and that is the one deleted.
        addCase("留下的案例", "1");
        addCase("要删的案例", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = null;
        // The CaseFragment is found among the fragment manager's fragments; list keeps the last
        // match, and rows is the effectively final copy that the lambdas need.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            list = f instanceof CaseFragment ? (RecyclerView) f.getView().findViewById(R.id.recyclerView) : list;
        }
        RecyclerView rows = list;
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 0).performClick();
        ShadowLooper.idleMainLooper();
        // The intent started by the tapped row carries the case id and is reused to build a
        // separate MydetailActivity; pausing and stopping main lets restart().resume() below run
        // its return path.
        Intent intent = started(main.get());
        main.pause().stop();

        Activity a = Robolectric.buildActivity(MydetailActivity.class, intent).setup().get();
        waitFor(() -> "要删的案例".equals(text(a, R.id.title)));
        a.findViewById(R.id.shanchu).performClick();
        ShadowLooper.idleMainLooper();
        Ui.confirm("您确认要删除当前案例吗？");
        waitFor(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deletion must reach the store and leave one case.
        assertEquals(1, api.store().cases.size());

        // The same RecyclerView must reload when main comes back, so its count drops to one
        // without the fragment being rebuilt.
        main.restart().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("留下的案例", rowText(rows, 0, R.id.title));
    }
}
