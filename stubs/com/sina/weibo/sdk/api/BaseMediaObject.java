// Stand-in for com.sina.weibo.sdk.api.BaseMediaObject (Weibo SDK 4.x, not served): the fields of a shared
// item.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String title;
    public String actionUrl;
    public String description;
    public String identify;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
