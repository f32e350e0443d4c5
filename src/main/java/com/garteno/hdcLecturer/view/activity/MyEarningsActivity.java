/*
 * Shows the lecturer's income and routes withdrawal requests. On start it fetches user info for
 * Constants.userId, shows the income in yuan and also stores it in Constants.lecturerIncome. The
 * withdraw button first asks for the bound payout account. It then opens the withdrawal form when
 * an account exists and the binding screen otherwise. The record button opens the withdrawal
 * history.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

/**
 * @描述 我的收益
 */
public class MyEarningsActivity extends BaseActivity {
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.lecturerIncome)
    TextView lecturerIncome;
    private HttpRepository mHttpRepository;
    /**
     * Shared by both calls; userId is set before each call so the request carries Constants.userId
     * as it is at that moment.
     */
    private GetContentListRequest mRequest;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_earnings);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        StatusBarHelper.fullScreen(this);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // 提现后回到这里（CLEAR_TOP 重建），收益重新取
        mRequest.userId = Constants.userId;
        getUseCaseExecutor().setObservable(mHttpRepository.getUserInfo(mRequest)).execute(new UseCaseSubscriber());
    }

    @OnClick({R.id.fanhui, R.id.tixian, R.id.tixianjilu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:    //返回
                finish();
                break;
            case R.id.tixian:    //申请提现：先查是否绑定了提现账户
                // userId is copied again so that this request carries the current
                // Constants.userId.
                mRequest.userId = Constants.userId;
                getUseCaseExecutor().setObservable(mHttpRepository.getBindCard(mRequest)).execute(new BindCardSubscriber());
                break;
            case R.id.tixianjilu:    //提现记录
                Intent intent = new Intent();
                intent.setClass(this, PresentRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    //收益
    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // The income is stored globally as well as shown, with the unit 元 appended; for
            // example, "120.50" is shown as "120.50元".
            Constants.lecturerIncome = response.getLecturerIncome();
            lecturerIncome.setText(response.getLecturerIncome() + "元");
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors are only logged, so the income text is left as it was.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    //绑定的提现账户：已绑定去申请提现，未绑定先去绑定
    private class BindCardSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            Intent intent = new Intent();
            // A null response or an empty bindingId counts as unbound. A non-empty id is saved to
            // Constants.bindingId for the withdrawal form; otherwise the binding screen opens.
            if (response != null && !TextUtils.isEmpty(response.getBindingId())) {
                Constants.bindingId = response.getBindingId();
                intent.setClass(MyEarningsActivity.this, ApplicationForPresentationActivity.class);
            } else {
                intent.setClass(MyEarningsActivity.this, BankCardBindingActivity.class);
            }
            startActivity(intent);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors are only logged, so a failed lookup opens neither screen.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }
}
