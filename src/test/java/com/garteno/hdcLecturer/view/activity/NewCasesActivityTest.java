/*
 * Exercises NewCasesActivity, the form for new and edited cases, with real image decoding. The
 * tests cover a cover picture from the album or the camera, the case image grid, school and
 * category picks, the refusal toasts, and submission to the test API server. Submission is tested
 * for a new case and for a rejected case opened for editing from MydetailActivity. photo() writes
 * real JPEG files into the app's files dir. Results from the picker, the camera and the school
 * list are fed back through receiveResult on the activity's shadow. serve() copies files into the
 * server's upload folder so that an edited case can fetch its existing cover and pictures. The
 * store's cases list is checked after each submission.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.pick;
import static com.garteno.hdcLecturer.Ui.row;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static com.garteno.hdcLecturer.Ui.confirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/** Real image decoding (the cover preview and the compression decode the picked files). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class NewCasesActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Grants storage and camera permissions before each test so that the picture flows run without
     * permission prompts, and installs MediaStoreProvider, whose scanned file is where
     * coverByCamera places the shot.
     */
    @Before
    public void logIn() {
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MediaStoreProvider.install();
    }

    /** The form as the case tab's "新建案例" opens it. */
    private Activity openNew() {
        return Robolectric.buildActivity(NewCasesActivity.class).setup().get();
    }

    /** A noisy JPEG photo of the given size, as a camera or album would hold. */
    private static File photo(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same pixels, and so the same file bytes, on every run; noisy
        // pixels keep the encoded file large for its dimensions.
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        try {
            // Files go in the app's files dir under the given name, so reusing a name within one
            // test overwrites the earlier file.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            ImageIO.write(image, "jpg", file);
            return file;
        } catch (IOException e) {
            // A failed write is a setup failure, so it is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Taps the cover, then "从相册选择" (btn1) or "拍照" (btn2) in the popup. */
    private Intent coverSource(Activity a, int button) {
        // R.id.zhibo opens the popup; the chosen button starts an intent for result, which is
        // returned so that the caller can answer it.
        click(a, R.id.zhibo);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Takes the cover photo with the camera. */
    private void coverByCamera(Activity a, File photo) {
        Intent camera = coverSource(a, R.id.btn2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is moved to MediaStoreProvider.scanned, and the activity reads the capture
        // from there once RESULT_OK arrives with no data; assertTrue catches a failed rename.
        assertTrue(photo.renameTo(MediaStoreProvider.scanned));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the grid's add cell and picks the files in the picker. */
    private void addImages(Activity a, File... files) {
        RecyclerView grid = a.findViewById(R.id.recycler);
        // While the grid holds fewer than 9 images, its last cell is the add cell.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        // Several picks come back as ClipData, with the first file as the clip's first item, so at
        // least one file must be passed.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Answers the picker intent that the tap on the add cell started.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** Picks a school in the school list opened from the form and brings the pick back. */
    private void pickSchool(Activity a, int row) {
        click(a, R.id.xuexiao);
        // The test builds the school list from the started intent itself, taps a row, and delivers
        // that activity's result code and intent back to the form.
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectionOfSchools.class.getName(), forResult.intent.getComponent().getClassName());
        Activity schools = Robolectric.buildActivity(SelectionOfSchools.class, forResult.intent).setup().get();
        RecyclerView list = schools.findViewById(R.id.recyclerView);
        // The school list loads from the server, so the test waits until it has more rows than the
        // index to be tapped.
        waitFor(() -> list.getAdapter().getItemCount() > row);
        row(list, row).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(a).receiveResult(forResult.intent, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
    }

    /** Opens the category picker and picks the second column's item at index. */
    private void pickCategory(Activity a, int index) {
        click(a, R.id.fenlei);
        // The picker dialog appears only after a delay, so the test waits for it before picking.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        pick(0, index);
    }

    /** Cover from the album, then from the camera: each is compressed and shown in place of "添加封面". */
    @Test
    public void coverFromAlbumOrCamera() {
        Activity a = openNew();
        Intent album = coverSource(a, R.id.btn1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A 2560×1440 album picture must come out 1280 wide, and the 1440×2560 camera shot below
        // must come out 1280 high, so the longer side is brought to 1280.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("big.jpg", 2560, 1440))));
        assertEquals(View.GONE, a.findViewById(R.id.tou1).getVisibility());
        Drawable cover = ((ImageView) a.findViewById(R.id.tou)).getDrawable();
        assertEquals(1280, cover.getIntrinsicWidth());

        coverByCamera(a, photo("camera.jpg", 1440, 2560));
        assertEquals(1280, ((ImageView) a.findViewById(R.id.tou)).getDrawable().getIntrinsicHeight());
    }

    /** Case images: picked ones fill the grid up to 9 (no add cell then); a removed one frees a cell. */
    @Test
    public void caseImagesAddAndRemove() {
        Activity a = openNew();
        RecyclerView grid = a.findViewById(R.id.recycler);
        // An empty grid holds only the add cell.
        assertEquals(1, grid.getAdapter().getItemCount());
        addImages(a, photo("1.jpg", 40, 30), photo("2.jpg", 40, 30));
        // Two images plus the add cell make 3 cells, with the add cell last.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(row(grid, 2).findViewById(R.id.tv_add).isShown());

        File[] more = new File[8];
        for (int i = 0; i < more.length; i++) {
            more[i] = photo("m" + i + ".jpg", 40, 30);
        }
        // Eight more images on top of the two held would make 10, but the grid holds 9 cells and
        // all of them are images, with no add cell left.
        addImages(a, more);
        assertEquals(9, grid.getAdapter().getItemCount());
        assertTrue(row(grid, 8).findViewById(R.id.fiv).isShown());

        // Deleting one image leaves 8, and the add cell returns as the ninth cell, so the count
        // stays 9.
        row(grid, 0).findViewById(R.id.iv_del).performClick();
        assertEquals(9, grid.getAdapter().getItemCount());
        assertTrue(row(grid, 8).findViewById(R.id.tv_add).isShown());
    }

    /** School from the school list, category from the two-column picker, both shown on the form. */
    @Test
    public void schoolAndCategory() {
        Activity a = openNew();
        pickSchool(a, 0);
        // Row 0 of the school list gives the nation and school joined by "、", the same format the
        // detail screen uses.
        assertEquals("汉族、第一实验小学", text(a, R.id.schoolId));
        pickCategory(a, 1);
        assertEquals("学习、数学", text(a, R.id.typeId));
    }

    /** A storage request that the system cancels (no results) is told as refused. */
    @Test
    public void cancelledStorageRequestIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity a = openNew();
        // Permission results are delivered directly as empty arrays, as when the system cancels a
        // request; the activity must treat empty results as a refusal.
        a.onRequestPermissionsResult(22, new String[0], new int[0]);
        assertEquals("请在设置中打开存储权限", ShadowToast.getTextOfLatestToast());
    }

    /** A new case with all its parts is confirmed, sent, and then held by the server with its images. */
    @Test
    public void submitNewCase() {
        Activity a = openNew();
        type(a, R.id.title, "分数的认识");
        type(a, R.id.summary, "用折纸讲分数");
        coverByCamera(a, photo("cover.jpg", 1600, 900));
        addImages(a, photo("1.jpg", 40, 30), photo("2.jpg", 40, 30));
        pickSchool(a, 0);
        pickCategory(a, 1);
        click(a, R.id.tijiao);
        // Only after this dialog is accepted is the case sent; the test then waits for the form to
        // finish.
        confirm("确定新增该案例信息");
        waitFor(a::isFinishing);

        // The store's case list starts empty, so the submitted case is its first entry.
        Map<String, Object> saved = api.store().cases.get(0);
        assertEquals(Constants.userId, saved.get("userId"));
        assertEquals("分数的认识", saved.get("title"));
        assertEquals("用折纸讲分数", saved.get("summary"));
        // These ids come from the picks above: school row 0 and category index 1.
        assertEquals("1", saved.get("schoolId"));
        assertEquals("12", saved.get("typeId"));
        // api.server().file maps the returned upload path to a local file; a non-empty file shows
        // that the cover bytes arrived.
        assertTrue(api.server().file((String) saved.get("coverImage")).length() > 0);
        List<Map<String, Object>> images = (List<Map<String, Object>>) saved.get("caseImageList");
        assertEquals(2, images.size());
        assertTrue(api.server().file((String) images.get(1).get("imageUrl")).length() > 0);
    }

    /** Each missing part has its toast; pictures removed after a refused try are not counted. */
    @Test
    public void formChecks() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity a = openNew();
        // A denied storage request shows the settings toast, and the form stays usable for the
        // checks below.
        a.onRequestPermissionsResult(22, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中打开存储权限", ShadowToast.getTextOfLatestToast());

        // Fields are checked in order (title, summary, then pictures and cover), and each toast
        // appears only once the earlier fields are filled.
        click(a, R.id.tijiao);
        assertEquals("请输入案列名称", ShadowToast.getTextOfLatestToast());
        type(a, R.id.title, "分数的认识");
        click(a, R.id.tijiao);
        assertEquals("请输入内容简介", ShadowToast.getTextOfLatestToast());
        type(a, R.id.summary, "用折纸讲分数");
        addImages(a, photo("1.jpg", 40, 30));
        click(a, R.id.tijiao);
        // With one case image but no cover, this is the toast shown, the same one a missing cover
        // gives elsewhere.
        assertEquals("案列图片不得为空", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = a.findViewById(R.id.recycler);
        // The only picture is removed after the refused try; with a cover now set, the form must
        // count zero pictures.
        row(grid, 0).findViewById(R.id.iv_del).performClick();
        coverByCamera(a, photo("cover.jpg", 160, 90));
        click(a, R.id.tijiao);
        assertEquals("至少要选择一张案例图片", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog may appear, and nothing may reach the store.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(api.store().cases.isEmpty());
    }

    /** A rejected case opened for editing from its detail: prefilled form; the kept cover and old picture are sent again. */
    @Test
    public void editRejectedCase() throws IOException {
        // The cover and both pictures are placed under the paths the case names so that the form
        // can fetch them; the returned bytes are later compared with what gets uploaded.
        byte[] cover = serve("/upload/c.jpg", photo("c.jpg", 160, 90));
        serve("/upload/1.jpg", photo("1.jpg", 40, 30));
        byte[] kept = serve("/upload/2.jpg", photo("2.jpg", 30, 40));
        Map<String, Object> old = api.store().add(api.store().cases, "caseId", "userId", Constants.userId,
                "title", "分数", "summary", "用折纸讲分数", "publishTime", "2024-05-20 09:30:00", "verifyStatus", "2",
                "rejectReason", "图片不清晰", "nationName", "汉族", "schoolName", "第一实验小学", "schoolId", "1",
                "typeId", "12", "specialityName", "数学", "coverImage", "/upload/c.jpg", "detail", "<p>分数</p>",
                "caseImageList", Arrays.asList(Collections.singletonMap("imageUrl", "/upload/1.jpg"),
                        Collections.singletonMap("imageUrl", "/upload/2.jpg")));
        // The edit form is opened the way a user opens it: the detail loads the rejected case,
        // R.id.xiugai appears, and the intent it starts builds the form.
        Activity detail = Robolectric.buildActivity(MydetailActivity.class, new Intent().putExtra("caseId",
                (String) old.get("caseId"))).setup().get();
        waitFor(() -> detail.findViewById(R.id.xiugai).isShown());
        click(detail, R.id.xiugai);
        Activity a = Robolectric.buildActivity(NewCasesActivity.class, started(detail)).setup().get();
        assertEquals("分数", text(a, R.id.title));
        assertEquals("用折纸讲分数", text(a, R.id.summary));
        assertEquals("汉族、第一实验小学", text(a, R.id.schoolId));
        assertEquals("学习、数学", text(a, R.id.typeId));
        RecyclerView grid = a.findViewById(R.id.recycler);
        // Two existing pictures plus the add cell make 3 cells.
        assertEquals(3, grid.getAdapter().getItemCount());

        type(a, R.id.title, "分数的认识");
        // Category index 2 gives "学习、英语", saved as typeId "13".
        pickCategory(a, 2);
        assertEquals("学习、英语", text(a, R.id.typeId));
        // Removing the first picture leaves only /upload/2.jpg as the picture to send.
        row(grid, 0).findViewById(R.id.iv_del).performClick();
        // The tap is repeated until the confirm dialog appears, because the first taps may come
        // while the existing pictures are still being fetched.
        Ui.clickUntilAsked(a, R.id.tijiao);
        confirm("确定修改该案例信息");
        waitFor(a::isFinishing);

        // The case is updated in place: the store still holds one case, and the old map itself
        // carries the new title and typeId, with verifyStatus set back to "1".
        assertEquals(1, api.store().cases.size());
        assertEquals("分数的认识", old.get("title"));
        assertEquals("13", old.get("typeId"));
        assertEquals("1", old.get("verifyStatus"));
        // The cover was kept, so the uploaded cover must match the served one byte for byte.
        assertArrayEquals(cover, Files.readAllBytes(api.server().file((String) old.get("coverImage")).toPath()));
        List<Map<String, Object>> images = (List<Map<String, Object>>) old.get("caseImageList");
        assertEquals(1, images.size());
        assertArrayEquals(kept, Files.readAllBytes(api.server().file((String) images.get(0).get("imageUrl")).toPath()));
    }

    /** An album item whose content Uri gives no file path: the cover stays missing, and the form says so. */
    @Test
    public void coverFromAlbumWithoutPath() {
        Activity a = openNew();
        Intent album = coverSource(a, R.id.btn1);
        // This content Uri resolves to no file, so no cover is set: the placeholder stays visible
        // and the missing-cover toast appears.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("案列图片不得为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tou1).getVisibility());
    }

    /** Editing: a picture removed after the kept ones were fetched is not sent in place of the one left. */
    @Test
    public void editAfterPicturesFetched() throws IOException {
        serve("/upload/1.jpg", photo("1.jpg", 40, 30));
        byte[] kept = serve("/upload/2.jpg", photo("2.jpg", 30, 40));
        Map<String, Object> old = oldCase("/upload/1.jpg", "/upload/2.jpg");
        Activity a = openEdit(old);
        // The first dialog appears once both pictures are ready; it is cancelled rather than
        // confirmed.
        Ui.clickUntilAsked(a, R.id.tijiao);
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.cancel();
        // The picture is removed after the fetch, so the pictures that are ready to send must
        // follow the grid and drop this one.
        row(a.findViewById(R.id.recycler), 0).findViewById(R.id.iv_del).performClick();
        // The tap right after the removal opens no new dialog; the cancelled one is still the
        // latest.
        click(a, R.id.tijiao);
        assertSame(asked, ShadowDialog.getLatestDialog());
        // Taps are repeated until a different dialog becomes the latest.
        waitFor(() -> {
            click(a, R.id.tijiao);
            return ShadowDialog.getLatestDialog() != asked;
        });
        confirm("确定修改该案例信息");
        waitFor(a::isFinishing);
        List<Map<String, Object>> images = (List<Map<String, Object>>) old.get("caseImageList");
        assertEquals(1, images.size());
        // The one picture sent must be the kept /upload/2.jpg and not the removed picture.
        assertArrayEquals(kept, Files.readAllBytes(api.server().file((String) images.get(0).get("imageUrl")).toPath()));
    }

    /** Editing a case one of whose pictures is gone from the server: the user is told, and without it the case is sent. */
    @Test
    public void editWithPictureGone() throws IOException {
        serve("/upload/1.jpg", photo("1.jpg", 40, 30));
        // "/upload/gone.jpg" is never served, so downloading it fails.
        Map<String, Object> old = oldCase("/upload/1.jpg", "/upload/gone.jpg");
        Activity a = openEdit(old);
        // Submitting starts the downloads, and the missing picture brings up the toast asking the
        // user to choose again.
        click(a, R.id.tijiao);
        waitFor(() -> "图片下载失败，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the failed picture in row 1 lets the next submission ask for confirmation and
        // go through with the one picture left.
        row(a.findViewById(R.id.recycler), 1).findViewById(R.id.iv_del).performClick();
        Ui.clickUntilAsked(a, R.id.tijiao);
        confirm("确定修改该案例信息");
        waitFor(a::isFinishing);
        assertEquals(1, ((List<?>) old.get("caseImageList")).size());
    }

    /** A rejected case of the user with a kept cover and these pictures. */
    private Map<String, Object> oldCase(String... pictures) throws IOException {
        // Every case built here points at /upload/c.jpg, so the cover is served here; the callers
        // serve the pictures. Status "2" is the rejected state that shows R.id.xiugai on the
        // detail.
        serve("/upload/c.jpg", photo("c.jpg", 160, 90));
        List<Map<String, String>> list = new ArrayList<>();
        for (String picture : pictures) {
            list.add(Collections.singletonMap("imageUrl", picture));
        }
        return api.store().add(api.store().cases, "caseId", "userId", Constants.userId, "title", "分数",
                "summary", "用折纸讲分数", "publishTime", "2024-05-20 09:30:00", "verifyStatus", "2", "schoolId", "1",
                "typeId", "12", "coverImage", "/upload/c.jpg", "detail", "<p>分数</p>", "caseImageList", list);
    }

    /** Opens the case's edit form from its detail. */
    private Activity openEdit(Map<String, Object> old) {
        Activity detail = Robolectric.buildActivity(MydetailActivity.class, new Intent().putExtra("caseId",
                (String) old.get("caseId"))).setup().get();
        // R.id.xiugai is shown only after the detail has loaded a rejected case.
        waitFor(() -> detail.findViewById(R.id.xiugai).isShown());
        click(detail, R.id.xiugai);
        return Robolectric.buildActivity(NewCasesActivity.class, started(detail)).setup().get();
    }

    /** Puts the file on the stand-in server under the upload path; returns its bytes. */
    private byte[] serve(String path, File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Writing to the file that api.server().file gives for a path makes that path downloadable
        // from the server.
        Files.write(api.server().file(path).toPath(), bytes);
        return bytes;
    }
}
