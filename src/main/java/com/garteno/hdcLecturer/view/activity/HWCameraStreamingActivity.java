/*
 * Runs a live camera broadcast and the lecturer's side panels around it. initialize reads the
 * publish URL and live id from the launching intent, configures the streaming profile, front
 * camera and microphone, and prepares MediaStreamingManager; streaming itself starts only when the
 * manager reports READY to onStateChanged, which also keeps the end button's enabled and pressed
 * state in step and retries after IOERROR. A one-minute RxJava interval polls viewer info to fill
 * the teacher header, viewer count, avatar strip and the list shown by the add button's popup. Two
 * bottom popups share one pager, one request object and the adapter fields, and mShowConsults
 * chooses whether they load the message list or the consult list. The end button and the back key
 * both confirm and then finish with result code 2 and a "flag" extra, while onDestroy cancels
 * pending restarts, destroys the manager and stops the poll.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.executor.LoadingUseCaseExecutor;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.framework.view.pager.IndexAndSizePager;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.adapter.MuLuAdapter;
import com.garteno.hdcLecturer.adapter.TouxiangAdapter;
import com.garteno.hdcLecturer.adapter.ZhiBoDot;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.model.zhibo.CameraPreviewFrameView;
import com.garteno.hdcLecturer.model.zhibo.EncodingConfig;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.util.StatusBarHelper;
import com.garteno.hdcLecturer.util.Util;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The activity is itself the streaming state listener, the preview tap and zoom listener, the
 * refresh layout delegate and the popup list's item click listener, so all of these callbacks land
 * in the methods below.
 */
