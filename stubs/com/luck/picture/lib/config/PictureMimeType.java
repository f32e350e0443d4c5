// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector 2.x, not served as used).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** Any media: images, videos and audio. */
    public static int ofAll() {
        return 0;
    }
}
