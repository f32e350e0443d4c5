/*
 * Registers a new account that is identified by either a phone number or an email. The user first
 * requests a verification code. When the server answers, a 60-second countdown starts and keeps
 * the resend control disabled. The user then submits the code and a password, and the password is
 * MD5-hashed before it is sent. Both requests fill the same mRequest object. On successful
 * registration the returned user id is stored in Constants.userId and LecturerApplication is
 * opened. onDestroy cancels any running countdown.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.SecurityUtil;
import com.garteno.hdcLecturer.util.Validator;

//注册

public class RegisterActivity extends BaseActivity {


    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.eml)
    TextView eml;
    @BindView(R.id.yanzhengma)
    EditText yanzhengma;
    @BindView(R.id.huoqu_yanzhengma)
    TextView huoquYanzhengma;
    @BindView(R.id.mima)
    EditText mima;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.queren_mima)
    EditText querenMima;
    /**
     * Null until the first code request, which is why onDestroy checks it before cancelling.
     */
    MyCountDownTimer myCountDownTimer;
    @BindView(R.id.zhuce)
    TextView zhuce;
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    SharedPreferences sp;
    private boolean isRefresh;
    private String phonenumber;
    private String password;
    /**
     * Holds the trimmed account text from the most recent code or register click.
     */
    private String phone1;

    private HttpRepository mHttpRepository;
    /**
     * One request object is reused for the code and register calls, so its fields carry over from
     * one call to the next. Each call sets phoneNo or email and clears the other, so only the
     * matching identifier is sent.
     */
    private GetContentListRequest mRequest;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // The repository and request are created here, so the click handler depends on this method
        // having run.
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // Underlines the eml text, which opens AgreementActivity when clicked.
        eml.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        eml.getPaint().setAntiAlias(true);//抗锯齿
    }
    @OnClick({R.id.fanhui, R.id.huoqu_yanzhengma, R.id.btn_register, R.id.zhuce, R.id.eml})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.huoqu_yanzhengma:
                phone1 = phone.getText().toString().trim();
                if (checkInput(phone1)) {
                    // 60 * 1000 = 60000 ms in total, with one tick every 1000 ms.
                    final int milliSeconds = 60 * 1000;
                    // The timer is only built here. It is started in UseCaseSubscriber.onNext, so
                    // the countdown runs only after the server responds.
                    myCountDownTimer = new MyCountDownTimer(milliSeconds, 1000);
                    if (Validator.isMobile(phone1)) {

                        mRequest.phoneNo = phone1;
                        mRequest.email = null;
                    } else if (Validator.isEmail(phone1)) {
                        mRequest.email = phone1;
                        mRequest.phoneNo = null;
                    } else {
                        showMessage("请输入正确的手机号或邮箱号");
                        // This break leaves the whole switch, so no request is sent for input that
                        // is neither a mobile number nor an email.
                        break;
                    }
                    mRequest.flag = "0";
                    getUseCaseExecutor().setObservable(mHttpRepository.getVerifyCode(mRequest)).execute(new UseCaseSubscriber());
                }
                break;
            case R.id.btn_register:
                phone1 = phone.getText().toString().trim();
                // The checks run in this order: account not empty, code not empty, password not
                // empty, confirmation equal to password, then account format. The first check that
                // fails shows its message and stops the registration.
                if (checkInput(phone1)) {
                    if (TextUtils.isEmpty(yanzhengma.getText().toString().trim())) {
                        showMessage("验证码不得为空");
                    } else {
                        mRequest.verifyCode = yanzhengma.getText().toString().trim();
                        if (!TextUtils.isEmpty(mima.getText().toString().trim())) {
                            if (querenMima.getText().toString().trim().equals(mima.getText().toString().trim())) {
                                // Only the hash is put on the request, never the typed password.
                                String EncryptMD5 = SecurityUtil.encryptMD5(mima.getText().toString().trim());
                                if (Validator.isMobile(phone1)) {
                                    mRequest.phoneNo =phone1;
                                    mRequest.email = null;
                                } else if (Validator.isEmail(phone1)) {
                                    mRequest.email = phone1;
                                    mRequest.phoneNo = null;
                                } else {
                                    showMessage("请输入正确的手机号或邮箱号");
                                    // Return ends the handler. Nothing follows the switch, so this
                                    // has the same effect as break.
                                    return;
                                }
                                mRequest.password = EncryptMD5;
                                getUseCaseExecutor().setObservable(mHttpRepository.getRegister(mRequest)).execute(new RegisterSubscriber());
                            } else
                                showMessage("输入的两次密码不相同");
                        } else {
                            showMessage("请输入密码");
                        }
                    }
                }


                break;
            case R.id.zhuce:
                intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so pressing back from the login screen does not
                // return here.
                finish();

                break;

            case R.id.eml:
                intent = new Intent();
                intent.setClass(this, AgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only rejects an empty account. The phone or email format is checked afterwards by Validator.
     */
    private boolean checkInput(String phone) {

        if (TextUtils.isEmpty(phone)) {
            showMessage("请输入手机号或邮箱账号");
            return false;
        }

        return true;
    }

    //获取验证码  订阅
    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);

            // If the request fails, the timer never starts and the control stays clickable for
            // another try.
            myCountDownTimer.start();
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

    //注册 订阅
    private class RegisterSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // Stores the id in a static field so other screens can read it.
            Constants.userId=response.getUserId();
            Intent intent=new Intent();
            // This activity is not finished, so pressing back from the next screen returns to the
            // form.
            intent.setClass(RegisterActivity.this,LecturerApplication.class);
            startActivity(intent);

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
            // Unlike UseCaseSubscriber, which only logs, a registration error is also shown to the
            // user.
            showMessage(e.getMessage());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }


    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the control on every tick. Only onFinish makes it clickable again.
            huoquYanzhengma.setClickable(false);
            // The remaining time is shown in whole seconds. For example, 45300 ms left gives 45300
            // / 1000 = 45.
            huoquYanzhengma.setText(millisUntilFinished / 1000 + "s重新发送");
        }

        @Override
        public void onFinish() {
            huoquYanzhengma.setText("重新获取验证码");
            huoquYanzhengma.setClickable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating views after the activity is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
