/*
 * Screen that hosts one PhotoFragment in the tab_content container of activity_simp and keeps it
 * under the tag "picture" across recreation.
 */
package com.garteno.hdcLecturer.model.multiplechoice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garteno.hdcLecturer.R;
import com.luck.picture.lib.permissions.RxPermissions;

public class PhotoFragmentActivity extends AppCompatActivity {
    private PhotoFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simp);
        // On recreation the fragment manager restores the fragment itself, so it is looked up by
        // tag; adding another would put a second copy on screen.
        if (savedInstanceState == null) {
            fragment = new PhotoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.tab_content, fragment, "picture").show(fragment).commit();
        } else {
            fragment = (PhotoFragment) getSupportFragmentManager().findFragmentByTag("picture");
        }
        new RxPermissions(this);
    }
    
}
