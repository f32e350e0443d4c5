/*
 * Shows a lecturer's live plans: the first item of page one fills a header with its cover, title,
 * time and start button, and the rest fill a pull-to-refresh list paged by an IndexAndSizePager.
 * Pager loads, the header-click lookup and the start-live call all write into one shared
 * GetContentListRequest before executing through the use-case executor, so fields set by one call
 * stay set for the next. Starting a stream runs a status check, a confirm dialog, a chain of
 * permission checks and a start-live request whose publish URL opens the camera streaming screen.
 * After a load completes, onResume reloads page one, unless a plan screen opened from a row
 * returned a flag of "0".
 */
package com.garteno.hdcLecturer.view.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.fragment.BaseFragment;
import com.garteno.framework.view.pager.IndexAndSizePager;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.view.activity.HWCameraStreamingActivity;
import com.garteno.hdcLecturer.view.activity.LiveBroadcastPlan;
import com.garteno.hdcLecturer.view.activity.NewLiveBroadcastPlanActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MineFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    @BindView(R.id.bg_zhibo)
    ImageView bgZhibo;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.kaishi_zhibo)
    TextView kaishiZhibo;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.liebiao_btn)
    TextView liebiaoBtn;
    @BindView(R.id.heise_bg)
    RelativeLayout heiseBg;
    @BindView(R.id.tuwen)
    LinearLayout tuwen;
    private View view;
    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout;
    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;
    private IndexAndSizePager pager;
    /**
     * Set from the last page response's isLastPage; while false, a pull-up is refused and no page
     * is requested.
     */
    private boolean canLoadMore;
    /**
     * True for page-one loads (pull-down or resume), so the response replaces the list; false for
     * pull-up loads, so the response is appended.
     */
    private boolean isRefresh;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    /**
     * Id of the header item, sent by requestStartLive and passed on to the streaming screen.
     */
    private String liveId;
    private String publishUrl;
    private String fanhui;
    /**
     * Set true when any list load completes and by a plan-screen result other than "0"; while
     * true, each onResume reloads page one.
     */
    private boolean flag = false;
    /**
     * Request code for the plan screen opened from a row, matched in onActivityResult.
     */
    private final int FIRST_FANHUI_CODE = 1;
    /**
     * Verify status of the header item; null until a non-empty first page arrives, and while null
     * the start button does nothing.
     */
    private String VerifyStatus;

    public static MineFragment newInstance(Intent intent) {
        return new MineFragment();
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, null, false);

        // The list setup runs here because it looks up its views in the view just inflated.
        initView();
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mHttpRepository = HttpRepository.getInstance();
    }

    /**
     * Wires the refresh layout to this fragment and builds the request, pager and adapter before
     * asking for page one, since the response to that load fills both the pager state and the
     * adapter.
     */
    protected void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        //设置代理
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        //设置下拉刷新和上拉加载更多的风格
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        //实现上拉加载
        refreshLayout.setIsShowLoadingMoreView(true);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // 加载初始页面
        initPager();
        //加载recyclerView
        initRecyclerView();
        //加载数据
        pager.loadPage(true);
    }


    @OnClick({R.id.bg_zhibo, R.id.liebiao_btn, R.id.kaishi_zhibo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Fetches page one again and opens the plan screen for its first item.
            case R.id.bg_zhibo:
                getLivePlanList();
                break;
            case R.id.liebiao_btn://点击跳转直播计划页面
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewLiveBroadcastPlanActivity.class);
                startActivity(intent);
                break;
            case R.id.kaishi_zhibo://开始推流直播
                // Status "0" and "2" block the stream with a message; any other non-null value
                // asks for confirmation and then runs the permission chain.
                if (VerifyStatus != null) {
                    if ("0".equals(VerifyStatus)) {
                        showMessage("直播正在审核中，暂无法直播。");
                    } else if ("2".equals(VerifyStatus)) {
                        showMessage("直播计划已被驳回，暂无法直播");
                    } else {
                        DialogUtil.showNormalDialog(getActivity(), "是否开始直播？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RECORD_AUDIO();
                            }
                        });
                    }

                }
                break;
        }
    }

    //请求开始直播接口
    private void requestStartLive() {
        // Writes into the shared request, so liveId and canMessage stay set on later list loads
        // that reuse it.
        mRequest.userId = Constants.userId;
        mRequest.liveId = liveId;
        mRequest.canMessage = "1";
        getUseCaseExecutor().setObservable(mHttpRepository.startLive(mRequest))
                .execute(new StartLiveSubscriber());
    }


    //请求直播列表
    private void getLivePlanList() {
        // A fixed first page of ten; the pager's own load writes current and pagesize again, so
        // this does not change paging.
        mRequest.current = 1;
        mRequest.pagesize = 10;
        mRequest.userId = Constants.userId;
        getUseCaseExecutor().setObservable(mHttpRepository.getLivePlanList(mRequest))
                .execute(new FirstPlanSubscriber());
    }

    private void initRecyclerView() {
        // Binds one plan row; the cover path is appended to the media host and loaded through
        // Glide with the defaulte drawable as placeholder.
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView, R.layout.getliveplanlistadapter) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, GetLivePlanList.GetLivePlanListData model) {
                helper.setText(R.id.title, model.getTitle());
                helper.setText(R.id.summary, model.getSummary());
                helper.setText(R.id.planTime, model.getPlanTime());
                helper.setText(R.id.rejectReason, model.getRejectReason());
                //图片
                GlideApp.with(getActivity()).load("http://media.example" + model.getCover()).dontTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.defaulte).into((ImageView) helper.getView(R.id.cover));
                // Status "0", "1" and "2" each set the label text and background, and only "2"
                // shows the bohui view; any other value skips all three branches, so a recycled
                // row keeps what it last showed.
                if ("0".equals(model.getVerifyStatus())) {
                    //橙色   审核中
                    helper.setText(R.id.verifyStatus, "审核中");
                    helper.setBackgroundRes(R.id.verifyStatus, R.drawable.label_orange);
                    helper.setVisibility(R.id.bohui, View.GONE);
                }
                if ("1".equals(model.getVerifyStatus())) {
                    //绿色   已通过
                    helper.setText(R.id.verifyStatus, "已通过");
                    helper.setBackgroundRes(R.id.verifyStatus, R.drawable.label_green);
                    helper.setVisibility(R.id.bohui, View.GONE);
                }
                if ("2".equals(model.getVerifyStatus())) {
                    helper.setText(R.id.verifyStatus, "已驳回");
                    helper.setBackgroundRes(R.id.verifyStatus, R.drawable.label_red);
                    helper.setVisibility(R.id.bohui, View.VISIBLE);
                }
            }

            @Override
            public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }
        };
        // Row clicks go to onRVItemClick on this fragment.
        mAdapter.setOnRVItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the row-opened plan screen count: an extra "flag" of "0" turns the
        // onResume reload off, any other value turns it on, and a null intent leaves flag as it
        // was.
        if (requestCode == FIRST_FANHUI_CODE) {
            if (requestCode == FIRST_FANHUI_CODE) {
                if (data != null) {
                    fanhui = data.getStringExtra("flag");
                    if (fanhui.equals("0")) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }
        }
    }

    /**
     * Created once; each load copies the page index and size into the shared request and hands the
     * response to UseCaseSubscriber, which reports the outcome back through finishLoad.
     */
    private void initPager() {
        if (pager == null) {
            pager = new IndexAndSizePager() {
                @Override
                public void load(int pageIndex, int pageSize) {
                    mRequest.current = pageIndex;
                    mRequest.pagesize = pageSize;
                    mRequest.userId = Constants.userId;
                    getUseCaseExecutor().setObservable(mHttpRepository.getLivePlanList(mRequest))
                            .execute(new UseCaseSubscriber());
                }
            };
        }
    }


    /**
     * Ends whichever animation is running, the pull-up one if active, else the pull-down one;
     * called after a load completes or fails.
     */
    public void stopRefresh() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Position indexes the adapter data, which excludes the header item removed from page one.
        GetLivePlanList.GetLivePlanListData model = mAdapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("liveId", model.getLiveId());
        intent.putExtra("VerifyStatus", model.getVerifyStatus());
        intent.putExtra("Title", model.getTitle());
        intent.putExtra("Cover", model.getCover());
        intent.putExtra("summary", model.getSummary());
        intent.setClass(getActivity(), LiveBroadcastPlan.class);
        // Opened for a result so onActivityResult can set flag.
        startActivityForResult(intent, FIRST_FANHUI_CODE);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Marks the load as a replace, so the response resets the adapter instead of appending.
        isRefresh = true;
        //加载cover图
        pager.loadPage(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout there is nothing more to load, so no request is
        // sent.
        if (canLoadMore) {
            isRefresh = false;
            pager.loadPage(false);
            return true;
        }
        return false;
    }


    /**
     * Checks run in the order audio, camera, storage. Each missing permission is requested with
     * code 2 and ends the chain, so requestStartLive runs only when all three are already granted.
     */
    private void RECORD_AUDIO() {
        // Below Android M no runtime request is made, so the chain goes straight to the next step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                //先判断有没有权限 ，没有就在这里进行权限的申请
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{"android.permission.RECORD_AUDIO"}, 2);
            } else {

                CAMERA();
            }
        } else {
            CAMERA();
        }
    }

    /**
     * Second step of the chain; reached only after audio is granted or on pre-M devices.
     */
    private void CAMERA() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                //先判断有没有权限 ，没有就在这里进行权限的申请
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{"android.permission.CAMERA"}, 2);
            } else {

                WRITE_EXTERNAL_STORAGE();
            }
        } else {
            WRITE_EXTERNAL_STORAGE();
        }
    }

    /**
     * Last step; only from here does requestStartLive run.
     */
    private void WRITE_EXTERNAL_STORAGE() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                //先判断有没有权限 ，没有就在这里进行权限的申请
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            } else {
                requestStartLive();
            }
        } else {
            // 其他版本  不需要进行动态的申请
            // 直接加载数据
            requestStartLive();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // flag starts false, so onResume reloads only once a load has completed or a plan screen
        // has returned a non-"0" flag.
        if (flag == true) {
            isRefresh = true;
            //加载cover图
            pager.loadPage(true);
        }

    }

    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // A non-null, non-empty list shows the header and start button and hides tuwen;
            // otherwise the empty branch below runs.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                tuwen.setVisibility(View.GONE);
                heiseBg.setVisibility(View.VISIBLE);
                kaishiZhibo.setVisibility(View.VISIBLE);
                // On page index 1 the first item moves into the header: its cover (memory cache
                // skipped), title, time, liveId and VerifyStatus, and then it is removed from the
                // list. Example: a first page of 10 items puts item 0 in the header and items 1 to
                // 9 in the list.
                if (pager.getCurrPageIndex() == 1) {
                    GlideApp.with(getActivity()).load("http://media.example" + response.getList().get(0).getCover()).dontTransform()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .centerCrop()
                            .into((ImageView) view.findViewById(R.id.bg_zhibo));
                    title.setText(response.getList().get(0).getTitle());
                    time.setText(response.getList().get(0).getPlanTime());
                    liveId = response.getList().get(0).getLiveId();
                    VerifyStatus = response.getList().get(0).getVerifyStatus();
                    response.getList().remove(0);
                }

                // isRefresh picks replace or append; canLoadMore follows isLastPage, and
                // finishLoad(true) reports success to the pager.
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }
                canLoadMore = !response.isLastPage();
                pager.finishLoad(true);
            } else {
                // An empty or missing list restores the default header image, hides heiseBg and
                // the start button, shows tuwen and reports failure to the pager.
                bgZhibo.setImageResource(R.drawable.default_zhibo_bg);
                heiseBg.setVisibility(View.INVISIBLE);
                kaishiZhibo.setVisibility(View.INVISIBLE);
                tuwen.setVisibility(View.VISIBLE);
                // An empty first page on a refresh drops the old rows as well.
                if (isRefresh) {
                    mAdapter.clear();
                    canLoadMore = false;
                }
                pager.finishLoad(false);
            }
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            stopRefresh();
            // Marks that a load has finished so later onResume calls reload; an error does not set
            // it.
            flag = true;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A failed request is reported to the pager and the animation stopped; the list and
            // header keep what they showed.
            pager.finishLoad(false);
            stopRefresh();
        }
    }


    /**
     * 直播列表Subscriber
     */
    private class FirstPlanSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // Opens the plan screen for the first item without a request code, so its return does
            // not reach onActivityResult; an empty list only shows a message.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                Intent intent1 = new Intent();
                intent1.putExtra("liveId", response.getList().get(0).getLiveId());
                intent1.putExtra("VerifyStatus", response.getList().get(0).getVerifyStatus());
                intent1.putExtra("Title", response.getList().get(0).getTitle());
                intent1.putExtra("Cover", response.getList().get(0).getCover());
                intent1.putExtra("summary", response.getList().get(0).getSummary());
                intent1.setClass(getActivity(), LiveBroadcastPlan.class);
                startActivity(intent1);
            } else {
                showMessage("没有要直播的视频计划");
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
     * 开始直播Subscriber
     */
    private class StartLiveSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            //响应直播计划
            publishUrl = response.getPublishUrl();
            Intent intent = new Intent();
            intent.putExtra("publishUrl", publishUrl);
            intent.putExtra("liveId", liveId);
            intent.setClass(getActivity(), HWCameraStreamingActivity.class);
            startActivity(intent);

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
