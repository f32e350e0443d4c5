/*
 * Wraps an injected Context to resolve drawables and colors across API levels, build
 * android.resource URIs for drawables, and choose a cache directory for temporary profile image
 * files.
 */
package com.garteno.hdcLecturer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import java.io.File;

import javax.inject.Inject;

public class ResourceHelper {

    private Context mContext;

    @Inject
    public ResourceHelper(Context context) {
        this.mContext = context;
    }

    public Uri getDrawableUri(@DrawableRes int id) {
        Resources resources = mContext.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(id)
                + '/' + resources.getResourceTypeName(id)
                + '/' + resources.getResourceEntryName(id));
    }

    public Drawable getDrawable(@DrawableRes int id) {
        // Context.getDrawable exists from API 21. Older devices use Resources.getDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mContext.getDrawable(id);
        } else {
            return mContext.getResources().getDrawable(id);
        }
    }

    /**
     * 获得颜色
     */
    public int getColor(@ColorRes int id) {
        // Context.getColor exists from API 23; below that, Resources.getColor is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mContext.getColor(id);
        } else {
            return mContext.getResources().getColor(id);
        }
    }

    /**
     * 获得缓存目录
     */
    public File getCacheDir() {
        File cacheDir = null;
            // getExternalCacheDir returns null when shared storage is unavailable, and then the
            // internal cache directory is used instead.
            cacheDir = mContext.getExternalCacheDir();
        if (cacheDir == null)
            cacheDir = mContext.getCacheDir();
        return cacheDir;
    }

    /**
     * 生成头像URI
     */
    public Uri generateProfileImageUri() {
        File dir = getCacheDir();
        // The millisecond timestamp gives names such as tmp_<millis>.jpg. Only the URI is built;
        // no file is created on disk.
        String filename = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(dir.getPath(), filename);
        return Uri.fromFile(file);
    }
}
