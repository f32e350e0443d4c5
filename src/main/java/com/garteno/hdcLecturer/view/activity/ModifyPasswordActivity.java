/*
 * A screen for resetting or changing a password with a verification code. Requesting a code checks
 * the account and stores it as a phone number or an email in the shared request. The 60-second
 * resend countdown starts only once the server answers. Submitting checks the code and both
 * password fields, hashes the password with MD5 and sends the same request object. Since both
 * steps share mRequest, the account sent with the new password is the one recorded when the code
 * was requested.
 */
package com.garteno.hdcLecturer.view.activity;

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
import com.garteno.hdcLecturer.util.SecurityUtil;
import com.garteno.hdcLecturer.util.Validator;

/**
 * @描述 找回密码 / 修改密码（标题由 "title" 传入）
 */
public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.yanzhengma)
    EditText yanzhengma;
    @BindView(R.id.huoqu_yanzhengma)
    TextView huoquYanzhengma;
    @BindView(R.id.mima)
    EditText mima;
    @BindView(R.id.queren_mima)
    EditText querenMima;
    @BindView(R.id.btn_register)
    Button btnRegister;
    /**
     * Created on each code request and started by UseCaseSubscriber on success; onDestroy cancels
     * it so that ticks stop updating views after the screen is gone.
     */
    MyCountDownTimer myCountDownTimer;

    private HttpRepository mHttpRepository;
    /**
     * One request object is reused for both calls, so fields set during the code step are still
     * set when the password is submitted.
     */
    private GetContentListRequest mRequest;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // The heading comes from the caller through the "title" extra; if the extra is missing,
        // null is passed to setText.
        title.setText(getIntent().getStringExtra("title"));
    }

    @OnClick({R.id.fanhui, R.id.huoqu_yanzhengma, R.id.btn_register})
    public void onViewClicked(View view) {
        // Read on every click, including back, so checkInput always sees the current trimmed text.
        String account = phone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.huoqu_yanzhengma:
                if (checkInput(account)) {
                    myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
                    // Mobile is tested first, and each branch clears the other field so that only
                    // one kind of account is sent; for example, "13800138000" sets phoneNo and
                    // clears email.
                    if (Validator.isMobile(account)) {
                        mRequest.phoneNo = account;
                        mRequest.email = null;
                    } else if (Validator.isEmail(account)) {
                        mRequest.email = account;
                        mRequest.phoneNo = null;
                    } else {
                        showMessage("请输入正确的手机号或邮箱号");
                        // This break leaves the whole switch, so no code request is sent for an
                        // account that is neither a phone number nor an email.
                        break;
                    }
                    mRequest.flag = "1";
                    // The countdown starts only in UseCaseSubscriber.onNext, so a failed request
                    // leaves the resend link clickable.
                    getUseCaseExecutor().setObservable(mHttpRepository.getVerifyCode(mRequest)).execute(new UseCaseSubscriber());
                }
                break;
            case R.id.btn_register:
                // The submit checks run in order and the first failure stops with its own message:
                // empty code, then empty password, then a password that differs from the
                // confirmation.
                if (checkInput(account)) {
                    String code = yanzhengma.getText().toString().trim();
                    String password = mima.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showMessage("验证码不得为空");
                    } else if (TextUtils.isEmpty(password)) {
                        showMessage("请输入新密码");
                    } else if (!password.equals(querenMima.getText().toString().trim())) {
                        showMessage("输入的两次密码不相同");
                    } else {
                        // 账号已在获取验证码时放入请求
                        mRequest.password = SecurityUtil.encryptMD5(password);
                        mRequest.verifyCode = code;
                        // On success ModifyPasswordSubscriber shows a message and closes the
                        // screen; on error it shows the throwable's message and the screen stays
                        // open.
                        getUseCaseExecutor().setObservable(mHttpRepository.modifyPassword(mRequest)).execute(new ModifyPasswordSubscriber());
                    }
                }
                break;
        }
    }

    /**
     * Rejects only an empty account; its format is checked later, and only in the code-request
     * branch.
     */
    private boolean checkInput(String account) {
        if (TextUtils.isEmpty(account)) {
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
            // Starts the countdown that keeps the resend link disabled for 60 seconds.
            myCountDownTimer.start();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Code-request errors are only logged here, after the handling in DefaultSubscriber.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    //修改密码 订阅
    private class ModifyPasswordSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            showMessage("密码修改成功");
            finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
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
            huoquYanzhengma.setClickable(false);
            // Integer division rounds the remaining time down, so 59400 ms left shows 59 seconds;
            // setting clickable to false on each tick keeps taps blocked until onFinish.
            huoquYanzhengma.setText(millisUntilFinished / 1000 + "s重新发送");
        }

        @Override
        public void onFinish() {
            // Restores the link so that a new code can be requested.
            huoquYanzhengma.setText("重新获取验证码");
            huoquYanzhengma.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stays null until a code has been requested, so the check avoids cancelling
        // nothing.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }
}
