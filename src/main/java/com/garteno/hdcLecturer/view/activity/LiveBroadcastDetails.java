/*
 * Shows one live session's detail screen: a four-page tab strip, a popup for sharing the session
 * link, and a once-a-second poll that keeps the third tab's registration count current. initialize
 * reads the session's cover, title, id and summary from the launching Intent, builds the tabs,
 * then starts a Timer that calls loadPlanDetail repeatedly. Each reply reaches UseCaseSubscriber,
 * which stores the count in Constants and rewrites the third tab's title. Weibo share results come
 * back through onNewIntent to the WbShareCallback methods, and onDestroy cancels the timer so
 * polling ends with the screen.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.garteno.hdcLecturer.adapter.LiveBroadcasttPagerAdapter;
import com.garteno.hdcLecturer.model.DirectSeedingDot;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.SinaShareHelper;
import com.garteno.hdcLecturer.util.TencentHelper;
import com.garteno.hdcLecturer.util.WeChatHelper;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

/**
 * Implements WbShareCallback so that mWbShareHandler can report Weibo share outcomes back to this
 * activity.
 */
public class LiveBroadcastDetails extends BaseActivity implements WbShareCallback {
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LiveBroadcasttPagerAdapter mPagerAdapter;//tablayout适配器

    /**
     * Tabs are fetched by position after the adapter is set; only the third one is customised.
     */
    private TabLayout.Tab one, two, three, four;
    //选中或未选中的tab的自定义布局
    private View customView;
    /**
     * The title view inside the third tab's custom layout; both the tab listener (colour) and the
     * subscriber (text) write to it.
     */
    private TextView tv_tab_title;
    private HttpRepository mHttpRepository;
    /**
     * A single request object is reused for every poll, with only liveId set before each call.
     */
    private GetContentListRequest mRequest;
    /**
     * These four fields come from Intent extras and stay null if the launcher did not supply them.
     */
    private String Cover;
    private String Title;
    private String liveId;
    private String summary;
    //分享
    WbShareHandler mWbShareHandler;