public class HWCameraStreamingActivity extends BaseActivity implements StreamingStateChangedListener, CameraPreviewFrameView.Listener, BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    private MediaStreamingManager streamingManager;
    private MicrophoneStreamingSetting mMicrophoneStreamingSetting;
    private TextView viewerCount;
    private TextView teacherName;
    /**
     * Starts at 0 and is advanced modulo the camera count by Switcher on each camera switch.
     */
    private int mCurrentCamFacingIndex;
    /**
     * Tracks the torch state locally and flips after each toggle call; the state is not read back
     * from the manager.
     */
    private boolean mIsTorchOn = false;
    private boolean mShowConsults = false;
    protected Button mShutterButton;
    private Button add;
    protected Button wenti;
    private PopupWindow popupWindow;
    /**
     * Holds the viewer list used by the add button's popup; each viewer poll that carries teacher
     * info replaces it with a new list object.
     */
    private List<ZhiBoDot.ZhiBoDotData> list = new ArrayList<>();
    /**
     * Written from the background thread in startStreamingInternal and from the UI thread through
     * setShutterButtonPressed; stopStreamingInternal only acts while it is true.
     */
    private boolean mShutterButtonPressed = false;
    private Handler mHandler;
    /**
     * Bound to the main looper so IOERROR retries run on the UI thread, and kept as a field so
     * onDestroy can drop every pending retry at once.
     */
    private final Handler restartHandler = new Handler(Looper.getMainLooper());
    private StreamingProfile streamingProfile;
    protected RelativeLayout gongneng_lan;
    private Subscription subscription;
    /**
     * Collects one line per IOERROR or DISCONNECTED state, after an initial newline.
     */
    private String mLogContent = "\n";
    /**
     * While true, isPictureStreaming refuses camera and orientation switches with a toast, and
     * ImageSwitcher keeps alternating the still image.
     */
    private boolean mIsPictureStreaming = false;
    protected Button shanguang;   // 闪光灯
    protected Button xaingji;   // 切换相机
    private Switcher mSwitcher = new Switcher();
    private ImageSwitcher mImageSwitcher;
    /**
     * Its parity chooses the image source in ImageSwitcher: even uses the file path, odd uses the
     * drawable resource.
     */
    private int mTimes = 0;
    /**
     * Passed to setResult by both exit paths, the end button and the back key confirmation.
     */
    int resultCode = 2;
    protected EncodingConfig mEncodingConfig;
    /**
     * Set to true each time EncodingOrientationSwitcher flips the encoding orientation.
     */
    private boolean mOrientationChanged = false;
    protected boolean mIsEncOrientationPort = true;     //为true是竖屏推流，为false是横屏推流
    private EncodingOrientationSwitcher mEncodingOrientationSwitcher = new EncodingOrientationSwitcher();
    /**
     * Taken from the intent extra "liveId" and copied into the shared request before every list
     * load and every viewer poll.
     */
    private String liveId;




    /**
     * Blank area of whichever popup was opened last; tapping it dismisses that popup.
     */
    private LinearLayout kongbai;


    /**
     * interval(0, 1, MINUTES) emits at once and then every minute, so the first viewer load
     * happens immediately. No scheduler is passed, so RxJava delivers the ticks on its computation
     * scheduler. The subscription is kept so onDestroy can stop the polling.
     */
    private void refreshList() {
        subscription = Observable.interval(0, 1, TimeUnit.MINUTES).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                loadViewerInfo();
            }
        });
    }


    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // Keeps the display awake for the whole broadcast; the layout is set before fullScreen so
        // the helper acts on the inflated window content.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_livebroadcast);
        StatusBarHelper.fullScreen(this);

    }

    RecyclerView recyclerView_wenti;
    RecyclerView recyclerView1;

    BGARefreshLayout refreshLayout_wenti;

    /**
     * Rebuilt by initRecyclerView each time a popup opens, so load results always go to the
     * adapter of the newest popup.
     */
    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;

    protected Button liuyan;
    private IndexAndSizePager pager;
    private GetContentListRequest mRequest;
    /**
     * Set from !isLastPage only when a non-empty page arrives; an empty or failed page leaves the
     * previous value.
     */
    private boolean canLoadMore;
    /**
     * Chooses between setData, which replaces the rows, and addMoreData, which appends them. Only
     * the refresh and load-more callbacks set it. The first load of a popup keeps the last value,
     * but its adapter is new and empty, so either branch fills it the same way.
     */
    private boolean isRefresh;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The repository and request must exist before refreshList, because the interval's
        // immediate first tick calls loadViewerInfo, which uses both.
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        CameraPreviewFrameView cameraPreviewFrameView = findViewById(R.id.cameraPreview_surfaceView);
        // Routes preview taps and zoom changes to onSingleTapUp and onZoomValueChanged.
        cameraPreviewFrameView.setListener(this);


        Intent intent = getIntent();
        String publishurl = intent.getStringExtra("publishUrl");
        liveId= intent.getStringExtra("liveId");
        // Polling starts before the streaming setup below, so it runs even when the publish URL
        // turns out to be invalid and the screen is closing.
        refreshList();

        streamingProfile = new StreamingProfile();

        mShutterButton = findViewById(R.id.toggleRecording_button);
        add = findViewById(R.id.add);
        teacherName = findViewById(R.id.teacherName);
        viewerCount = findViewById(R.id.viewerCount);
        wenti = findViewById(R.id.wenti);
        recyclerView1 = findViewById(R.id.recyclerView1);
        gongneng_lan = findViewById(R.id.gongneng_lan);
        //弹窗的留言
        liuyan = findViewById(R.id.liuyan);
        // Hides the function bar while the message popup is open; the popup's dismiss listener
        // shows the bar again.
        liuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gongneng_lan.setVisibility(View.GONE);
                //显示留言消息
                liuyanDialog();
            }
        });


        wenti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gongneng_lan.setVisibility(View.GONE);
                //显示提问消息
                showTypeDialog();
            }
        });
        //停止推流 关闭界面
        mShutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm, streaming is stopped first, then the result is set, and only then is
                // the activity finished.
                DialogUtil.showNormalDialog(HWCameraStreamingActivity.this,"确定要结束直播？",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopStreamingInternal();
                        Intent intent = new Intent();
                        intent.putExtra("flag", "1");
                        setResult(resultCode, intent);
                        finish();
                    }
                });


            }
        });


        shanguang = findViewById(R.id.shanguang);
        xaingji = findViewById(R.id.xaingji);
        // 切换相机
        xaingji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces the switch: removing any queued Switcher before posting a new one 100
                // ms later collapses rapid taps into a single camera change.
                if (!isPictureStreaming()) {
                    xaingji.removeCallbacks(mSwitcher);
                    xaingji.postDelayed(mSwitcher, 100);
                }

            }
        });

        //闪光灯
        shanguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the torch call from the local flag and flips the flag afterwards.
                if (mIsTorchOn) {
                    streamingManager.turnLightOff();
                } else {
                    streamingManager.turnLightOn();
                }
                mIsTorchOn = !mIsTorchOn;

            }
        });

        // 显示目录
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();

            }
        });


        // A malformed publishUrl makes setPublishUrl throw. This skips the rest of this block,
        // including creating streamingManager and setting its listener, so the screen closes.
        try {

            //推流设置
            streamingProfile.setVideoQuality(11)
                    .setAudioQuality(11)
                    .setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                    .setDnsManager(getMyDnsManager()).setAdaptiveBitrateEnable(true).setFpsControllerEnable(true)
                    .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                    .setPublishUrl(publishurl)
                    .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

            //相机设置
            CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
            // Starts on the front camera with front mirroring on, continuous focus off and a large
            // 16:9 preview.
            cameraStreamingSetting.setCameraFacingId(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)
                    .setFrontCameraMirror(true)
                    .setContinuousFocusModeEnabled(false)
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.LARGE)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);


            // Binds the manager to the preview view with software encoding for both video and
            // audio.
            streamingManager = new MediaStreamingManager(this, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
            mMicrophoneStreamingSetting.setBluetoothSCOEnabled(false);
            // Only prepares the manager here; the first startStreaming call comes from
            // onStateChanged when the manager reports READY.
            streamingManager.prepare(cameraStreamingSetting, mMicrophoneStreamingSetting, null, streamingProfile);
            // Registers this activity for state changes, which drive start, retry and the shutter
            // button state.
            streamingManager.setStreamingStateListener(this);


            //竖屏横屏推流
            final Button rotateScaleButton = findViewById(R.id.isEncOrientationPort);
            // Debounced in the same way as the camera switch, 100 ms after the last tap, and
            // refused while picture streaming.
            rotateScaleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPictureStreaming()) {
                        rotateScaleButton.removeCallbacks(mEncodingOrientationSwitcher);
                        rotateScaleButton.postDelayed(mEncodingOrientationSwitcher, 100);
                    }
                }
            });
            // preview 镜像设置为 false
            streamingManager.setPreviewMirror(false);
            // encoding 镜像设置为 true
            streamingManager.setEncodingMirror(true);

            // Runs after the mirror settings (preview not mirrored, encoded stream mirrored) and
            // tells the manager about the activity's current orientation.
            streamingManager.notifyActivityOrientationChanged();


        } catch (URISyntaxException e) {
            // The message is shown before finish so the user can see why the screen closed;
            // streamingManager stays null on this path.
            e.printStackTrace();
            showMessage("推流地址有误");
            finish();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the manager so the camera preview resumes with the
        // screen.
        streamingManager.resume();
    }

    // 图片推流时提示操作失败
    private boolean isPictureStreaming() {
        // Shows a toast as a side effect when picture streaming is on; callers skip their action
        // whenever this returns true.
        if (mIsPictureStreaming) {
            Toast.makeText(this, "图片流，操作失败！", Toast.LENGTH_SHORT).show();
        }
        return mIsPictureStreaming;
    }

    /**
     * Reports the current encoding orientation as a message: 竖屏 when portrait, 横屏 when landscape.
     */
    private void updateOrientationBtnText() {
        if (mIsEncOrientationPort) {
            showMessage("竖屏");
        } else {
            showMessage("横屏");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause so the manager releases the camera while the activity is in the
        // background.
        streamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A stream restart still pending from an IOERROR is dropped with the manager.
        restartHandler.removeCallbacksAndMessages(null);
        // The manager is null when the publish URL was rejected in initialize, so it is destroyed
        // only if it was created.
        if (streamingManager != null) {
            streamingManager.destroy();
        }
        // Stops the one-minute poll so loadViewerInfo is no longer called after the activity is
        // gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object o) {
        // Maps each manager state to a button state: STREAMING leaves it enabled and pressed,
        // SHUTDOWN enabled and released, IOERROR enabled and schedules a restart.
        switch (streamingState) {
            // Streaming begins automatically as soon as preparation finishes, so no tap is needed
            // to go live.
            case READY:
                startStreamingInternal();
                break;
            case STREAMING:
                setShutterButtonEnabled( true );
                setShutterButtonPressed(true);
                break;
            case SHUTDOWN:
                setShutterButtonEnabled( true );
                setShutterButtonPressed(false);
                break;
            // Each IOERROR schedules its own start attempt 2000 ms later on restartHandler, so
            // repeated errors keep producing retries two seconds apart.
            case IOERROR:
                mLogContent += "IOERROR\n";
                setShutterButtonEnabled( true );
                restartHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startStreamingInternal();
                    }
                }, 2000);
                break;
            // Only logged; no restart is scheduled for this state.
            case DISCONNECTED:
                mLogContent += "DISCONNECTED\n";
                break;
            default:
                break;
        }
    }

    /**
     * startStreaming runs on a new thread so the UI thread is not blocked. Button updates are
     * posted back through runOnUiThread. If res is true, the field becomes true and the button
     * stays disabled until the STREAMING callback enables it. If res is false, the field is reset
     * to false and the button is enabled again at once.
     */
    protected void startStreamingInternal() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                setShutterButtonEnabled(false);
                boolean res = streamingManager.startStreaming();
                mShutterButtonPressed = true;
                if (!res) {
                    mShutterButtonPressed = false;
                    setShutterButtonEnabled(true);
                }
                setShutterButtonPressed(mShutterButtonPressed);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and does nothing unless a start succeeded. If the stop succeeds,
     * the field stays true and the button stays disabled until the SHUTDOWN callback sets it
     * released and enabled. If the stop fails, the button is enabled again and remains pressed.
     */
    protected void stopStreamingInternal() {
        if (mShutterButtonPressed) {
            setShutterButtonEnabled(false);
            boolean res = streamingManager.stopStreaming();
            if (!res) {
                mShutterButtonPressed = true;
                setShutterButtonEnabled(true);
            }
            setShutterButtonPressed(mShutterButtonPressed);
        }
    }

    /**
     * Posts to the UI thread so it can be called from the start thread; focusable, clickable and
     * enabled always change together.
     */
    protected void setShutterButtonEnabled(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButton.setFocusable(enable);
                mShutterButton.setClickable(enable);
                mShutterButton.setEnabled(enable);
            }
        });
    }

    /**
     * The field is written inside the posted runnable, so a caller on another thread may read the
     * old value until the UI thread runs it.
     */
    protected void setShutterButtonPressed(final boolean pressed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButtonPressed = pressed;
                mShutterButton.setPressed(pressed);
            }
        });
    }



    // 相机切换
    private class Switcher implements Runnable {
        @Override
        public void run() {
            // The new index is compared with enum ordinals. Equal to FRONT's ordinal selects BACK,
            // equal to BACK's selects FRONT, and any other index selects the third camera. With
            // one camera the index stays 0.
            mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
            CameraStreamingSetting.CAMERA_FACING_ID facingId;
            if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            } else if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            } else {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            }
            streamingManager.switchCamera(facingId);
        }
    }

    /**
     * 目录列表
     */

    private void showPop() {
        // A new popup is built on every tap from the current list. A later poll that assigns a new
        // list to the field does not reach a popup that is already open.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_mulu, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView_mulu);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        MuLuAdapter adapter = new MuLuAdapter(list, this);
        recyclerView.setAdapter(adapter);
        //创建并显示popWindow
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(add);

    }

    /**
     * Builds three resolvers in order: DnspodFree, the system default, and a Resolver on a fixed
     * literal address. getByName on a literal address parses it without a lookup. If it throws, r2
     * stays null and is placed into the array as is.
     */
    private static DnsManager getMyDnsManager() {
        IResolver r0 = new DnspodFree();
        IResolver r1 = AndroidDnsServer.defaultResolver();
        IResolver r2 = null;
        try {
            r2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{r0, r1, r2});
    }

    /**
     * Returns false so preview taps are not consumed and trigger nothing here.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Returns false, so zoom changes are not handled by this activity.
     */
    @Override
    public boolean onZoomValueChanged(float v) {
        return false;
    }


    /**
     * 留言弹窗
     */
    private void liuyanDialog() {

        // mShowConsults picks the list shown. false means the message list and content/messageTime
        // fields, and true means the consult list and question/consultTime fields. It must be set
        // before loadPage, because both the pager and fillData read it when they run.
        mShowConsults = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        // The popup views are stored in fields and replaced on each open, so stopRefresh and the
        // adapter act on the newest popup.
        View view = View.inflate(this, R.layout.wenti, null);
        recyclerView_wenti = view.findViewById(R.id.recyclerView_wenti);
        refreshLayout_wenti = view.findViewById(R.id.refreshLayout_wenti);
        kongbai = view.findViewById(R.id.kongbai);
        // initPager and initRecyclerView must run before loadPage, because the load result is
        // written through pager and mAdapter.
        initPager();
        initRecyclerView();
        pager.loadPage(true);
        refreshLayout_wenti.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout_wenti.setRefreshViewHolder(refreshViewHolder);
        refreshLayout_wenti.setIsShowLoadingMoreView(true);
        // The popup covers the full display size; only the blank kongbai area inside it dismisses
        // it by tap.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        final PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        kongbai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Undoes the dimming and shows the function bar again, whichever way the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                gongneng_lan.setVisibility(View.VISIBLE);
            }
        });
        // Dims the activity window to half opacity while the popup is shown; the dismiss listener
        // restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void showTypeDialog() {
        // Same popup as liuyanDialog but with mShowConsults true, so the consult list and its fields
        // are used.
        mShowConsults = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        View view = View.inflate(this, R.layout.wenti, null);
        recyclerView_wenti = view.findViewById(R.id.recyclerView_wenti);
        refreshLayout_wenti = view.findViewById(R.id.refreshLayout_wenti);
        kongbai = view.findViewById(R.id.kongbai);
        // Reuses the pager built by an earlier popup when one exists, and rebinds mAdapter to this
        // popup's list.
        initPager();
        initRecyclerView();
        pager.loadPage(true);
        refreshLayout_wenti.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout_wenti.setRefreshViewHolder(refreshViewHolder);
        refreshLayout_wenti.setIsShowLoadingMoreView(true);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        final PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        kongbai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                gongneng_lan.setVisibility(View.VISIBLE);

            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    private void initRecyclerView() {
        // Binds a new adapter to the current popup's list with the wentihuizong_adapter row
        // layout.
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView_wenti, R.layout.wentihuizong_adapter) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, GetLivePlanList.GetLivePlanListData model) {
                // Both branches fill the same view ids. In the message branch the message content
                // goes into the question view and its messageTime into the consultTime view.
                if (mShowConsults) {
                    helper.setText(R.id.nickName, model.getNickName());
                    // Sex "0" shows 男 and "1" shows 女. Any other value leaves the sex text view
                    // empty.
                    helper.setText(R.id.sex, "");
                    if ("0".equals(model.getSex())) {
                        helper.setText(R.id.sex, "男");
                    }
                    if ("1".equals(model.getSex())) {
                        helper.setText(R.id.sex, "女");
                    }
                    helper.setText(R.id.age, model.getAge());
                    helper.setText(R.id.question, model.getQuestion());
                    helper.setText(R.id.consultTime, model.getConsultTime());
                    // The image path from the model is appended to a fixed host prefix. The
                    // placeholder shows until loading finishes, and both original and resized
                    // images are kept in Glide's disk cache.
                    GlideApp.with(HWCameraStreamingActivity.this)
                            .load("http://img.example" + model.getImage())
                            .dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                            .placeholder(R.drawable.default_user_img)    //图片还没加载出来之前，用资源ID对于的图片来代替
                            .into((ImageView) helper.getView(R.id.image));
                } else {
                    helper.setText(R.id.nickName, model.getNickName());
                    helper.setText(R.id.sex, "");
                    if ("0".equals(model.getSex())) {
                        helper.setText(R.id.sex, "男");
                    }
                    if ("1".equals(model.getSex())) {
                        helper.setText(R.id.sex, "女");
                    }
                    helper.setText(R.id.age, model.getAge());
                    helper.setText(R.id.question, model.getContent());
                    helper.setText(R.id.consultTime, model.getMessageTime());
                    GlideApp.with(HWCameraStreamingActivity.this)
                            .load("http://img.example"+model.getImage())
                            .dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                            .placeholder(R.drawable.default_user_img)    //图片还没加载出来之前，用资源ID对于的图片来代替
                            .into((ImageView) helper.getView(R.id.image));
                }

            }

            @Override
            public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Adds nothing; the base adapter inflates the row layout given in the constructor.
                return super.onCreateViewHolder(parent, viewType);
            }
        };
        // Row taps go to this activity's onRVItemClick.
        mAdapter.setOnRVItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        recyclerView_wenti.setLayoutManager(manager);

        recyclerView_wenti.setAdapter(mAdapter);
    }

    private void initPager() {
        // The pager is created only once and reused by both popups. load() reads mShowConsults on
        // every call, so the same pager serves whichever list was opened last.
        if (pager == null) {
            pager = new IndexAndSizePager() {
                @Override
                public void load(int index, int size) {
                    // Writes page index and size into the request object that loadViewerInfo also
                    // uses; both write the same liveId, and each call gets a fresh subscriber.
                    mRequest.current = index;
                    mRequest.pagesize = size;
                    mRequest.liveId = liveId;
                    if (mShowConsults) {
                        // Consult mode calls getLiveConsultList and message mode calls
                        // getLiveMessageList; both results go to UseCaseSubscriber.
                        getUseCaseExecutor().setObservable(mHttpRepository.getLiveConsultList(mRequest)).execute(new UseCaseSubscriber());
                    }else {
                        getUseCaseExecutor().setObservable(mHttpRepository.getLiveMessageList(mRequest)).execute(new UseCaseSubscriber());
                    }

                }
            };
        }
    }

    public void stopRefresh() {
        // Ends whichever indicator is active, the load-more footer if it is loading, otherwise the
        // refresh header; this runs on completion and on error.
        if (refreshLayout_wenti.isLoadingMore()) {
            refreshLayout_wenti.endLoadingMore();
        } else {
            refreshLayout_wenti.endRefreshing();
        }
    }


    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Looks up the tapped row's data in the adapter by its position.
        GetLivePlanList.GetLivePlanListData data = mAdapter.getData().get(position);

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Setting isRefresh first makes the arriving page replace the rows instead of being
        // appended.
        isRefresh = true;
        pager.loadPage(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Requests the next page only while the last page seen was not the final one. Returning
        // false ends the load-more attempt without a request.
        if (canLoadMore) {
            isRefresh = false;
            pager.loadPage(false);
            return true;
        }
        return false;
    }

    private HttpRepository mHttpRepository;

    private void loadViewerInfo() {
        // Reuses the shared request and adds the user id and live id. The executor's loading
        // indicator is turned off so the background poll does not show it.
        mRequest.userId = Constants.userId;
        mRequest.liveId = liveId;
        ((LoadingUseCaseExecutor) getUseCaseExecutor()).setShowLoading(false).setObservable(mHttpRepository.getLiveViewerInfo(mRequest)).execute(new ViewerInfoSubscriber()); // 网络请求

    }

    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // A null or empty response only finishes the pager with false, and canLoadMore is left
            // as it was. Example: a refresh returns page 1 of 3, so the rows are replaced and
            // canLoadMore is true. Later load-more returns the last page, so the rows are appended
            // and canLoadMore becomes false, and the next load-more returns false.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }
                canLoadMore = !response.isLastPage();
                pager.finishLoad(true);
            } else {
                pager.finishLoad(false);
            }
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            // Clears the refresh or load-more indicator once the request finishes.
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Marks the page load as failed and also clears the indicator, since onCompleted does
            // not follow an error.
            pager.finishLoad(false);
            stopRefresh();
        }

    }

    private class ViewerInfoSubscriber extends DefaultSubscriber<ZhiBoDot> {

        @Override
        public void onNext(ZhiBoDot response) {
            super.onNext(response);
            if (response != null) {
                // The header fields and the list are refreshed only when teacher info is present;
                // the avatar strip below is rebuilt either way. Without teacher info it uses the
                // previous list.
                if (response.getTeacherInfo() != null) {
                    list = response.getViewerList();
                    GlideApp.with(HWCameraStreamingActivity.this)
                            .load("http://img.example" + response.getTeacherInfo().getTeacherImage())
                            .dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                            .placeholder(R.drawable.default_user_img).into((ImageView) findViewById(R.id.tou));
                    teacherName.setText(response.getTeacherInfo().getTeacherName());
                    // Shows the viewer count followed by 人, for example 12 becomes "12人".
                    viewerCount.setText(response.getViewerCount()+"人");
                }

                // A new horizontal layout manager and adapter are attached on every poll, so the
                // strip always shows the latest list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(HWCameraStreamingActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView1.setLayoutManager(layoutManager);
                TouxiangAdapter planAdapter = new TouxiangAdapter(list, HWCameraStreamingActivity.this);
                recyclerView1.setAdapter(planAdapter);

            } else {
                // A null response only shows this toast; the header keeps its last values.
                Util.showToast(HWCameraStreamingActivity.this, "当前没有人观看");

            }

        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors are only logged; the interval keeps ticking, so the next poll is still made a
            // minute later.
            Log.e("异常", e.toString());
        }
    }

    // 图片切换流程
    private class ImageSwitcher implements Runnable {
        @Override
        public void run() {
            // Trace: mTimes 0 uses the file path, if it is set, then 1 uses the pause_publish
            // resource, then 2 uses the file again. It reposts itself every 1000 ms while mHandler
            // is set and picture streaming stays on.
            if (!mIsPictureStreaming) {
                showMessage("不是图片流！！");
            } else { // 交替使用文件图片和资源图片
                if (mTimes % 2 == 0) {
                    if (mEncodingConfig.mPictureStreamingFilePath != null) {
                        streamingManager.setPictureStreamingFilePath(mEncodingConfig.mPictureStreamingFilePath);
                    }
                } else {
                    streamingManager.setPictureStreamingResourceId(R.drawable.pause_publish);
                }

                mTimes++;

                // 1 秒以后再次执行
                if (mHandler != null && mIsPictureStreaming) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        }
    }

    // 横竖屏推流切换
    private class EncodingOrientationSwitcher implements Runnable {
        @Override
        public void run() {

            // Flips the flag and applies the new encoding orientation to the profile before
            // stopping. This runnable does not restart streaming itself.
            mOrientationChanged = true;
            mIsEncOrientationPort = !mIsEncOrientationPort;

            streamingProfile.setEncodingOrientation(mIsEncOrientationPort ? StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);
            streamingManager.setStreamingProfile(streamingProfile);

            stopStreamingInternal();
            // Locks the activity to the orientation that matches the new encoding orientation.
            setRequestedOrientation(mIsEncOrientationPort? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super is not called for the back key, so Activity's default back handling does not run
        // and the confirm dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackKey();
        }
        return false;

    }
    private boolean handleBackKey(){

        // On confirm this sets the same result as the end button but finishes without calling
        // stopStreamingInternal; the manager is released in onDestroy. It returns true, so the key
        // is consumed even if the dialog is cancelled.
        DialogUtil.showNormalDialog(HWCameraStreamingActivity.this,"确定要结束直播？",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("flag", "1");
                setResult(resultCode, intent);
                finish();
            }
        });
        return true;
    }

}
