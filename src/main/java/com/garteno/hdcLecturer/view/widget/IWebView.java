/*
 * A WebView that, on each touch event, tells a registered ITouch listener whether one pointer or
 * several are down, then handles the event normally.
 */
package com.garteno.hdcLecturer.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 告诉外层当前是单指还是多指触摸的 WebView，外层 ScrollView 据此决定是否拦截
 */
public class IWebView extends WebView {
    /**
     * Null until setITouch; without a listener the view behaves as a plain WebView.
     */
    private ITouch mITouch;

    public interface ITouch {
        void onTouchPointerSingle();

        void onTouchPointerMult();
    }

    public IWebView(Context context) {
        super(context);
    }

    public IWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setITouch(ITouch iTouch) {
        mITouch = iTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mITouch != null) {
            // Two or more pointers count as a multi-touch gesture.
            if (event.getPointerCount() > 1) {
                mITouch.onTouchPointerMult();
            } else {
                mITouch.onTouchPointerSingle();
            }
        }
        return super.onTouchEvent(event);
    }
}
