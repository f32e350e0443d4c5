/*
 * Application entry that, on creation, initialises the streaming environment, registers the WeChat
 * API, publishes itself through a static field and initialises Umeng.
 */
package com.garteno.hdcLecturer;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.garteno.framework.AndroidApplication;
import com.google.gson.Gson;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

public class HdcCustomerApplication extends AndroidApplication {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static HdcCustomerApplication applicationInstance;

    @Override public void onCreate() {
        super.onCreate();
        StreamingEnv.init(getApplicationContext());
        registToWX();
        // Assigned after the SDK setup, so code run during those calls still sees
        // applicationInstance unset.
        applicationInstance = this;
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"");

    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Lollipop and later runtimes load multiple dex files natively, so MultiDex is only
        // installed on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }
    }
    // 微信注册
    public static IWXAPI mWxApi;
    private void registToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        mWxApi.registerApp(APP_ID);

    }
    public Gson getGson() {
        // Returns a fresh Gson on every call; nothing is cached.
        return new Gson();
    }
}
