package com.garteno.hdcLecturer.model.multiplechoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.garteno.hdcLecturer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentActivityTest {

    /** The picture page is added to the container, and a recreated screen keeps that one page. */
    @Test
    public void hostsThePicturePage() {
        ActivityController<PhotoFragmentActivity> controller = Robolectric.buildActivity(PhotoFragmentActivity.class).setup();
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.tab_content);
        assertTrue(page instanceof PhotoFragment && "picture".equals(page.getTag()) && page.isResumed());

        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("picture").isResumed());
    }
}
