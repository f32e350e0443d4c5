// Stand-in for com.luck.picture.lib.tools.PictureFileUtils (PictureSelector 2.x, not served as used): the
// selector's cache directory, which holds the copies of picked content and the camera's photos.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    public static File cacheDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "PictureSelector");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the files in the selector's cache directory. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = cacheDir(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }
}
