// Stand-in for com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting (PLDroidMediaStreaming, not served).
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
    public void setBluetoothSCOEnabled(boolean enabled) {
    }
}
