/*
 * Robolectric tests of PhotoFragmentActivity. One checks that it hosts a single PhotoFragment
 * tagged "picture" in tab_content, also after the activity is recreated. The other drives the
 * picture grid as a user would: the add cell starts the picker, a two-picture result fills the
 * grid, and a delete mark removes a picture.
 */
package com.garteno.hdcLecturer.model.multiplechoice;

import static com.garteno.hdcLecturer.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.garteno.hdcLecturer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentActivityTest {

    /** The picture page is added to the container, and a recreated screen keeps that one page. */
    @Test
    public void hostsThePicturePage() {
        ActivityController<PhotoFragmentActivity> controller = Robolectric.buildActivity(PhotoFragmentActivity.class).setup();
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.tab_content);
        // The page must be in the container, carry the "picture" tag and be resumed after setup.
        assertTrue(page instanceof PhotoFragment && "picture".equals(page.getTag()) && page.isResumed());

        controller.recreate();
        // Exactly one fragment after recreate fails the test if a fresh page is added on top of
        // the restored one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("picture").isResumed());
    }

    /** Opened by explicit intent: the add cell opens the picker, the two picked pictures fill the grid, a delete mark removes one. */
    @Test
    public void picksAndRemovesPictures() {
        Activity a = Robolectric.buildActivity(PhotoFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoFragmentActivity.class)).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler);
        // An empty grid shows only the add cell.
        assertEquals(1, grid.getAdapter().getItemCount());
        // Ui.row lays out the list first, so the view holder for position 0 exists to be clicked.
        row(grid, 0).performClick();

        // The add cell starts the picker for a result, and the result is later delivered against
        // this same intent.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Two file URIs in one ClipData stand for a multiple selection from the picker.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(a.getFilesDir(), "1.jpg")));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(a.getFilesDir(), "2.jpg"))));
        Intent data = new Intent();
        data.setClipData(clip);
        // receiveResult hands the result to the activity as onActivityResult would.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
        // Two pictures plus the add cell give three cells.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Picture cells show the image view, and the add cell stays last.
        assertTrue(row(grid, 1).findViewById(R.id.fiv).isShown());
        assertTrue(row(grid, 2).findViewById(R.id.tv_add).isShown());

        // Deleting the first picture leaves one picture and the add cell, which moves to position
        // 1.
        row(grid, 0).findViewById(R.id.iv_del).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(row(grid, 1).findViewById(R.id.tv_add).isShown());
    }
}