    private Subscription subscription;
    //定时调用接口刷新数据
    Timer timer = new Timer();//实例化Timer类

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_broadcast_details);


    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        //分享
        mWbShareHandler = new WbShareHandler(this);
        //获取传过来的参数
        Intent intent = getIntent();
        Cover = intent.getStringExtra("Cover");
        Title = intent.getStringExtra("Title");
        liveId = intent.getStringExtra("liveId");
        summary = intent.getStringExtra("summary");

        initTabs();
        // First run after 60 ms, then every 1000 ms measured from the end of the previous run; the
        // task runs on the Timer's own background thread, not the UI thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                loadPlanDetail();
            }
        }, 60, 1000);//时间间隔
    }

    private void initTabs() {
        mViewPager = findViewById(R.id.DingbuviewPager);
        mTabLayout = findViewById(R.id.tabLayout);
        //关联mTabLayout和mViewPager
        mTabLayout.setupWithViewPager(mViewPager);
        //实例化adapter
        mPagerAdapter = new LiveBroadcasttPagerAdapter(getSupportFragmentManager());
        //为mViewPager设置适配器
        mViewPager.setAdapter(mPagerAdapter);
        //设置它们的关系
        mTabLayout.setupWithViewPager(mViewPager);

        // With four pages, a limit of 3 keeps every page alive so switching tabs never rebuilds a
        // fragment.
        mViewPager.setOffscreenPageLimit(3);
        //获得每一个tab
        one = mTabLayout.getTabAt(0);
        // getTabAt depends on the adapter reporting at least four pages, otherwise these are null.
        two = mTabLayout.getTabAt(1);
        three = mTabLayout.getTabAt(2);
        four = mTabLayout.getTabAt(3);
        //给第三个tab设置视图
        three.setCustomView(R.layout.xiaohongdian);

        //获取第三个tab的标题
        tv_tab_title = three.getCustomView().findViewById(R.id.tv_tab_title);
        // Only the third tab has a custom view, so the null checks confine the colour change to
        // that tab: highlight colour when selected, black when left.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (null != tab.getCustomView()) {
                    customView = tab.getCustomView();
                    tv_tab_title.setTextColor(getResources().getColor(R.color.gengduo));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (null != tab.getCustomView()) {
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
     * Loading is hidden because this runs every second and would otherwise flash a loading
     * indicator continuously.
     */
    private void loadPlanDetail() {
        mRequest.liveId = liveId;
        ((LoadingUseCaseExecutor) getUseCaseExecutor()).setShowLoading(false)
                .setObservable(mHttpRepository.getLivePlanDetail(mRequest)).execute(new LiveBroadcastDetails.UseCaseSubscriber());
    }

//分享新浪微博回调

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

    //分享新浪微博回调
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //接收微博客户端返回的数据
        mWbShareHandler.doResultIntent(intent, this);
        Log.e("微博分享回调", "回调");
    }

    @OnClick({R.id.fanhui, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.iv_share:
                showTypeDialog();
                break;
        }
    }

    /**
     * Builds a bottom popup with four share targets and a cancel button, and dims the screen while
     * it is shown.
     */
    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this); //先得到构造器
        builder.create();

        View photoView = View.inflate(this, R.layout.fenxiang, null); //填充分享布局
        //获取控件
        Button qqfenxiang = photoView.findViewById(R.id.qqfenxiang);
        Button weifenxiang = photoView.findViewById(R.id.weifenxiang);
        Button weifenxiang_quan = photoView.findViewById(R.id.weifenxiang_quan);
        Button btn_pop_cancel = photoView.findViewById(R.id.btn_pop_cancel);
        Button weibo = photoView.findViewById(R.id.weibo);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic: a 1920-pixel-high screen gives 1920 * 1 / 3 = 640 pixels.
        int height = getResources().getDisplayMetrics().heightPixels * 1 / 3;

        PopupWindow popupWindow = new PopupWindow(photoView, width, height);
        //设置键盘可响应
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        qqfenxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared link carries Constants.userId and liveId as query parameters, and the
                // image link is the server base followed by the Cover path; dismissing afterwards
                // runs the dismiss listener that undoes the dimming.
                TencentHelper.getInstance(LiveBroadcastDetails.this).shareToQQ(LiveBroadcastDetails.this, Title, summary, "http://lecturer.example/hdcServer/saeh5/index.html#/Zbxq?userId=" + Constants.userId + "&liveId=" + liveId, "http://lecturer.example" + Cover);
                popupWindow.dismiss();
            }
        });
        weifenxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeChatHelper.getInstance(LiveBroadcastDetails.this).shareToFriend(LiveBroadcastDetails.this, Title, summary, "http://lecturer.example/hdcServer/saeh5/index.html#/Zbxq?userId=" + Constants.userId + "&liveId=" + liveId, "http://lecturer.example" + Cover);

                popupWindow.dismiss();
            }
        });
        weifenxiang_quan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeChatHelper.getInstance(LiveBroadcastDetails.this).shareToTimeline(LiveBroadcastDetails.this, Title, summary, "http://lecturer.example/hdcServer/saeh5/index.html#/Zbxq?userId=" + Constants.userId + "&liveId=" + liveId, "http://lecturer.example" + Cover);
                popupWindow.dismiss();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes mWbShareHandler so the result returns through onNewIntent and the
                // WbShareCallback methods.
                SinaShareHelper.getInstance(LiveBroadcastDetails.this, mWbShareHandler).shareToSina(LiveBroadcastDetails.this, Title, summary, "http://lecturer.example/hdcServer/saeh5/index.html#/Zbxq?userId=" + Constants.userId + "&liveId=" + liveId, "http://lecturer.example" + Cover);

                popupWindow.dismiss();
            }
        });
        btn_pop_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //popupWindow消失屏幕变为不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Every dismissal path (share, cancel, back) ends here, restoring full opacity after
            // the 0.5 dimming applied before showing.
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);

            }
        });
        //弹出时屏幕变为半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to half opacity behind the popup.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(photoView, Gravity.BOTTOM, 0, 0);//表示设置popWindow在底部显示

    }

    /**
     * Handles each poll reply: on success it updates the shared count and the third tab's title.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<DirectSeedingDot> {

        @Override
        public void onNext(DirectSeedingDot response) {
            super.onNext(response);
            // A count of 12 gives the title 报名信息(12).
            Constants.enrollCount=response.getEnrollCount();
             tv_tab_title.setText("报名信息"+"("+Constants.enrollCount+")");
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors are only logged; the timer keeps running, so the next poll a second later
            // tries again.
            Log.e("异常",e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further scheduled polls; clearing the field guards against a second
        // cancel.
        if (timer != null) {
            timer.cancel();//退出计时器
            timer = null;
        }
    }
}
