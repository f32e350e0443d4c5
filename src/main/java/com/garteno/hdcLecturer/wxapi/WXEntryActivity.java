/*
 * Finishes a WeChat login or share that the app started. `initialize` passes the launching intent
 * to the shared WeChat API object, which calls back `onResp`. A share result only shows a message
 * and closes the screen. A login result goes through a chain of calls: the authorization code is
 * swapped for an access token and unionid, the user profile is fetched, then the bind-flag query
 * and the login request run on the use-case executor. Along the way, the profile fields and
 * `mRequest` are filled in step by step from background callbacks, and the later subscribers read
 * them.
 */
package com.garteno.hdcLecturer.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.garteno.framework.executor.LoadingUseCaseExecutor;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.HdcCustomerApplication;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.LoginDot;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.ActivityNavigator;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.view.activity.CellphoneNumrbind;
import com.garteno.hdcLecturer.view.activity.LecturerApplication;
import com.garteno.hdcLecturer.view.activity.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /**
     * Compared with `resp.getType()` so that `onResp` can tell a login answer from a share answer;
     * any other type is ignored.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享

    private Context mContext;
    SharedPreferences sp;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private String sex;
    /**
     * Holds the default value until the profile arrives; `getUserMesg` changes it to "男" only when
     * WeChat reports sex "1", so "0", "2" or any other value keeps "女".
     */
    private String sexStr="女";
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        mContext = this;
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The answer leads to requests on the use-case executor, which is ready only from here.
        HdcCustomerApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp:------>");
        String result = "";
        Log.i(TAG, "error_code:---->" + resp.errCode);
        int type = resp.getType();
        // Denial always closes the screen. On cancel, the message stays empty and the screen stays
        // open when the type is neither login nor share. Any other error code is ignored, and the
        // screen stays open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showMessage("拒绝授权微信登录");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (type == RETURN_MSG_TYPE_LOGIN) {

                    result = "取消了微信登录";
                    finish();
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    result = "取消了微信分享";
                    finish();
                }
                showMessage(result);
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    // The cast holds because a login-type answer carries a `SendAuth.Resp`; the
                    // code is then exchanged for a token.
                    String code = ((SendAuth.Resp) resp).code;
                    Log.i(TAG, "code received");
                    getAccess_token(code);
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    result = "微信分享成功";
                    showMessage(result);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    private void getAccess_token(String code) {

        // The base host can be replaced through the `hdcLecturer.wxApiUrl` system property and
        // otherwise is the public WeChat API. The app id, secret and code are joined into the
        // query string exactly as they are.
        String path = System.getProperty("hdcLecturer.wxApiUrl", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" + Constants.APP_ID + "&secret=" + Constants.AppSecret + "&code=" + code + "&grant_type=authorization_code";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(path)
                .build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own background thread, so every failure goes through
        // `loginFailed`, which hops to the UI thread.
        call.enqueue(new Callback() {
            /**
             * 请求失败
             */
            @Override
            public void onFailure(Call call, IOException e) {
                loginFailed();
            }

            /**
             * 请求完成
             */
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //返回json字符串
                    String result = response.body().string();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // `getString` throws `JSONException` when a key is absent, for example on
                        // an error body with no `unionid`, and that leads to `loginFailed`. The
                        // unionid is kept in the field for the later intents and preferences.
                        unionid = jsonObject.getString("unionid").trim();
                        String access_token = jsonObject.getString("access_token").trim();


                        getUserMesg(access_token, unionid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loginFailed();
                    }
                } else {
                    // On the success path, `string()` reads the body and closes it; this branch
                    // closes the response because the body is never read.
                    response.close();
                    loginFailed();
                }
            }
        });
    }

    /**
     * 访问微信服务器获得用户信息
     * @param access_token
     * @param unionid
     */
    private void getUserMesg(final String access_token, final String unionid) {
        // The `unionid` from the token step is sent as the `openid` parameter of the profile
        // request.
        String path = System.getProperty("hdcLecturer.wxApiUrl", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + access_token + "&openid=" + unionid;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(path)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("登录微信异常", e.toString());
                loginFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //返回json字符串
                    String result = response.body().string();

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        nickname = jsonObject.getString("nickname");
                        // `get(...).toString()` accepts sex sent either as a number or as a
                        // string; for example, numeric 1 becomes "1" and matches below.
                        sex = jsonObject.get("sex").toString();
                        headimgurl = jsonObject.getString("headimgurl");
                        if ("1".equals(sex)) {
                            sexStr = "男";
                        }
                        // `mRequest` is shared: only `unionId` is set for the bind-flag query, and
                        // `BindFlagSubscriber` later adds the login fields to the same object. The
                        // query runs without the loading indicator.
                        mRequest.unionId = unionid;
                        ((LoadingUseCaseExecutor) getUseCaseExecutor())
                                .setShowLoading(false).setObservable(mHttpRepository.getThirdPartyBindFlag(mRequest))
                                .execute(new BindFlagSubscriber());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("登录微信异常1", e.toString());
                        loginFailed();
                    }

                } else {
                    response.close();
                    loginFailed();
                }
            }
        });
    }

    /**
     * 微信登录未能完成：提示用户并关闭本页（OkHttp 的回调不在主线程）
     */
    private void loginFailed() {
        // Both `showMessage` and `finish` touch the UI, and every caller runs on an OkHttp thread.
        runOnUiThread(() -> {
            showMessage("微信登录失败");
            finish();
        });
    }

    /**
     *绑定手机状态订阅
     */
    private class BindFlagSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // A bind flag of "0" opens phone binding with the WeChat profile and closes this
            // screen. A flag of "1" goes on to log in. If neither flag matches, a status of "0"
            // shows the server message; otherwise nothing happens.
            if ("0".equals(response.getBindFlag())) {//0：未绑定手机
                Intent intent = new Intent(WXEntryActivity.this, CellphoneNumrbind.class);
                intent.putExtra("nickname", nickname);
                intent.putExtra("sex", sexStr);
                intent.putExtra("headimgurl", headimgurl);
                intent.putExtra("unionId", unionid);
                startActivity(intent);
                finish();

            } else if ("1".equals(response.getBindFlag())) {
                // The login request reuses `mRequest`, adding device type "1", flag "1" and the
                // push registration id. The id is also stored in the global
                // `Constants.registrationId`.
                mRequest.deviceType = "1";
                String registrationId = JPushInterface.getRegistrationID(WXEntryActivity.this);
                Constants.registrationId = registrationId;
                android.util.Log.e("极光", registrationId + "微信登录传registrationId===" + Constants.registrationId);
                mRequest.registrationId = registrationId;
                mRequest.flag = "1";
                mRequest.unionId = unionid;
                // The result of the login request is handled by `LoginSubscriber`; this screen is
                // not closed here.
                getUseCaseExecutor().setObservable(mHttpRepository.getLogin(mRequest)).execute(new WXEntryActivity.LoginSubscriber());
            } else if ("0".equals(response.getStatus())) {
                showMessage(response.getMsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            android.util.Log.e("异常", e.toString());
            // A failed bind-flag query closes the entry screen.
            finish();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }
    /**
     * 登录订阅
     */
    private class LoginSubscriber extends DefaultSubscriber<LoginDot> {
        @Override
        public void onNext(final LoginDot response) {
            super.onNext(response);
            // A status of "-1" only asks through a dialog. On confirm, the user id is set globally
            // and the lecturer application screen opens with the unionid; this screen stays open.
            if ("-1".equals(response.getStatus())) {//未成为讲师
                DialogUtil.showNormalDialog(WXEntryActivity.this, "是否申请讲师？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.userId = response.getData().getUserId();
                        Intent intent = new Intent();
                        intent.putExtra("unionId",unionid);
                        intent.setClass(WXEntryActivity.this, LecturerApplication.class);
                        startActivity(intent);
                    }
                });
            } else if ("1".equals(response.getStatus())) {//成功
                // On success, the user id goes into `Constants`, and the id, phone, email and
                // unionid are written to the "sp" preferences with the synchronous `commit` before
                // the main screen opens.
                Constants.userId = response.getData().getUserId();
                sp = getSharedPreferences("sp",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("userId",
                        response.getData().getUserId());
                editor.putString("phone", response.getData().getPhoneNo());
                editor.putString("email", response.getData().getEmail());
                editor.putString("unionid", unionid);
                editor.commit();
                ActivityNavigator.navigateToMain(WXEntryActivity.this);
            } else if ("0".equals(response.getStatus())) {//未通过讲师申请或者讲师申请正在审核
                showMessage(response.getMsg());
                Intent intent = new Intent();
                intent.setClass(WXEntryActivity.this, LoginActivity.class);
                // `NEW_TASK` together with `CLEAR_TASK` empties the back stack, so the login
                // screen becomes the only activity in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A login error is only logged; unlike the bind-flag error, it does not close this
            // screen.
            android.util.Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }
}
