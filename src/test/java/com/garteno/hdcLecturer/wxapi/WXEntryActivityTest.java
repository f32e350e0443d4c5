package com.garteno.hdcLecturer.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.garteno.hdcLecturer.ApiServerRule;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** WeChat's answer reaches the app as WeChat sends it: the SDK's message channel to WXEntryActivity, with WeChat's token. */
    private static Activity answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** Denied or cancelled sign-in and a finished share each end the callback screen with their toast. */
    @Test
    public void wechatAnswersShowTheirToasts() {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(answer(denied).isFinishing());
        assertEquals("拒绝授权微信登录", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answer(cancelled).isFinishing());
        assertEquals("取消了微信登录", ShadowToast.getTextOfLatestToast());

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(answer(shared).isFinishing());
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
    }
}
