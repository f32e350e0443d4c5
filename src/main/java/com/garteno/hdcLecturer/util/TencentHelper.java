/*
 * Keeps one process-wide QQ SDK handle, created from the app id in resources on the first
 * getInstance call, and builds share bundles for QQ and QQ Zone on top of it. Each share method
 * fills a bundle with title, summary, target link and image data. It then hands the bundle to the
 * SDK with either the caller's listener or one that ignores every result.
 */
package com.garteno.hdcLecturer.util;

import android.content.Context;
import android.os.Bundle;

import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class TencentHelper {
    private Tencent mTencent;

    private static TencentHelper instance = null;

    /**
     * Only the application context is given to the SDK, and the context parameter isn't stored, so
     * the helper keeps no reference to the first caller's activity.
     */
    private TencentHelper(Context context) {
        String qq_app_id = context.getString(R.string.qq_app_id);
        mTencent = Tencent.createInstance(qq_app_id, context.getApplicationContext());
    }
    public Tencent getTencent() {
        return mTencent;
    }

    /**
     * Synchronized so two threads can't both see null and create two handles; later calls ignore
     * their context argument.
     */
    public static synchronized TencentHelper getInstance(Context context) {
        if(instance == null) {
            instance = new TencentHelper(context);
        }
        return instance;
    }

    /**
     * 分享到QQ
     *
     * @param title    分享标题
     * @param summary  分享摘要
     * @param imageUrl 图片url
     */
    public void shareToQQ(BaseActivity activity,String title, String summary, String targetUrl, String imageUrl) {
        // Delegates with a new no-op listener, so the caller gets no report of success, failure or
        // cancel.
        shareToQQ(activity,title, summary, targetUrl, imageUrl, new DefaultUiListener());
    }

    /**
     * 分享到QQ
     *
     * @param title    分享标题
     * @param summary  分享摘要
     * @param imageUrl 图片url
     */
    public void shareToQQ(BaseActivity activity,String title, String summary, String targetUrl, String imageUrl, IUiListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageUrl", imageUrl);
        mTencent.shareToQQ(activity, bundle, listener);
    }

    /**
     * 分享到QQ空间
     *
     * @param title       分享标题
     * @param summary     分享摘要
     * @param targetUrl   分享跳转url
     * @param imageUrlList 分享图片url列表
     */ public void shareToQQZone(BaseActivity activity, String title, String summary, String targetUrl, ArrayList<String> imageUrlList) {
        shareToQQZone(activity,title, summary, targetUrl, imageUrlList, new DefaultUiListener());
    }

    /**
     * 分享到QQ空间
     *
     * @param title        分享标题
     * @param summary      分享摘要
     * @param targetUrl    分享跳转url
     * @param imageUrlList 分享图片url列表
     */
    public void shareToQQZone(BaseActivity activity, String title, String summary, String targetUrl, ArrayList<String> imageUrlList, IUiListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        // Unlike the QQ share, imageUrl here holds a list of strings, not a single string.
        bundle.putStringArrayList("imageUrl", imageUrlList);
        mTencent.shareToQzone(activity, bundle, listener);
    }

    /**
     * Fallback for shares made without a listener: completion, error and cancel are all accepted
     * and dropped.
     */
    private class DefaultUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
