// Stand-in for com.qiniu.pili.droid.streaming.StreamingEnv (PLDroidMediaStreaming, not served; no device,
// no streaming server): the SDK's process-wide setup.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public final class StreamingEnv {

    public static void init(Context context) {
    }
}
