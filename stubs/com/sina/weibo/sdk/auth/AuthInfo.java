// Stand-in for com.sina.weibo.sdk.auth.AuthInfo (Weibo SDK 4.x, not served): the app's key, redirect URL
// and scope, which no Weibo service reads here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
