/*
 * Fills in and submits LecturerApplication, the lecturer application form, under Robolectric with
 * native graphics, against the fake API server from ApiServerRule. form builds the screen with the
 * extras of the phone-binding path. picker opens the album or camera entry of the photo popup.
 * photo does the same, then writes a JPEG and sends it back as the activity result. From these the
 * tests check the order of the form's checks, what reaches the server, and how the certificate
 * preview follows album and camera results, failed picks and recreation. shown reads one pixel of
 * the preview so that a wait can tell a red shot from a blue one.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.confirm;
import static com.garteno.hdcLecturer.Ui.pick;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.MediaStoreProvider;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/** Real image decoding (native graphics), so that the compressed photo and the preview can be checked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LecturerApplicationTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** The form as binding a phone after a first QQ login opens it (with no "sex" extra on that path). */
    private static Activity form() {
        // The "0" sex that the server receives in applyWithAnAlbumPhoto cannot come from the "sex"
        // extra, which is null here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LecturerApplication.class)
                .putExtra("nickname", "QQ用户").putExtra("gender", "男").putExtra("city", "广东深圳")
                .putExtra("figureurl", "").putExtra("openId2", "QQOPENID").putExtra("phoneNo", "13800138000")
                .putExtra("sex", (String) null);
        return Robolectric.buildActivity(LecturerApplication.class, intent).setup().get();
    }

    /** Taps album (btn1) or camera (btn2) in the popup; returns the picker's intent. */
    private static Intent picker(Activity a, int button) {
        click(a, R.id.xiangguan);
        // The popup is the latest one the application has shown; its btn1 or btn2 starts a picker
        // for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Taps album (btn1) or camera (btn2) in the popup and answers with a w x h photo (album: noise; camera: red if wide, else blue). */
    private static File photo(Activity a, int button, int w, int h) throws IOException {
        click(a, R.id.xiangguan);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera writes where EXTRA_OUTPUT points, so the photo goes to that path; an album
        // pick is answered with a file in the cache dir.
        File file = button == R.id.btn2 ? new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(a.getCacheDir(), "album.jpg");
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seeded with 1, the noise is the same on every run; a noisy JPEG is large, which leaves
        // room for the compression check.
        Random random = new Random(1);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Camera shots are solid red when w > h and solid blue otherwise, e.g. 60x40 red
                // and 40x60 blue, so each new preview can be told from the last.
                image.setRGB(x, y, button == R.id.btn1 ? random.nextInt() : w > h ? 0xff0000 : 0x0000ff);
            }
        }
        ImageIO.write(image, "jpg", file);
        // A camera result carries no data, since the photo is already at the output path; an album
        // result carries the file's URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, button == R.id.btn2 ? null : new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    private static int shown(ImageView preview) {
        // Pixel (10,10) of the shown bitmap, or 0 with no bitmap; 0 fails both colour checks in
        // the tests, so the waits keep polling.
        return preview.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(10, 10) : 0;
    }

    @Test
    public void formChecks() {
        Activity a = form();
        // Each save with a field missing shows one toast, in this order: identity, school,
        // certificate.
        click(a, R.id.baocun);
        assertEquals("讲师身份不得为空", ShadowToast.getTextOfLatestToast());
        click(a, R.id.jiangshi);
        // pick(2) chooses entry 2 of the identity list, shown as 教授 and sent as "2" in
        // applyWithAnAlbumPhoto.
        pick(2);
        click(a, R.id.baocun);
        assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_school, "师范大学");
        click(a, R.id.baocun);
        assertEquals("相关证件不能为空", ShadowToast.getTextOfLatestToast());
        // An empty user store on the server means no save got through while a check failed.
        assertTrue(api.store().users.isEmpty());
    }

    /** Identity, school and an album photo (compressed) are sent with the QQ profile; the notice leads back to login. */
    @Test
    public void applyWithAnAlbumPhoto() throws IOException {
        Map<String, Object> user = api.store().addUser("13800138000", null, null);
        // The application is sent for Constants.userId, so it must name the stored user whose
        // fields are read back below.
        Constants.userId = (String) user.get("userId");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = form();
        click(a, R.id.jiangshi);
        pick(2);
        assertEquals("教授", text(a, R.id.lecturerIdentity));
        // 800x600 of noise, large enough that a recompressed upload is clearly smaller.
        File picked = photo(a, R.id.btn1, 800, 600);
        type(a, R.id.et_school, "师范大学");
        click(a, R.id.baocun);

        // Confirming the notice leads to login with FLAG_ACTIVITY_CLEAR_TASK, so the form's task
        // is cleared.
        confirm("讲师申请已提交，请等待审核通过。");
        assertEquals("讲师申请已通过", ShadowToast.getTextOfLatestToast());
        Intent login = started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        assertEquals("2", user.get("lecturerIdentity"));
        assertEquals("师范大学", user.get("applicationField"));
        assertEquals("QQOPENID", user.get("openId2"));
        // The form had gender 男 and a null sex extra; the server gets "0".
        assertEquals("0", user.get("sex"));
        File sent = api.server().file((String) user.get("certificate"));
        // A non-empty upload smaller than the picked JPEG shows the photo was compressed again
        // before sending.
        assertTrue(sent.length() > 0 && sent.length() < picked.length());
    }
    /** Each camera shot is previewed, the second one too. */
    @Test
    public void cameraShotsArePreviewed() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MediaStoreProvider.install();
        Activity a = form();
        ImageView preview = a.findViewById(R.id.certificate);
        photo(a, R.id.btn2, 60, 40);
        waitFor(() -> Color.red(shown(preview)) > 200 && Color.blue(shown(preview)) < 50);
        // The second, portrait shot must replace the first: the preview has to turn from red to
        // blue.
        photo(a, R.id.btn2, 40, 60);
        waitFor(() -> Color.blue(shown(preview)) > 200 && Color.red(shown(preview)) < 50);
    }

    /** A cancelled camera permission prompt (no results) only says where to grant it. */
    @Test
    public void cancelledPermissionPrompt() {
        Activity a = form();
        // Request code 1 with empty results stands for a prompt dismissed without an answer; the
        // form only shows the settings hint.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertEquals("请在设置中打开相机权限", ShadowToast.getTextOfLatestToast());
    }

    /** An album picture whose file path cannot be found is passed over; the form still asks for one. */
    @Test
    public void unresolvedPictureIsPassedOver() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = form();
        // Nothing answers this content URI, so no file path can be resolved for the picked
        // picture.
        shadowOf(a).receiveResult(picker(a, R.id.btn1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures.example/1")));
        click(a, R.id.jiangshi);
        pick(2);
        type(a, R.id.et_school, "师范大学");
        click(a, R.id.baocun);
        // The unresolved pick left no certificate, so save still stops at the certificate check.
        assertEquals("相关证件不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** After an album picture whose file is gone, the next camera shot is previewed. */
    @Test
    public void cameraShotAfterAFailedPick() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider.install();
        Activity a = form();
        // The URI names a file in the cache dir that was never written.
        shadowOf(a).receiveResult(picker(a, R.id.btn1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.jpg"))));
        ImageView preview = a.findViewById(R.id.certificate);
        photo(a, R.id.btn2, 60, 40);
        // The failed pick does not block the camera: the red shot still reaches the preview.
        waitFor(() -> Color.red(shown(preview)) > 200 && Color.blue(shown(preview)) < 50);
    }

    /** A camera shot whose result reaches the form after it was recreated is previewed. */
    @Test
    public void cameraShotAfterRecreation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MediaStoreProvider.install();
        // Built without extras; only the certificate path is checked here.
        ActivityController<LecturerApplication> c = Robolectric.buildActivity(LecturerApplication.class).setup();
        Intent camera = picker(c.get(), R.id.btn2);
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // One byte is enough because the check compares paths, not pixels.
        Files.write(new File(path).toPath(), new byte[]{1});
        // The new instance must still know the camera output path to show the result delivered
        // after recreation.
        c.recreate();
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // Ui.loaded gives the path the certificate view was loaded from.
        assertEquals(path, Ui.loaded(c.get().findViewById(R.id.certificate)));
    }
}
