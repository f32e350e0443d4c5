/*
 * Resizes an activity's content view when the visible window shrinks, so a soft keyboard does not
 * cover input fields. A global layout listener on the content's first child compares the bottom of
 * the visible frame with the last value seen. When it changes, the child's height is set to the
 * visible area or back to match_parent.
 */
package com.garteno.hdcLecturer.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏下软键盘遮挡输入框：键盘弹出时把页面内容缩到可见区域
 */
public class SoftHideKeyBoardUtil {
    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The instance stays alive through the layout listener it registers, so callers need not
        // keep a reference.
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // usableHeightPrevious starts at 0, so the first layout pass always runs the check.
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // 可见区域比整屏少四分之一以上，认为软键盘弹出
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                // Example: screen height 1920 and visible bottom 1000; 920 is more than 480, so
                // the height becomes 1000 minus the parent's top on screen, e.g. 1000 - 72 = 928.
                int[] location = new int[2];
                ((View) mChildOfContent.getParent()).getLocationOnScreen(location);
                params.height = usableHeightNow - location[1];
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
