// Stand-in for com.tencent.connect.auth.QQToken (QQ open SDK, not served): the signed-in user's openid and
// access token.
package com.tencent.connect.auth;

public class QQToken {
    private String openId, accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
