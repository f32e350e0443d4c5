/*
 * A GL surface view that turns touch input into two listener callbacks: single taps, and a zoom
 * level kept between 0 and 1. Every touch event goes to both a scale detector and a gesture
 * detector, and the view consumes every event. The zoom level is kept in mZoom and builds up
 * across separate pinch gestures.
 */
package com.garteno.hdcLecturer.model.zhibo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 推流的相机预览，MediaStreamingManager 在其上绘制；单击和双指缩放交给 Listener
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        /**
         * @param factor 缩放比例，0 为不缩放，1 为最大
         */
        boolean onZoomValueChanged(float factor);
    }

    private Listener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * The current zoom; it starts at 0 and onScale keeps it clamped to the range 0 to 1.
     */
    private float mZoom;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees each event first; returning true keeps this view receiving the
        // rest of every gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void initialize(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener set, the tap is reported as not handled.
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Adds this frame's scale change to the zoom: from 0.5 with factor 1.2 it becomes
                // 0.7; from 0.5 with factor 0.4 it would be -0.1, which is clamped to 0.
                mZoom = Math.max(0f, Math.min(1f, mZoom + detector.getScaleFactor() - 1f));
                if (mListener != null) {
                    mListener.onZoomValueChanged(mZoom);
                }
                // 已计入 mZoom，下次从当前比例算起
                return true;
            }
        });
    }
}
