// Stand-in for com.luck.picture.lib.config.PictureConfig (PictureSelector 2.x, not served as used).
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Selection mode: several items. */
    public static final int MULTIPLE = 2;
    /** Request code of a picking, as the library's. */
    public static final int CHOOSE_REQUEST = 188;
}
