/*
 * Robolectric tests for the profile editing screen, opened from the mine tab that
 * MyFragmentTest.mineTab builds for a lecturer seeded through user(). Tests change fields through
 * pickers and typing, attach pictures through the popup that photo() answers, save, and then read
 * the same user map in the fake store, which the save updates in place. Camera pictures are
 * simulated by writing bytes to the file named in the intent's EXTRA_OUTPUT before returning a
 * result without data.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.click;
import static com.garteno.hdcLecturer.Ui.pick;
import static com.garteno.hdcLecturer.Ui.started;
import static com.garteno.hdcLecturer.Ui.text;
import static com.garteno.hdcLecturer.Ui.type;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.MediaStoreProvider;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.Ui;
import com.garteno.hdcLecturer.view.fragment.MyFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private Map<String, Object> user() {
        // addLecturer returns the stored user map, so the fields put here are what the screen
        // loads and what the save later changes.
        Map<String, Object> u = api.store().addLecturer("13812345678", "x");
        u.put("nickName", "王老师");
        u.put("userName", "王明");
        // sex 1 is shown as 女 and lecturerIdentity 0 as 本科在读学长; after picking 男 and 教授, the save
        // stores sex 0 and lecturerIdentity 2.
        u.put("sex", "1");
        u.put("lecturerIdentity", "0");
        u.put("city", "北京");
        return u;
    }

    private static Activity open(Activity mine) {
        // Tapping tou on the mine tab starts the screen, and that started intent is used to build
        // it.
        click(mine, R.id.tou);
        return Robolectric.buildActivity(PersonalInformationActivity.class, started(mine)).setup().get();
    }

    /** Taps a picture, then album (btn1) or camera (btn2) in the popup; returns the picker's intent. */
    private static Intent photo(Activity a, int picture, int button) {
        click(a, picture);
        // The popup is found as the application's latest one, not among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // Pictures are requested for a result, so the intent is read from the for-result queue.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Sex, birthday, identity and city through their pickers; avatar from the album, certificate by camera. */
    @Test
    public void editWithPickersAndPhotos() throws Exception {
        Map<String, Object> u = user();
        Activity a = open(MyFragmentTest.mineTab(u).get());
        assertEquals("王老师", text(a, R.id.nicknam));
        assertEquals("13812345678", text(a, R.id.phoneNo));
        assertEquals("女", text(a, R.id.sex));
        assertEquals("本科在读学长", text(a, R.id.lecturerIdentity));

        click(a, R.id.xingbie);
        pick("男");
        click(a, R.id.chushengriqi);
        // The date picker takes year, month and day, and the field shows them joined by dashes.
        pick("1990", "05", "12");
        click(a, R.id.jiangshi);
        pick("教授");
        type(a, R.id.city, "上海");
        assertEquals("男", text(a, R.id.sex));
        assertEquals("1990-05-12", text(a, R.id.birthday));
        assertEquals("教授", text(a, R.id.lecturerIdentity));

        // The provider is installed only now, before the pictures; both permissions are granted up
        // front so neither button stops to ask.
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(a.getCacheDir(), "album.jpg");
        // Distinct byte contents let each upload be traced to its source file.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        Intent album = photo(a, R.id.image, R.id.btn1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent camera = photo(a, R.id.certificate, R.id.btn2);
        // The camera intent names where the photo must go; writing there plays the camera's part,
        // and the result then carries no data.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), new byte[]{4, 5});
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        click(a, R.id.baocun);
        waitFor(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", u.get("sex"));
        assertEquals("1990-05-12", u.get("birthday"));
        assertEquals("2", u.get("lecturerIdentity"));
        assertEquals("上海", u.get("city"));
        // Both uploads keep the exact bytes, so these pictures are sent without recompression.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(api.server().file((String) u.get("image")).toPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(api.server().file((String) u.get("certificate")).toPath()));
    }

    /** The saved nickname is shown by the "我的" tab when it is back in front. */
    @Test
    public void saveShownByTheTab() {
        Map<String, Object> u = user();
        ActivityController<MainActivity> mine = MyFragmentTest.mineTab(u);
        // The mine tab is paused and stopped while the profile screen is in front, so its later
        // restart shows whether it reloads.
        Activity a = open(mine.pause().stop().get());
        type(a, R.id.nicknam, "李老师");
        click(a, R.id.baocun);
        waitFor(a::isFinishing);
        assertEquals("李老师", u.get("nickName"));
        // Fields left unchanged are sent back as they were loaded.
        assertEquals("1", u.get("sex"));

        // The tab reloads on coming back, and the new nickname arrives asynchronously, hence the
        // wait.
        mine.restart().resume();
        waitFor(() -> "李老师".equals(text(mine.get(), R.id.name)));
    }

    /** Each new camera photo is previewed, the second one too (not the path kept before). */
    @Test
    public void everyCameraPhotoIsPreviewed() throws Exception {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity a = open(MyFragmentTest.mineTab(user()).get());
        // Two rounds: the second preview must show the second photo's path, not the first one's.
        for (int i = 0; i < 2; i++) {
            cameraPhotoIsPreviewed(a);
        }
    }

    /** Takes an avatar photo with the camera and checks that the preview shows that file. */
    private static void cameraPhotoIsPreviewed(Activity a) throws Exception {
        Intent camera = photo(a, R.id.image, R.id.btn2);
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Files.write(Paths.get(path), new byte[]{1});
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(path, Ui.loaded(a.findViewById(R.id.image)));
    }

    /** After an album picture whose file is gone, the next camera photo is previewed. */
    @Test
    public void cameraPhotoAfterAFailedPick() throws Exception {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = open(MyFragmentTest.mineTab(user()).get());
        Intent album = photo(a, R.id.image, R.id.btn1);
        // gone.jpg is never created, so this album pick points at a missing file.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.jpg"))));
        cameraPhotoIsPreviewed(a);
    }
}
