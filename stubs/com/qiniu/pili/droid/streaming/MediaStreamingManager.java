// Stand-in for com.qiniu.pili.droid.streaming.MediaStreamingManager (PLDroidMediaStreaming, not served). No
// camera, encoder or server behind it: it keeps the settings and reports the states a session goes through,
// on the main thread: resume() gives PREPARING then READY; startStreaming() (from READY, with a publish
// URL) gives CONNECTING then STREAMING; stopStreaming() and pause() while streaming give SHUTDOWN.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class MediaStreamingManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private StreamingProfile profile;
    private StreamingStateChangedListener listener;
    private StreamingState state;

    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
    }

    /**
     * Only keeps the profile and always returns true; the real SDK also opens the camera and
     * microphone and sets up the encoder from these settings.
     */
    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone,
                           WatermarkSetting watermark, StreamingProfile profile) {
        this.profile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.listener = listener;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public synchronized boolean resume() {
        if (profile == null || state != null) return false;
        report(StreamingState.PREPARING);
        report(StreamingState.READY);
        return true;
    }

    public synchronized boolean startStreaming() {
        if (state != StreamingState.READY && state != StreamingState.SHUTDOWN || profile.publishUrl == null) return false;
        report(StreamingState.CONNECTING);
        report(StreamingState.STREAMING);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (state != StreamingState.CONNECTING && state != StreamingState.STREAMING) return false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    public synchronized void pause() {
        stopStreaming();
        state = null;
    }

    public synchronized void destroy() {
        state = null;
        listener = null;
    }

    private void report(final StreamingState newState) {
        state = newState;
        main.post(new Runnable() {
            @Override
            public void run() {
                StreamingStateChangedListener l = listener;
                if (l != null) l.onStateChanged(newState, null);
            }
        });
    }

    /**
     * This and the camera and mirror calls below report success and change nothing, since no
     * camera or encoder is behind this stub; the real SDK acts on the device's camera and the
     * encoded stream.
     */
    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        return true;
    }

    public boolean turnLightOn() {
        return true;
    }

    public boolean turnLightOff() {
        return true;
    }

    public boolean setPreviewMirror(boolean mirror) {
        return true;
    }

    public boolean setEncodingMirror(boolean mirror) {
        return true;
    }

    public void notifyActivityOrientationChanged() {
    }

    /**
     * Both picture-streaming setters ignore their argument here, while the real SDK uses the
     * picture it is given.
     */
    public void setPictureStreamingFilePath(String path) {
    }

    public void setPictureStreamingResourceId(int resourceId) {
    }
}
