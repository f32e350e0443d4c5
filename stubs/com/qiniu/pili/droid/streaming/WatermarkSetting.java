// Stand-in for com.qiniu.pili.droid.streaming.WatermarkSetting (PLDroidMediaStreaming, not served): the type
// of prepare's watermark argument, which callers leave null.
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
