/*
 * Tests the lecturer's streaming screen against the stub API server. livePlan runs before each
 * test and seeds a lecturer and an approved live plan, and open() builds the screen with a local
 * publish URL for that plan. The pressed state of the shutter button serves as the sign that
 * streaming is on. Each test destroys its controller at the end. The tests cover ending the live
 * from the shutter and from the back key, switching camera, torch and orientation, the viewer
 * list, the message and question popups, and a bad publish URL.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.confirm;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class HWCameraStreamingActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Set by livePlan and used in every intent and every seeded row.
     */
    private String liveId;

    @Before
    public void livePlan() {
        Map<String, Object> lecturer = api.store().addLecturer("13800138000", "x");
        lecturer.put("nickName", "王老师");
        Constants.userId = (String) lecturer.get("userId");
        // The second argument names the key of the id the store creates; rows added with null, as
        // viewers are, do not need an id.
        liveId = (String) api.store().add(api.store().plans, "liveId", "userId", Constants.userId, "title", "高考志愿怎么填",
                "verifyStatus", "1", "startTime", "2024-06-25 19:00").get("liveId");
    }

    private ActivityController<HWCameraStreamingActivity> open() {
        // The last path segment of the publish URL is the liveId.
        Intent intent = new Intent().putExtra("publishUrl", "rtmp://127.0.0.1/live/" + liveId).putExtra("liveId", liveId);
        return Robolectric.buildActivity(HWCameraStreamingActivity.class, intent).setup();
    }

    /** Streaming starts once the session is ready; ending the live asks first, stops it and returns that it ran. */
    @Test
    public void streamThenEnd() {
        ActivityController<HWCameraStreamingActivity> c = open();
        HWCameraStreamingActivity a = c.get();
        View shutter = a.findViewById(R.id.toggleRecording_button);
        // The shutter turns pressed once the session is ready and streaming has begun.
        waitFor(shutter::isPressed);
        waitFor(() -> "当前没有人观看".equals(ShadowToast.getTextOfLatestToast()));

        click(a, R.id.toggleRecording_button);
        confirm("确定要结束直播？");
        // After the confirmation the stream stops and the screen sets result code 2 with flag "1",
        // so the opening screen knows the live ran.
        assertFalse(shutter.isPressed());
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("flag"));
        c.destroy();

        // A second screen is built from the same intent to test ending the live with the back key.
        c = Robolectric.buildActivity(HWCameraStreamingActivity.class, a.getIntent()).setup();
        HWCameraStreamingActivity b = c.get();
        // onKeyUp returns true, so the back key is consumed and brings up the same dialog instead
        // of closing the screen.
        assertTrue(b.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        confirm("确定要结束直播？");
        assertTrue(b.isFinishing());
        assertEquals(2, shadowOf(b).getResultCode());
        c.destroy();
    }
    /** The camera switch and the torch act on the running stream; the orientation switch stops it and turns the screen. */
    @Test
    public void cameraTorchAndOrientation() {
        // A back camera at index 0 and a front camera at index 1 give the switch something to
        // switch to.
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<HWCameraStreamingActivity> c = open();
        HWCameraStreamingActivity a = c.get();
        View shutter = a.findViewById(R.id.toggleRecording_button);
        waitFor(shutter::isPressed);
        click(a, R.id.xaingji);
        click(a, R.id.shanguang);
        // Lets the posted camera and torch work run before the check.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Switching camera and torch left the stream running.
        assertTrue(shutter.isPressed());

        click(a, R.id.isEncOrientationPort);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertFalse(shutter.isPressed());
        c.destroy();
        // The camera list is static shadow state, so it is cleared so later tests do not see these
        // two cameras.
        ShadowCamera.clearCameraInfo();
    }

    /** The viewers: the lecturer, the count and the avatars; the list button shows them all. */
    @Test
    public void viewers() {
        for (int i = 0; i < 3; i++) {
            api.store().add(api.store().viewers, null, "liveId", liveId, "nickName", "学生" + i, "image", "/u" + i + ".jpg");
        }
        ActivityController<HWCameraStreamingActivity> c = open();
        HWCameraStreamingActivity a = c.get();
        // The count label reads "3人" once the three seeded viewers have loaded.
        waitFor(() -> "3人".equals(text(a, R.id.viewerCount)));
        assertEquals("王老师", text(a, R.id.teacherName));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        click(a, R.id.add);
        // Reads the latest popup from the shadow application, which is the one the add button just
        // opened.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(3, ((RecyclerView) popup.getContentView().findViewById(R.id.recyclerView_mulu)).getAdapter().getItemCount());
        c.destroy();
    }

    /** Messages and questions open over the stream, page by page; the blank area closes them. */
    @Test
    public void messagesAndQuestions() {
        ActivityController<HWCameraStreamingActivity> c = open();
        HWCameraStreamingActivity a = c.get();
        for (int i = 1; i <= 12; i++) {
            // i % 10 gives the times 19:01 to 19:09, then 19:00 for message 10 and 19:01 and 19:02
            // for messages 11 and 12.
            api.store().add(api.store().liveMessages, null, "liveId", liveId, "nickName", "学生" + i, "age", "17",
                    "content", "留言" + i, "messageTime", "19:0" + i % 10);
        }
        api.store().add(api.store().consults, null, "liveId", liveId, "nickName", "小明", "age", "18",
                "question", "怎么选专业", "consultTime", "19:30");
        click(a, R.id.liuyan);
        // The function bar is hidden while a popup covers the stream.
        assertEquals(View.GONE, a.findViewById(R.id.gongneng_lan).getVisibility());
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView_wenti);
        // The first page holds 10 messages, and row 0 is 留言12, the last one added.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("留言12", rowText(list, 0, R.id.question));
        ((BGARefreshLayout) popup.getContentView().findViewById(R.id.refreshLayout_wenti)).beginLoadingMore();
        // Loading more adds the remaining two messages: 10 + 2 = 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        popup.getContentView().findViewById(R.id.kongbai).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup brings the function bar back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.gongneng_lan).getVisibility());

        click(a, R.id.wenti);
        RecyclerView questions = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recyclerView_wenti);
        waitFor(() -> questions.getAdapter().getItemCount() == 1);
        assertEquals("怎么选专业", rowText(questions, 0, R.id.question));
        assertEquals("19:30", rowText(questions, 0, R.id.consultTime));
        c.destroy();
    }

    /** A publish URL that does not parse: the app says so and closes the streaming screen. */
    @Test
    public void badPublishUrlCloses() {
        // The space in the path makes the URL fail to parse.
        Intent intent = new Intent().putExtra("publishUrl", "rtmp://127.0.0.1/live/a b").putExtra("liveId", liveId);
        // A screen that finishes in onCreate goes straight to onDestroy on Android.
        ActivityController<HWCameraStreamingActivity> c = Robolectric.buildActivity(HWCameraStreamingActivity.class, intent).create();
        assertTrue(c.get().isFinishing());
        // The toast explains why the screen closed.
        assertEquals("推流地址有误", ShadowToast.getTextOfLatestToast());
        c.destroy();
    }
}
