/*
 * Binds an Alipay account and ID card number for the current user, guarded by a verification code.
 * getVerifyCode sends the user's phone number or email and, once the request succeeds, starts a
 * 60-second countdown on the resend button. btn_register copies the code into the shared request,
 * and saveBindCard validates the inputs and submits them. On success BindCardSubscriber opens
 * CipherActivity and forwards the "code" extra kept in gao. onDestroy cancels any running
 * countdown.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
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
import butterknife.OnClick;

import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.StatusBarHelper;
import com.garteno.hdcLecturer.util.Validator;

/**
 * @描述 绑定银行卡
 */
public class BankCardBindingActivity extends BaseActivity {

    @BindView(R.id.alipayId)
    EditText alipayId;
    @BindView(R.id.idCardNo)
    EditText idCardNo;
    @BindView(R.id.yanzhengma)
    EditText yanzhengma;
    @BindView(R.id.huoqu_yanzhengma)
    TextView huoquYanzhengma;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.fanhui)
    ImageButton fanhui;

    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    /**
     * Value of the "code" extra this screen was started with, null when none was given; it is
     * passed unchanged to CipherActivity.
     */
    private String gao;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bankcardbinding);
        // Setup runs here, so the repository and request exist before any click can arrive.
        StatusBarHelper.fullScreen(this);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        gao = getIntent().getStringExtra("code");
    }

    @OnClick({R.id.fanhui, R.id.huoqu_yanzhengma, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:    //返回
                finish();
                break;
            case R.id.huoqu_yanzhengma:    //获取验证码
                getVerifyCode();
                break;
            case R.id.btn_register:    //绑定
                // The code is stored before validation, so it stays in mRequest even when
                // checkInput rejects the other fields.
                mRequest.verifyCode = yanzhengma.getText().toString().trim();
                saveBindCard();
                break;
        }
    }

    private void saveBindCard() {
        mRequest.userId = Constants.userId;
        String alipay = alipayId.getText().toString().trim();
        String idCard = idCardNo.getText().toString().trim();
        if (checkInput(alipay, idCard)) {
            mRequest.alipayId = alipay;
            mRequest.idCardNo = idCard;
            getUseCaseExecutor().setObservable(mHttpRepository.saveBindCard(mRequest)).execute(new BindCardSubscriber());
        }
    }

    /**
     * A new timer is made on every getVerifyCode call, but it starts only when the code request
     * succeeds.
     */
    MyCountDownTimer myCountDownTimer;

    private void getVerifyCode() {
        // 60 000 ms total with 1 000 ms ticks. Integer division gives whole seconds, so
        // millisUntilFinished 45 300 shows 45.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        // A phone number that passes isMobile is used first; email is used only otherwise. If
        // neither passes, neither field is set here, and values from earlier calls stay on
        // mRequest.
        if (Validator.isMobile(Constants.phoneNo)) {
            mRequest.phoneNo = Constants.phoneNo;
        } else if (Validator.isEmail(Constants.Email)) {
            mRequest.email = Constants.Email;
        }
        mRequest.userId = Constants.userId;
        mRequest.flag = "2";
        getUseCaseExecutor().setObservable(mHttpRepository.getVerifyCode(mRequest)).execute(new UseCaseSubscriber());
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clicks are blocked on every tick, and onFinish restores both clickability and the
            // label.
            huoquYanzhengma.setClickable(false);
            huoquYanzhengma.setText(millisUntilFinished / 1000 + "s重新发送");
        }

        @Override
        public void onFinish() {
            huoquYanzhengma.setText("重新获取验证码");
            huoquYanzhengma.setClickable(true);
        }
    }

    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // Because the countdown starts only on success, a failed request leaves the button
            // usable.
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

    private class BindCardSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            Intent intent = new Intent();
            intent.putExtra("code", gao);
            intent.setClass(BankCardBindingActivity.this, CipherActivity.class);
            startActivity(intent);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
            // The error message is also shown to the user, not only logged.
            showMessage(e.getMessage());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    /**
     * Returns true only when every check passes; each failure shows one message. The pattern takes
     * 15 digits, 18 digits, or 17 digits followed by a digit or X/x, with a non-zero first digit.
     * An empty ID number fails the pattern first and gets that message.
     */
    private boolean checkInput(String alipay, String idCard) {
        boolean flag = false;
        if (TextUtils.isEmpty(alipay)) {
            showMessage("请输入支付宝账号");
        } else if (!idCard.matches("(^[1-9]\\d{14}$)|(^[1-9]\\d{17}$)|(^[1-9]\\d{16}[\\d|X|x]$)")) {
            showMessage("请正确输入身份证号");
        } else if (TextUtils.isEmpty(idCard)) {
            showMessage("请输入身份证号");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from touching views of a closing
        // activity.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
