// Stand-in for com.sina.weibo.sdk.share.WbShareHandler (Weibo SDK 4.x, not served; no Weibo client behind
// it). The SDK hands a share's result back by starting the sharing activity again (onNewIntent) with the
// result in the intent; here there is no client to share through, so shareMessage() at once hands back a
// failure that way. doResultIntent() reads the result: "_weibo_resp_errcode" 0 is success, 1 cancel,
// anything else a failure.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String ERRCODE = "_weibo_resp_errcode";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        activity.startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(ERRCODE, 2).putExtra("_weibo_resp_errstr", "没有微博客户端"));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        int code = intent == null ? -1 : intent.getIntExtra(ERRCODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
