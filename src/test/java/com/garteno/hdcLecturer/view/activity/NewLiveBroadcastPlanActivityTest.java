/*
 * Robolectric tests for the live-broadcast plan form, run against the fake backend from
 * ApiServerRule, whose store the tests seed and then inspect. Each test builds the form, drives it
 * with the Ui helpers (tap, type, pick, confirm) and checks toasts, view texts and the stored
 * plans. The cover helpers answer the popup shown by tapping zhibo with a PNG that photo()
 * generates.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.confirm;
import static com.garteno.hdcLecturer.Ui.pick;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.MediaStoreProvider;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Native graphics give real bitmap encoding, which the checks that a compressed cover comes out
 * smaller depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewLiveBroadcastPlanActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Before
    public void lecturer() {
        MediaStoreProvider.install();
        // The new lecturer's userId becomes the logged-in user, which a saved plan must carry.
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        // Constants are static, so they are reset before every test: year to 0 and both fenlei
        // fields to -1.
        Constants.year = 0;
        Constants.fenlei1 = -1;
        Constants.fenlei2 = -1;
    }
    /** Taps the cover and one of the popup's buttons (btn1 album, btn2 camera). */
    private static void coverPopup(Activity form, int button) {
        click(form, R.id.zhibo);
        // The popup is not among the form's views, so it is found as the application's latest
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        // Runs the posted work so the picker intent has been started before callers read it.
        ShadowLooper.idleMainLooper();
    }

    /** Picks the photo in the album for the cover. */
    static void coverFromAlbum(Activity form, File photo) {
        // Storage access is granted first so the album button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        coverPopup(form, R.id.btn1);
        Intent album = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** D12: the cover comes from the camera (once allowed) or the album, compressed, and replaces the add-photo sign. */
    @Test
    public void coverFromCameraOrAlbum() throws IOException {
        Activity form = Robolectric.buildActivity(NewLiveBroadcastPlanActivity.class).setup().get();
        coverPopup(form, R.id.btn2);
        // Without permission the first tap only requests the camera; the denied and granted
        // answers are then delivered by hand.
        assertEquals(Manifest.permission.CAMERA, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        form.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中打开相机权限", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tou1).getVisibility());

        // Drops the intents recorded so far, so the next one read is the one started after the
        // grant.
        shadowOf(form).clearNextStartedActivities();
        form.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the shot is written beforehand to the file that
        // MediaStoreProvider.scanned names.
        File shot = photo(MediaStoreProvider.scanned);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.GONE, form.findViewById(R.id.tou1).getVisibility());
        // Compressed output lands in luban_disk_cache: one file after the shot, smaller than it,
        // and a second file after the album pick.
        File[] compressed = new File(form.getExternalCacheDir(), "luban_disk_cache").listFiles();
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].length() < shot.length());

        coverFromAlbum(form, photo(new File(form.getCacheDir(), "album/p.png")));
        assertEquals(2, new File(form.getExternalCacheDir(), "luban_disk_cache").listFiles().length);
    }
    /** D15 and D16's checks: a past time is refused, and each missing field is named in turn; nothing is saved. */
    @Test
    public void timeAndMissingFields() {
        Activity form = Robolectric.buildActivity(NewLiveBroadcastPlanActivity.class).setup().get();
        click(form, R.id.tijiao);
        assertEquals("请选择预定时间", ShadowToast.getTextOfLatestToast());
        click(form, R.id.shijian);
        // pick() accepts the picker as it opens, which counts as past and leaves the time empty;
        // pick(1) gives a time in the next year, shown as year-month-day, two spaces, hour:minute.
        pick();
        assertEquals("请勿选择过去时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.time));
        click(form, R.id.shijian);
        pick(1);
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertTrue(text(form, R.id.time).matches(nextYear + "-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));

        // Each further submit names the next missing field: topic, then summary, then cover.
        click(form, R.id.tijiao);
        assertEquals("请输入直播话题", ShadowToast.getTextOfLatestToast());
        type(form, R.id.title, "高考志愿怎么填");
        click(form, R.id.tijiao);
        assertEquals("请输入内容简介", ShadowToast.getTextOfLatestToast());
        type(form, R.id.summary, "填报技巧");
        click(form, R.id.tijiao);
        assertEquals("直播封面不得为空", ShadowToast.getTextOfLatestToast());
        assertTrue(api.store().plans.isEmpty());
    }

    /** D3, D14, D16: the live tab's new-plan button opens the form; with a category, a time, texts and a cover a new plan is saved. */
    @Test
    public void newPlanFromTheLiveTab() throws IOException {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.liebiao_btn);
        // The intent the live tab started is used to build the form, so it opens just as it does
        // from the tab.
        Intent open = Ui.started(main);
        assertEquals(NewLiveBroadcastPlanActivity.class.getName(), open.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(NewLiveBroadcastPlanActivity.class, open).setup().get();

        click(form, R.id.fenlei);
        // The category dialog may show after the tap returns, so the test waits for it before
        // picking.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // This choice is shown as the text checked below and saved as typeId 12.
        pick(1, 1);
        assertEquals("学习、数学", text(form, R.id.typeId));
        click(form, R.id.shijian);
        pick(1);
        type(form, R.id.title, "高考志愿怎么填");
        type(form, R.id.summary, "填报技巧");
        File photo = photo(new File(form.getCacheDir(), "album/p.png"));
        coverFromAlbum(form, photo);
        click(form, R.id.tijiao);
        confirm("确定新增直播计划？");
        assertTrue(form.isFinishing());

        Map<String, Object> plan = api.store().plans.get(0);
        assertEquals(Constants.userId, plan.get("userId"));
        assertEquals("高考志愿怎么填", plan.get("title"));
        assertEquals("填报技巧", plan.get("summary"));
        assertEquals(text(form, R.id.time), plan.get("planTime"));
        assertEquals("12", plan.get("typeId"));
        // The uploaded cover is smaller than the picked photo, so it was compressed before upload.
        assertTrue(api.server().file((String) plan.get("cover")).length() < photo.length());
    }

    /** D16 on a rejected plan, opened with the extras D11 passes: the form is filled in, and the kept cover and new category go onto the same plan. */
    @Test
    public void editRejectedPlan() throws IOException {
        api.store().autoApprove = false;
        // The old cover's bytes are placed on the server and kept, to show at the end that an
        // untouched cover is sent back byte for byte.
        byte[] cover = Files.readAllBytes(photo(api.server().file("/upload/old.jpg")).toPath());
        // Seeded as rejected (verifyStatus 2); add returns the stored map, so later asserts read
        // this same plan after the edit.
        Map<String, Object> plan = api.store().add(api.store().plans, "liveId", "userId", Constants.userId,
                "title", "旧标题", "summary", "旧简介", "planTime", "2030-01-01  10:00", "cover", "/upload/old.jpg",
                "schoolId", "1", "typeId", "1", "verifyStatus", "2", "rejectReason", "封面不清晰");
        // The form fills itself in from these extra keys, spelled as here; liveId ties the save to
        // the seeded plan.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), NewLiveBroadcastPlanActivity.class)
                .putExtra("liveId", (String) plan.get("liveId")).putExtra("Cover", "/upload/old.jpg")
                .putExtra("Title", "旧标题").putExtra("summary1", "旧简介").putExtra("schoolName1", "汉族、第一实验小学")
                .putExtra("schoolid", "1").putExtra("belongTypeName1", "兴趣 、绘画").putExtra("belongTypeid", "1")
                .putExtra("planTime1", "2030-01-01  10:00");
        Activity form = Robolectric.buildActivity(NewLiveBroadcastPlanActivity.class, edit).setup().get();
        assertEquals("旧标题", text(form, R.id.title));
        assertEquals("旧简介", text(form, R.id.summary));
        assertEquals("汉族、第一实验小学", text(form, R.id.schoolId));
        assertEquals("兴趣 、绘画", text(form, R.id.typeId));
        assertEquals("2030-01-01  10:00", text(form, R.id.time));

        click(form, R.id.fenlei);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // pick(1, 2) gives typeId 13, where pick(1, 1) gave 12.
        pick(1, 2);
        type(form, R.id.title, "新标题");
        Ui.clickUntilAsked(form, R.id.tijiao);
        confirm("确定修改直播计划？");
        assertTrue(form.isFinishing());

        // Still one plan: it was updated in place, with its status reset to 0 and its schoolId
        // kept.
        assertEquals(1, api.store().plans.size());
        assertEquals("新标题", plan.get("title"));
        assertEquals("13", plan.get("typeId"));
        assertEquals("1", plan.get("schoolId"));
        assertEquals("0", plan.get("verifyStatus"));
        assertArrayEquals(cover, Files.readAllBytes(api.server().file((String) plan.get("cover")).toPath()));
    }

    /** A photo of some 200 KB, as a camera or the album hands it over. */
    static File photo(File file) throws IOException {
        // 120,000 pixels of random colour barely compress as PNG, so any real compression shows as
        // a smaller file.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes every generated photo identical across runs.
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        // album/p.png sits in a subfolder, which must exist before the write.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
