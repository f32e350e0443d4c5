/*
 * Shows one live-broadcast plan, picked by the liveId extra, in a four-tab pager, and lets the
 * lecturer start streaming or share the plan. initialize() reads the intent extras, fetches the
 * plan detail, and then polls it every minute through an RxJava interval. Each detail reply
 * overwrites VerifyStatus, Cover, Title and summary, and the count shown on the third tab.
 * Starting a broadcast needs a VerifyStatus other than null, "0" or "2", a confirmation and the
 * RECORD_AUDIO, CAMERA, WRITE_EXTERNAL_STORAGE permission chain; startLive() then asks the server
 * for a publish URL and opens the streaming screen. The flag that screen returns is passed back to
 * this screen's caller on finish.
 */
package com.garteno.hdcLecturer.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garteno.framework.executor.LoadingUseCaseExecutor;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.adapter.LiveBroadcastPagerAdapter;
import com.garteno.hdcLecturer.model.DirectSeedingDot;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.util.SinaShareHelper;
import com.garteno.hdcLecturer.util.TencentHelper;
import com.garteno.hdcLecturer.util.WeChatHelper;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements WbShareCallback so that mWbShareHandler can report Weibo share outcomes through the
 * three onWbShare methods, which onNewIntent() triggers.
 */
public class LiveBroadcastPlan extends BaseActivity implements WbShareCallback {
    WbShareHandler mWbShareHandler;
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.fenxiang)
    ImageView fenxiang;
    @BindView(R.id.liuyan)
    CheckBox liuyan;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String liveId;
    private LiveBroadcastPagerAdapter mPagerAdapter;
    private View customView;
    private TextView tv_tab_title;
    /**
     * Tabs looked up by position in initViews(); only three gets a custom view, and that view
     * holds tv_tab_title.
     */
    private TabLayout.Tab one, two, three, four;
    /**
     * Handle for the one-minute polling started by refreshList(); onDestroy() unsubscribes it so
     * polling stops with the screen.
     */
    private Subscription subscription;
    private String publishUrl;
    /**
     * Sent as canMessage by startLive(): "1" while the liuyan box is checked and "0" otherwise; it
     * stays "1" until the box is first toggled.
     */
    private  String morem_liuyan = "1";
    /**
     * Returned as the "flag" extra whenever this screen finishes; it starts at "0" and only
     * onActivityResult() replaces it.
     */
    private String flag="0";
    /**
     * Request code for the streaming screen; onActivityResult() also expects the same value, 2, as
     * that screen's result code.
     */
    private final int ZHIBO_FANHUI_CODE = 2;//直播返回码
    /**
     * Result code set on every finish, whether from the fanhui button or the back key.
     */
    int resultCode = 1;
    //判断直播计划是否在审核中
    private String VerifyStatus;
    private String Cover;
    private String Title;
    private String summary;
    private TencentHelper mTencentHelper;
    private WeChatHelper mWeChatHelper;
    //刷新列表
    private void refreshList() {
        // interval(0, ...) emits at once and then every minute, so with the call in initialize()
        // the detail is requested twice at startup. No scheduler is given, so the ticks arrive on
        // RxJava's computation scheduler, which interval uses by default.
        subscription = Observable.interval(0, 1, TimeUnit.MINUTES)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadPlanDetail();
                    }
                });
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_broadcast_plan);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The extras are read before loadPlanDetail() so that the request carries liveId. They
        // serve as the status and share values until the first detail reply replaces them.
        super.initialize(savedInstanceState);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        mTencentHelper = TencentHelper.getInstance(this);
        mWeChatHelper = WeChatHelper.getInstance(this);
        mWbShareHandler = new WbShareHandler(this);
        Intent intent = getIntent();
        liveId = intent.getStringExtra("liveId");
        VerifyStatus = intent.getStringExtra("VerifyStatus");
        Cover = intent.getStringExtra("Cover");
        Title = intent.getStringExtra("Title");
        summary = intent.getStringExtra("summary");
        loadPlanDetail();
        initViews();
        refreshList();
    }



    /**
     * Wires the message checkbox, the start button and the tab pager. tv_tab_title must be
     * assigned here because every detail reply writes the enrollment count into it.
     */
    private void initViews() {
        TextView textView6 = findViewById(R.id.textView6);
        liuyan.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            morem_liuyan = "1";
                        } else {
                            morem_liuyan= "0";
                        }
                    }
                });


        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null VerifyStatus makes the click do nothing. "0" and "2" each show a message,
                // and any other value asks for confirmation before the permission chain starts.
                if (VerifyStatus!=null){
                    if ("0".equals(VerifyStatus)) {
                        showMessage("直播正在审核中，暂无法直播。");
                    } else if ("2".equals(VerifyStatus)) {
                        showMessage("直播计划已被驳回，暂无法直播");
                    } else {
                        DialogUtil.showNormalDialog(LiveBroadcastPlan.this,
                                "是否开始直播？",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming starts the permission chain, which ends in
                                        // startLive().
                                        RECORD_AUDIO();
                                    }
                                });
                    }
                }

            }
        });
        mViewPager = findViewById(R.id.DingbuviewPager);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);

        //创建适配器
        mPagerAdapter = new LiveBroadcastPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        // getTabAt returns null for a position that does not exist, so the adapter must supply at
        // least three pages or the custom-view setup on three throws a NullPointerException.
        one = mTabLayout.getTabAt(0);
        two = mTabLayout.getTabAt(1);
        three = mTabLayout.getTabAt(2);
        four = mTabLayout.getTabAt(3);
        // The xiaohongdian layout replaces the third tab's default view; its tv_tab_title shows
        // the enrollment count.
        three.setCustomView(R.layout.xiaohongdian);
        tv_tab_title = three.getCustomView().findViewById(R.id.tv_tab_title);

        // Only tabs with a custom view react, and only the third has one, so this listener just
        // recolours tv_tab_title: gengduo when it is selected, heise when it is not.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    customView = tab.getCustomView();
                    tv_tab_title.setTextColor(getResources().getColor(R.color.gengduo));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    customView = tab.getCustomView();
                    tv_tab_title.setTextColor(getResources().getColor(R.color.heise));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Turns off the loading indicator for this request, which also runs on each minute tick.
     * UseCaseSubscriber applies the reply.
     */
    private void loadPlanDetail() {
        // mRequest is shared. Any userId and canMessage set by startLive() stay on it and go out
        // with later detail requests.
        mRequest.liveId = liveId;
        ((LoadingUseCaseExecutor) getUseCaseExecutor())
                .setShowLoading(false)
                .setObservable(mHttpRepository.getLivePlanDetail(mRequest))
                .execute(new UseCaseSubscriber());
    }

    @Override
    public void onWbShareSuccess() {
        showMessage("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        showMessage("取消分享");
    }

    @Override
    public void onWbShareFail() {
        showMessage("分享失败");
    }

    /**
     * Applies each detail reply. It stores the enrollment count in the shared
     * Constants.enrollCount and shows it on the third tab, so 12 gives 报名信息(12). It also replaces
     * the status and share fields, so later clicks use the server's values. On error it only logs,
     * and the previous values stay.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<DirectSeedingDot> {
        @Override
        public void onNext(DirectSeedingDot response) {
            super.onNext(response);
            Constants.enrollCount = response.getEnrollCount();
            tv_tab_title.setText("报名信息(" + Constants.enrollCount + ")");
            VerifyStatus = response.getVerifyStatus();
            Cover = response.getCover();
            Title = response.getTitle();
            summary = response.getSummary();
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
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWbShareHandler.doResultIntent(intent, this);
        Log.e("微博分享回调", "回调");
    }

    /**
     * A non-null publish URL opens HWCameraStreamingActivity with that URL and liveId, for a
     * result under ZHIBO_FANHUI_CODE. A null URL only shows a message. An empty string is not
     * null, so it still opens the streaming screen.
     */
    private class StartLiveSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            publishUrl = response.getPublishUrl();
            if (publishUrl != null) {
                Intent intent = new Intent();
                intent.putExtra("publishUrl", publishUrl);
                intent.putExtra("liveId", liveId);
                intent.setClass(LiveBroadcastPlan.this, HWCameraStreamingActivity.class);
                startActivityForResult(intent, ZHIBO_FANHUI_CODE);
            }else {
                showMessage("推流地址有误");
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
     * Reached only at the end of the permission chain. canMessage takes morem_liuyan as it stands
     * at that moment, not as it was when the dialog opened.
     */
    private void startLive() {
        mRequest.userId = Constants.userId;
        mRequest.liveId = liveId;
        mRequest.canMessage = morem_liuyan;
        getUseCaseExecutor()
                .setObservable(mHttpRepository.startLive(mRequest))
                .execute(new StartLiveSubscriber());
    }
    /**
     * ButterKnife binds both ids to this method; fanhui finishes with the current flag, and
     * fenxiang opens the share popup.
     */
    @OnClick({R.id.fanhui, R.id.fenxiang})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                Intent intent = new Intent();
                // Same result as the back key in handleBackKey().
                intent.putExtra("flag",flag);
                setResult(resultCode, intent);
                finish();
                break;
            case R.id.fenxiang:
                showTypeDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same number, 2, serves here as both the expected request code and the expected
        // result code.
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 2 from the streaming screen updates flag. If that result lacks the extra,
        // flag becomes null.
        if (requestCode==ZHIBO_FANHUI_CODE&&resultCode==2){
            if (data != null) {
                flag = data.getStringExtra("flag");
            }
        }
    }

    private void showTypeDialog() {
        // Only the popup is shown; the layout inflated below is what the user sees.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        View v = View.inflate(this, R.layout.fenxiang, null);
        Button qqfenxiang = v.findViewById(R.id.qqfenxiang);
        Button weifenxiang = v.findViewById(R.id.weifenxiang);
        Button weifenxiang_quan = v.findViewById(R.id.weifenxiang_quan);
        Button btn_pop_cancel = v.findViewById(R.id.btn_pop_cancel);
        Button weibo = v.findViewById(R.id.weibo);
        // The popup is a full screen wide and a third of the screen tall, using integer division:
        // 1080 by 1920 pixels gives 1080 by 640.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = 1 * getResources().getDisplayMetrics().heightPixels / 3;
        //初始化PopupWindow的宽和高
        final PopupWindow popupWindow = new PopupWindow(v, width, height);
        // Focusable plus outside-touchable lets an outside tap or the back key dismiss the popup,
        // and any dismissal runs the listener that restores the window alpha.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        qqfenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share target gets the same title, summary and page link built from
                // Constants.userId and liveId. The image address is the host with Cover appended
                // as a path, using the latest Cover from the detail reply.
                TencentHelper.getInstance(LiveBroadcastPlan.this).shareToQQ(LiveBroadcastPlan.this, Title, summary,
                        "http://lecture.example/hdcServer/saeh5/index.html#/Zbxq?userId=" + Constants.userId + "&liveId=" + liveId,
                       "http://lecture.example" +Cover);
                popupWindow.dismiss();
            }
        });
        weifenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatHelper.getInstance(LiveBroadcastPlan.this).shareToFriend(LiveBroadcastPlan.this, Title, summary,
                        "http://lecture.example/hdcServer/saeh5/index.html#/Zbxq?userId=" + Constants.userId + "&liveId=" + liveId,
                        "http://lecture.example" +Cover);
                popupWindow.dismiss();
            }
        });
        weifenxiang_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeChatHelper.shareToTimeline(LiveBroadcastPlan.this, Title, summary,
                        "http://lecture.example/hdcServer/saeh5/index.html#/Zbxq?userId=" + Constants.userId + "&liveId=" + liveId,
                        "http://lecture.example" +Cover);
                popupWindow.dismiss();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper receives mWbShareHandler, so the result of this share returns through
                // onNewIntent() to the onWbShare callbacks.
                SinaShareHelper.getInstance(LiveBroadcastPlan.this,mWbShareHandler).shareToSina(LiveBroadcastPlan.this,Title,summary,
                        "http://lecture.example/hdcServer/saeh5/index.html#/Zbxq?userId=" + Constants.userId + "&liveId=" + liveId,
                        "http://lecture.example" +Cover);
                popupWindow.dismiss();
            }
        });
        btn_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // The window is dimmed to half alpha before the popup is shown; the dismiss listener sets
        // alpha back to 1 however the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Chain: RECORD_AUDIO, then CAMERA, then WRITE_EXTERNAL_STORAGE, then startLive(). Below API
     * 23 permissions are granted at install, so each step goes straight to the next. When a
     * request is issued, this chain does not call the next step.
     */
    private void RECORD_AUDIO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(LiveBroadcastPlan.this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // Every request in this chain uses request code 2. That is the same number as
                // ZHIBO_FANHUI_CODE, but permission results go to the permission callback, not
                // onActivityResult().
                ActivityCompat.requestPermissions(LiveBroadcastPlan.this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            } else {
                CAMERA();
            }
        } else {
            CAMERA();
        }
    }

    private void CAMERA() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(LiveBroadcastPlan.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            } else {
                WRITE_EXTERNAL_STORAGE();
            }
        } else {
            WRITE_EXTERNAL_STORAGE();
        }
    }

    private void WRITE_EXTERNAL_STORAGE() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(LiveBroadcastPlan.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                startLive();
            }
        } else {
            startLive();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return this.handleBackKey();
        }
        return false;

    }

    /**
     * Finishes with resultCode 1 and the current flag, which is "0" unless the streaming screen
     * returned result 2.
     */
    private boolean handleBackKey(){
        Intent intent = new Intent();
        intent.putExtra("flag",flag);
        setResult(resultCode, intent);
        finish();
        return true;
    }
    @Override
    protected void onDestroy() {
        // Stopping the interval keeps loadPlanDetail() from running after the screen is destroyed.
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
