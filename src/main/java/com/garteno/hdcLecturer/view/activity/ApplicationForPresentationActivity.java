/*
 * Withdrawal request screen. The user enters an amount and a cash password; shengqing validates
 * them, asks for confirmation through DialogUtil, then reqCach fills the shared request with user
 * and binding ids from Constants, the MD5 of the password and the amount, and sends it. On success
 * WithdrawalSubscriber returns to MyEarningsActivity and closes this screen. wangji opens
 * BankCardBindingActivity with a "code" extra.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.util.SecurityUtil;
import com.garteno.hdcLecturer.util.StatusBarHelper;

/**
 * @描述 我的收益——申请提现
 */
public class ApplicationForPresentationActivity extends BaseActivity {
    @BindView(R.id.wangji)
    TextView wangji;
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.cashPassword)
    EditText cashPassword;
    @BindView(R.id.shengqing)
    TextView shengqing;
    private HttpRepository mHttpRepository;
    /**
     * A single request reused across attempts, so fields set by one reqCach call remain on the
     * next.
     */
    private GetContentListRequest mRequest;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_applicationforpresentation);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        StatusBarHelper.fullScreen(this);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
    }

    @OnClick({R.id.fanhui, R.id.shengqing, R.id.wangji})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:    //返回
                finish();
                break;
            case R.id.wangji:    //忘记提现密码
                // BankCardBindingActivity forwards this "code" extra to CipherActivity after a
                // successful binding.
                Intent intent = new Intent();
                intent.putExtra("code", "gao");
                intent.setClass(this, BankCardBindingActivity.class);
                startActivity(intent);
                break;
            case R.id.shengqing:    //申请提现
                // Checks run in order and only the first failure is shown: empty amount, empty
                // password, then an amount made only of zeros and dots. For example "0", "0.00"
                // and "." are refused, while "0.5" passes because it contains 5.
                if (TextUtils.isEmpty(amount.getText().toString().trim())) {
                    showMessage("提现金额不得为空");
                } else if (TextUtils.isEmpty(cashPassword.getText().toString().trim())) {
                    showMessage("提现密码不得为空");
                } else if (amount.getText().toString().trim().matches("[0.]+")) {
                    showMessage("提现金额需大于0");
                } else {
                    // The request is sent only from the confirm callback.
                    DialogUtil.showNormalDialog(this, "您确认要申请提现吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reqCach();
                        }
                    });
                }
                break;
        }
    }

    private void reqCach() {
        mRequest.userId = Constants.userId;
        mRequest.bindingId = Constants.bindingId;
        String md5Password;
        String password = cashPassword.getText().toString().trim();
        // Only the length is tested here; any trimmed password of exactly six characters goes on
        // to hashing, and any other length stops with a message.
        if (password.length() != 6) {
            showMessage("密码必须是六位数字");
        } else {
            // Only the MD5 hash is put into the request, not the typed password.
            md5Password = SecurityUtil.encryptMD5(password);
            mRequest.cashPassword = md5Password;
            mRequest.amount = amount.getText().toString().trim();
            getUseCaseExecutor().setObservable(mHttpRepository.reqCach(mRequest)).execute(new WithdrawalSubscriber());
        }
    }

    private class WithdrawalSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            Intent intent = new Intent();
            intent.setClass(ApplicationForPresentationActivity.this, MyEarningsActivity.class);
            // CLEAR_TOP removes the activities above an existing MyEarningsActivity, so going back
            // from earnings skips this flow. finish also closes this screen in case it is not
            // among them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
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
