// Stand-in for com.tencent.connect.UserInfo (QQ open SDK, not served; no QQ service behind it):
// getUserInfo() hands the listener, on the main thread, the JSON QQ gives for the signed-in user, made from
// the openid (ret 0), or ret -1 when the token has no openid or access token.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject response = new JSONObject();
        String openId = token.getOpenId();
        try {
            if (openId == null || openId.length() < 6 || token.getAccessToken() == null) {
                response.put("ret", -1).put("msg", "未登录");
            } else {
                response.put("ret", 0).put("msg", "").put("nickname", "QQ用户" + openId.substring(0, 6))
                        .put("gender", openId.charAt(0) % 2 == 0 ? "男" : "女").put("province", "").put("city", "")
                        .put("figureurl_qq_2", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
