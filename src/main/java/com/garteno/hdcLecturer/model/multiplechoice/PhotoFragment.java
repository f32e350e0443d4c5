package com.garteno.hdcLecturer.model.multiplechoice;

import android.support.v4.app.Fragment;

/**
 * PhotoFragmentActivity 中以 "picture" 为标签加入的图片页（目前没有页面打开它）
 */
public class PhotoFragment extends Fragment {
}
