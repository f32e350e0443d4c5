// Stand-in for com.sina.weibo.sdk.api.TextObject (Weibo SDK 4.x, not served).
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
