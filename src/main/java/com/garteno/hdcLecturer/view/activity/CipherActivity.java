/*
 * Sets a six-character cash password. The user types it twice; the confirmation is MD5-hashed with
 * SecurityUtil and sent with Constants.userId through updateCashPassword. The optional "code"
 * extra decides where a successful null response leads: ApplicationForPresentationActivity when
 * the extra was present, MyEarningsActivity otherwise. A non-null response always leads to
 * MyEarningsActivity. Each destination is started with FLAG_ACTIVITY_CLEAR_TOP, and this screen
 * then finishes.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.SecurityUtil;
import com.garteno.hdcLecturer.util.StatusBarHelper;

public class CipherActivity extends BaseActivity {
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.mima)
    EditText mima;
    @BindView(R.id.cashPassword)
    EditText cashPassword;
    @BindView(R.id.btn_register)
    Button btnRegister;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    /**
     * Non-null only when the launching Intent carried a "code" extra; its content is never read,
     * only tested against null.
     */
    String gao;
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cipher);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        StatusBarHelper.fullScreen(this);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();

        gao = getIntent().getStringExtra("code");
    }

    @OnClick({R.id.fanhui, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.btn_register:
                saveBindCard();
                break;
        }
    }


    private void saveBindCard() {

        String fil=mima.getText().toString().trim();
        // Only the length of the first entry is tested here; the two entries are compared in
        // checkInput. For example, "12345" stops at this point, while "123456" with a confirmation
        // of "123457" fails the comparison.
        if (fil.length()!=6){
            showMessage("密码必须是六位数字");
        }else {
            //接口修改密码
        String cashPass = cashPassword.getText().toString().trim();
        if (checkInput(fil, cashPass)) {
            //密码加密
            String md5userpwd = SecurityUtil.encryptMD5(cashPass);
            mRequest.userId = Constants.userId;
            mRequest.cashPassword = md5userpwd;
            getUseCaseExecutor().setObservable(mHttpRepository.updateCashPassword(mRequest)).execute(new CashPasswordSubscriber());
        }
        }

    }

    private boolean checkInput(String filpwd, String upwd) {
        // Starts false, so only the final branch accepts. The checks run in order and the first
        // one that fails chooses the single message shown; upwd.equals is safe to call because
        // upwd comes from getText().toString().
        boolean validate = false;

        if (TextUtils.isEmpty(filpwd)) {
            showMessage("请输入提现密码");
        } else if (!upwd.equals(filpwd)) {
            showMessage("两次输入的密码不一致");
        } else if (TextUtils.isEmpty(upwd)) {
            showMessage("请再次输入提现密码");
        } else {
            validate = true;
        }
        return validate;
    }

    private class CashPasswordSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // A null body selects between two destinations based on the "code" extra; a non-null
            // body skips that choice.
            if(response==null){
                if (gao!=null){
                    //申请提现
                    Intent intent = new Intent();
                    // With CLEAR_TOP, if the target is already in the task, the activities above
                    // it are removed, so Back does not return into this password flow.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(CipherActivity.this, ApplicationForPresentationActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(CipherActivity.this, MyEarningsActivity.class);
                    startActivity(intent);
                    finish();
                }

            }else {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(CipherActivity.this, MyEarningsActivity.class);
                startActivity(intent);
                finish();
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors are only logged, so the screen stays open with both entries intact.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }
}
