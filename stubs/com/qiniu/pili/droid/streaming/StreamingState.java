// Stand-in for com.qiniu.pili.droid.streaming.StreamingState (PLDroidMediaStreaming, not served).
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, DISCONNECTED
}
