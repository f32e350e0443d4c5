/*
 * Binds a phone number or email to an account. The profile fields arrive as Intent extras in
 * initialize; the user then requests a verification code and submits it. The code request fills
 * the shared mRequest with either phoneNo or email, and only a successful response starts a
 * 60-second countdown that locks the resend button. The save click reuses that same mRequest and
 * adds just verifyCode, so a code must have been requested on this screen first. On a successful
 * bind, the server's user id goes into Constants.userId and the profile extras plus the bound
 * phone number are forwarded to LecturerApplication.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.Validator;

public class CellphoneNumrbind extends BaseActivity {
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.huoqu_yanzhengma)
    TextView huoquYanzhengma;
    @BindView(R.id.yanzhengma)
    EditText yanzhengma;
    @BindView(R.id.baocun)
    TextView baocun;
    /**
     * Created on every valid code request but started only once the server answers. It stays null
     * until the first request, which is why onDestroy checks it.
     */
    MyCountDownTimer myCountDownTimer;
    private HttpRepository mHttpRepository;
    /**
     * Shared by both requests: the code request sets the account and flag, and the save request
     * adds verifyCode to the same object.
     */
    private GetContentListRequest mRequest;
    /**
     * Account text captured at the last code request. The save button checks this value rather
     * than the phone field's current text, so editing the field afterwards does not change what is
     * bound.
     */
    private String phone1;
    /**
     * Profile values copied from the launching Intent and passed unchanged to the next screen; an
     * extra that is absent stays null.
     */
    private String nickname;
    private String gender;
    private String city;
    private String figureurl;
    private String openId2;
    private String sex;
    private String headimgurl;
    private String unionId;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cellphonebind);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        gender = intent.getStringExtra("gender");
        city = intent.getStringExtra("city");
        figureurl = intent.getStringExtra("figureurl");
        openId2 = intent.getStringExtra("openId2");
        sex = intent.getStringExtra("sex");
        headimgurl = intent.getStringExtra("headimgurl");
        unionId = intent.getStringExtra("unionId");

    }

    /**
     * Only emptiness is tested here (null counts as empty); the format is checked separately with
     * Validator. For example, if no code has been requested yet, phone1 is null, so the save click
     * stops with this prompt.
     */
    private boolean checkInput(String shenfen) {
        boolean validate = true;

        if (TextUtils.isEmpty(shenfen)) {
            showMessage("请输入手机号或邮箱账号");
            validate = false;
        }
        return validate;
    }

    @OnClick({R.id.fanhui, R.id.huoqu_yanzhengma, R.id.baocun})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:

                // Opens LoginActivity explicitly and finishes this screen, instead of relying on
                // the back stack.
                Intent intent1 = new Intent();
                intent1.setClass(this, LoginActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.huoqu_yanzhengma:

                phone1 = phone.getText().toString().trim();
                if (checkInput(phone1)) {
                    // A total of 60 000 ms with ticks every 1 000 ms; each tick shows the whole
                    // seconds left by integer division, so 42 500 ms displays "42s".
                    myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);

                    // Mobile format is tested before email. Exactly one of phoneNo and email stays
                    // set, and the other is cleared in case an earlier request on this screen set
                    // it.
                    if (Validator.isMobile(phone1)) {
                        //是手机
                        mRequest.phoneNo = phone1;
                        mRequest.email = null;
                    } else if (Validator.isEmail(phone1)) {
                        //是邮箱
                        mRequest.email = phone1;
                        mRequest.phoneNo = null;
                    } else {
                        // Neither format matched, so nothing is sent and the timer just
                        // constructed is never started.
                        showMessage("请输入正确的手机号或邮箱号");
                        return;
                    }
                    mRequest.flag = "2";
                    // The countdown starts only in UseCaseSubscriber.onNext, so a failed request
                    // leaves the button usable for an immediate retry.
                    getUseCaseExecutor().setObservable(mHttpRepository.getVerifyCode(mRequest)).execute(new UseCaseSubscriber());

                }
                break;
            case R.id.baocun:
                if (checkInput(phone1)) {
                    if (!TextUtils.isEmpty(yanzhengma.getText().toString().trim())) {
                        // 账号已在获取验证码时放入请求
                        mRequest.verifyCode = yanzhengma.getText().toString().trim();
                        // The account fields were set during the code request; the result is
                        // handled by BindAccountSubscriber.
                        getUseCaseExecutor().setObservable(mHttpRepository.supplyUserInfo(mRequest)).execute(new BindAccountSubscriber());

                    } else {
                        showMessage("验证码不得为空");
                    }
                }

                break;
        }
    }

    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // Starting here disables the button until onFinish runs, about a minute later.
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

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Clickability is switched off on every tick, so taps are ignored for the whole
            // countdown until onFinish restores it.
            huoquYanzhengma.setClickable(false);
            huoquYanzhengma.setText(millisUntilFinished / 1000 + "s重新发送");
        }

        @Override
        public void onFinish() {
            huoquYanzhengma.setText("重新获取验证码");
            huoquYanzhengma.setClickable(true);
        }
    }

    private class BindAccountSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);

            // Stored globally; CipherActivity later reads Constants.userId for its password
            // request.
            Constants.userId = response.getUserId();


            Intent intent = new Intent();
            intent.putExtra("nickname", nickname);
            intent.putExtra("gender", gender);
            intent.putExtra("city", city);
            intent.putExtra("figureurl", figureurl);
            intent.putExtra("openId2", openId2);
            // This is null when an email rather than a phone number was bound.
            intent.putExtra("phoneNo", mRequest.phoneNo);
            intent.putExtra("sex", sex);
            intent.putExtra("headimgurl", headimgurl);
            intent.putExtra("unionId", unionId);
            intent.setClass(CellphoneNumrbind.this, LecturerApplication.class);
            // This screen is not finished, so it stays on the back stack beneath the next one.
            startActivity(intent);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
            // The error text is shown to the user, whereas the code request only logs its errors.
            showMessage(e.getMessage());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise update views after the activity is
        // destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
