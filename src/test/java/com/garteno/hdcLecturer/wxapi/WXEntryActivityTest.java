/*
 * Tests WXEntryActivity, the screen that receives WeChat SDK responses. Real SDK response objects
 * are sent through the SDK's MMessageActV2 channel, and the activity is built from the intent that
 * results. One test checks the toast and the finish for a denied sign-in, a cancelled sign-in and
 * a finished share. The other follows a successful sign-in code through the local server's
 * WeChat-style endpoints: first to phone binding, then straight to main once a lecturer has that
 * unionId. weChat() calls those same endpoints so the extras can be compared with the server's
 * answers.
 */
package com.garteno.hdcLecturer.wxapi;

import static com.garteno.hdcLecturer.Ui.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.view.activity.CellphoneNumrbind;
import com.garteno.hdcLecturer.view.activity.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        // The response is written into the bundle in the SDK's own format, so WXEntryActivity
        // reads it the same way it would read a real answer.
        resp.toBundle(args.bundle);
        // The SDK starts an activity in the app's package. Robolectric records that start instead
        // of running it, and the next line picks it up.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** Denied or cancelled sign-in and a finished share each end the callback screen with their toast. */
    @Test
    public void wechatAnswersShowTheirToasts() {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // Each answer builds a new activity, and its finish is already requested by the end of
        // setup.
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

    /** A first WeChat sign-in binds a phone with WeChat's profile; once that user is a lecturer, it opens main. */
    @Test
    public void wechatSignInBindsFirstThenSignsIn() throws Exception {
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // The app exchanges this code at the server for a token and a unionid.
        ok.code = "wx-code";
        Activity a = answer(ok);
        Intent bind = started(a);
        assertEquals(CellphoneNumrbind.class.getName(), bind.getComponent().getClassName());
        String unionId = bind.getStringExtra("unionId");
        // The same code is exchanged again here, so the test expects the server to give the same
        // unionid for the same code.
        JSONObject token = weChat("/sns/oauth2/access_token?appid=" + Constants.APP_ID + "&code=wx-code");
        assertEquals(token.getString("unionid"), unionId);
        // The unionid is passed as the openid parameter, to match what is compared with the
        // binding extras.
        JSONObject profile = weChat("/sns/userinfo?access_token=" + token.getString("access_token") + "&openid=" + unionId);
        assertEquals(profile.getString("nickname"), bind.getStringExtra("nickname"));
        // toString accepts sex whether the JSON holds it as a number or a string. "1" maps to "男"
        // and any other value maps to "女".
        assertEquals("1".equals(profile.get("sex").toString()) ? "男" : "女", bind.getStringExtra("sex"));
        assertTrue(a.isFinishing());

        Map<String, Object> user = api.store().addLecturer("13800138000", "pw");
        // Giving a lecturer this unionId is what turns the same sign-in code from binding into a
        // direct sign-in.
        user.put("unionId", unionId);
        Activity b = answer(ok);
        assertEquals(MainActivity.class.getName(), started(b).getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE, and "sp" is the preferences file the app saves the signed-in
        // user to.
        SharedPreferences sp = b.getSharedPreferences("sp", 0);
        assertEquals(user.get("userId"), sp.getString("userId", null));
        assertEquals(unionId, sp.getString("unionid", null));
    }

    /** What the stand-in of WeChat's sign-in server answers at path. */
    private JSONObject weChat(String path) throws Exception {
        // Requests go over loopback to the port of the server the rule started.
        String url = "http://127.0.0.1:" + api.server().port() + path;
        // try-with-resources closes the response and its body once the JSON has been read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }
}
