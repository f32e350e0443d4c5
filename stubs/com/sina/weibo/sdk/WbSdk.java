// Stand-in for com.sina.weibo.sdk.WbSdk (Weibo SDK 4.x, not served; no Weibo client or service behind it).
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
