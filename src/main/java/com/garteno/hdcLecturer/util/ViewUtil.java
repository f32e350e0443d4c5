/*
 * Registers a pre-draw callback on a view's tree so sizes are known when the listener runs, either
 * once or before every draw.
 */
package com.garteno.hdcLecturer.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {

    /**
     * 获取View视图树状态完成后的回调对象，此时会同时获取到View的大小等信息
     *
     * @param view
     * @param listener
     */
    public static void callbackPreDraw(final View view, final boolean shouldRepeat, final CallbackPreDrawListener listener) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (listener != null) {
                            listener.onPreDraw(view);
                        }
                        if (!shouldRepeat) {
                            // Fetches the observer again instead of reusing vto, since the one
                            // captured at registration may no longer be alive by now.
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Returning true lets the frame draw.
                        return true;
                    }
                }
        );
    }

    public interface CallbackPreDrawListener {
        void onPreDraw(View view);
    }
}
