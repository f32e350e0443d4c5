/*
 * Signs a lecturer in by phone number and password or by QQ, or hands off to WeChat, then routes
 * the result to the main screen, a lecturer application screen or a phone binding screen. Phone
 * login hashes the password with MD5 and sends it with the push registration id through the shared
 * request object mRequest, and PhoneLoginSubscriber handles the reply. QQ login is a chain: the
 * Tencent SDK result reaches BaseUiListener, which stores the openid and token and fetches the QQ
 * profile, then asks the server whether that openid is bound. BindFlagSubscriber then either opens
 * the binding screen or reuses mRequest to log in through QqLoginSubscriber. Successful logins
 * write user fields to the "sp" preferences and to the static Constants fields.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.HdcCustomerApplication;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.LoginDot;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.ActivityNavigator;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.util.SecurityUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *登录界面
 * */
public class LoginActivity extends BaseActivity {


    @BindView(R.id.etPhoneNo)
    EditText etPhoneNo; //手机号码
    @BindView(R.id.etPassword)
    EditText etPassword;//密码
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.wangji)
    TextView wangji;
    @BindView(R.id.zhuce)
    TextView zhuce;
    @BindView(R.id.tou)
    RoundedImageView tou;
    @BindView(R.id.tou1)
    RoundedImageView tou1;

    private String phone;//手机号
    private String password;//密码
    private String md5userpwd;//md5密码
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    //QQ
    private Tencent mTencent;
    private String openidString;

    /**
     * Builds the explicit intent other screens use to open this login screen; it carries no
     * extras.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // Kept in a field because the QQ click, the token setup in BaseUiListener and the profile
        // request all work on this same Tencent object.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
    }

    @OnClick({R.id.wangji, R.id.tou, R.id.zhuce, R.id.btnLogin, R.id.tou1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wangji: //忘记密码
                Intent intent = new Intent();
                intent.putExtra("title", "找回密码");
                intent.setClass(LoginActivity.this,  ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tou:
                // Starts QQ authorization; the result returns through onActivityResult and ends in
                // BaseUiListener.onComplete.
                mTencent.login(this, "all", new BaseUiListener());
                break;
            case R.id.zhuce://注册
                Intent mIntent = new Intent();
                mIntent.setClass(this, RegisterActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tou1:
                wxLogin();
                break;
        }
    }

    /**
     * Sends a WeChat authorization request with the user-info scope through the application-wide
     * API object and closes this screen at once, so the WeChat reply is handled outside this
     * activity. When WeChat is not installed, only a message is shown and the screen stays open.
     */
    public void wxLogin() {
        if (!HdcCustomerApplication.mWxApi.isWXAppInstalled()) {
            showMessage("您还未安装微信客户端");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            HdcCustomerApplication.mWxApi.sendReq(req);
            finish();
        }
    }

    //登录
    SharedPreferences sp;

    /**
     * Reads and trims both fields, validates them, then fires the login request. The MD5 hash, not
     * the typed password, goes into the request and is later saved. The registration id is written
     * to Constants before validation, so it is updated even when the input is rejected.
     */
    private void login() {
        password = etPassword.getText().toString().trim();
        phone = etPhoneNo.getText().toString().trim();
        //极光注册id
        String registrationId = JPushInterface.getRegistrationID(this);
        Constants.registrationId = registrationId;

        if (checkInput(phone, password)) {
            md5userpwd = SecurityUtil.encryptMD5(password);

            mRequest.phoneNo = phone;
            mRequest.password = md5userpwd;
            // deviceType and flag are fixed to "1"; the QQ path in BindFlagSubscriber sets the
            // same values.
            mRequest.deviceType = "1";
            //获取极光设备id
            String registerId = JPushInterface.getRegistrationID(this);
            Constants.registrationId = registerId;
            Log.e("极光", registerId + "登录传registrationId===" + Constants.registrationId);
            mRequest.registrationId = registerId;
            mRequest.flag = "1";
            // Asynchronous; PhoneLoginSubscriber later reads phone and md5userpwd from the fields
            // set above, so they must stay as set here until the reply arrives.
            getUseCaseExecutor().setObservable(mHttpRepository.getLogin(mRequest)).execute(new PhoneLoginSubscriber());
        }
    }


    /**
     * Branches on the status string: "-1" offers a lecturer application, "1" saves the session and
     * opens the main screen, "0" shows the server message; any other status does nothing.
     */
    private class PhoneLoginSubscriber extends DefaultSubscriber<LoginDot> {
        @Override
        public void onNext(final LoginDot response) {
            super.onNext(response);
            if ("-1".equals(response.getStatus())) {
                DialogUtil.showNormalDialog(LoginActivity.this, "是否申请讲师？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // userId is set only if the user confirms the dialog, right before
                        // LecturerApplication opens; this screen stays open underneath.
                        Constants.userId = response.getData().getUserId() ;
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, LecturerApplication.class);
                        startActivity(intent);
                    }
                });

            } else if ("1".equals(response.getStatus())) {
                //保存用户名和密码
                sp = getSharedPreferences("sp", MODE_PRIVATE);
                // Stores the phone number and the MD5 hash rather than the typed password, plus
                // profile fields from the reply; commit writes synchronously, so the values are on
                // disk before navigation.
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("userName", phone);
                edit.putString("password", md5userpwd);
                edit.putString("userId", response.getData().getUserId());
                edit.putString("email", response.getData().getEmail());
                edit.putString("phone", response.getData().getPhoneNo());
                edit.commit();

                // phoneNumber comes from the typed input here, while the QQ path takes it from the
                // server reply.
                Constants.userId = response.getData().getUserId();
                Constants.phoneNumber = phone;

                ActivityNavigator.navigateToMain(LoginActivity.this);
            } else if ("0".equals(response.getStatus())) {
                showMessage(response.getMsg());
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Failures are only logged here; the user sees no message from this method.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }


    /**
     * 检查登录输入内容是否合法
     *
     * @param phoneNo  登录的手机号
     * @param password 登录的密码
     * @return
     */
    private boolean checkInput(String phoneNo, String password) {
        // Returns true only when both trimmed values are non-empty. The phone is checked first, so
        // with both empty only the phone message appears.
        boolean isTrue = false;
        if (TextUtils.isEmpty(phoneNo)) {
            showMessage("手机号或邮箱号不能为空！");
        } else if (TextUtils.isEmpty(password)) {
            showMessage("请输入密码");
        } else {
            isTrue = true;
        }
        return isTrue;
    }

    @Override
    protected boolean canQuitApp() {
        return true;
    }


    /*******************QQ登录**********************/

    private String nickname, gender, city, figureurl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The Tencent SDK callbacks need the raw result; onActivityResultData hands it to a new
        // BaseUiListener, and the REQUEST_API / REQUEST_LOGIN branch passes the same data to
        // handleResultData.
        super.onActivityResult(requestCode, resultCode, data);

        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());

        if (requestCode == Constants.REQUEST_API) {
            if (resultCode == Constants.REQUEST_LOGIN) {
                Tencent.handleResultData(data, new BaseUiListener());

            }
        }
    }

    /**
     * Receives QQ authorization: stores openid and access token on mTencent, then requests the QQ
     * profile, whose callback fills nickname, gender, city and figureurl and starts the bind-flag
     * query.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                Log.v("----TAG--", "-------------" + response.toString());
                // The response is cast to JSONObject; if any of the three keys is missing, the
                // JSONException is caught and the profile request below still runs with whatever
                // token state mTencent holds.
                openidString = ((JSONObject) response).getString("openid");
                mTencent.setOpenId(openidString);
                mTencent.setAccessToken(((JSONObject) response).getString("access_token"),
                        ((JSONObject) response).getString("expires_in"));
                Log.i("TAG", "-------------" + openidString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            QQToken qqToken = mTencent.getQQToken();
            UserInfo info = new UserInfo(getApplicationContext(), qqToken);
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    try {
                        // openidString may still be null if the parse above failed, in which case
                        // nothing happens. A "ret" of "0" counts as success; any other value shows
                        // a retry message.
                        if (openidString != null) {
                            String ret = ((JSONObject) o).getString("ret");
                            if ("0".equals(ret)) {
                                nickname = ((JSONObject) o).getString("nickname");
                                gender = ((JSONObject) o).getString("gender");
                                // Province and city are joined with no separator, e.g. "A" and "B"
                                // give "AB".
                                city = ((JSONObject) o).getString("province") + ((JSONObject) o).getString("city");
                                figureurl = ((JSONObject) o).getString("figureurl_qq_2");//图片
                                // mRequest is shared with phone login; only openId2 is added here,
                                // and its other fields keep whatever an earlier phone attempt set.
                                mRequest.openId2 = openidString;
                                Log.i("UserInfo", nickname + gender + city + figureurl);
                                getUseCaseExecutor().setObservable(mHttpRepository.getThirdPartyBindFlag(mRequest)).execute(new BindFlagSubscriber());
                            } else {
                                showMessage("个人信息获取失败请重试");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(UiError uiError) {
                    Log.i("UserInfo", "onError");
                }

                @Override
                public void onCancel() {
                    Log.i("UserInfo", "onCancel");
                }
            });

        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(getApplicationContext(), "onError", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "已取消登录", Toast.LENGTH_SHORT).show();
        }

    }

    //查询当前openid是否绑定
    private class BindFlagSubscriber extends DefaultSubscriber<GetLivePlanList> {
        /**
         * For a bind flag of "0", the collected QQ profile and openid go to CellphoneNumrbind and
         * this screen closes. For "1", the same login endpoint as phone login is called with
         * openId2 set. Other values do nothing.
         */
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            if ("0".equals(response.getBindFlag())) {
                Intent intent = new Intent(LoginActivity.this, CellphoneNumrbind.class);
                intent.putExtra("nickname", nickname);
                intent.putExtra("gender", gender);
                intent.putExtra("city", city);
                intent.putExtra("figureurl", figureurl);
                intent.putExtra("openId2", openidString);
                startActivity(intent);
                finish();
            }
            if ("1".equals(response.getBindFlag())) {
                mRequest.deviceType = "1";
                //获取极光设备id
                String registerId = JPushInterface.getRegistrationID(LoginActivity.this);
                Constants.registrationId = registerId;
                Log.e("极光", registerId + "QQ登录传registrationId===" + Constants.registrationId);
                mRequest.registrationId = registerId;
                mRequest.flag = "1";
                mRequest.openId2 = openidString;
                getUseCaseExecutor().setObservable(mHttpRepository.getLogin(mRequest)).execute(new QqLoginSubscriber());

            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }


    /**
     * Like PhoneLoginSubscriber, but shows the server message before the lecturer dialog, closes
     * this screen after the user confirms, takes the phone number from the server reply and saves
     * openId2 instead of a password.
     */
    private class QqLoginSubscriber extends DefaultSubscriber<LoginDot> {
        @Override
        public void onNext(final LoginDot response) {
            super.onNext(response);
            if ("-1".equals(response.getStatus())) {
                showMessage(response.getMsg());
                DialogUtil.showNormalDialog(LoginActivity.this, "是否申请讲师？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.userId = response.getData().getUserId();
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, LecturerApplication.class);
                        startActivity(intent);
                        finish();
                    }
                });

            } else if ("1".equals(response.getStatus())) {
                Constants.userId = response.getData().getUserId();
                Constants.phoneNumber = response.getData().getPhoneNo();
                sp = getSharedPreferences("sp", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("userId", response.getData().getUserId());
                edit.putString("phone", response.getData().getPhoneNo());
                edit.putString("email", response.getData().getEmail());
                edit.putString("openId2", openidString);
                edit.commit();
                // Sets the push time window to hours 0 through 23, with null for the week days,
                // before opening the main screen.
                JPushInterface.setPushTime(getApplicationContext(), null, 0, 23);
                ActivityNavigator.navigateToMain(LoginActivity.this);
            } else if ("0".equals(response.getStatus())) {
                showMessage(response.getMsg());
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

}
