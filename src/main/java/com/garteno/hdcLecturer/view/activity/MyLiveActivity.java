/*
 * Shows the live plans of the user in Constants.userId as a paged list with pull-to-refresh and
 * load-more, and opens a plan's details when its row is tapped. initialize creates the repository
 * and the shared request, then initView wires the refresh layout, pager and adapter and asks for
 * the first page. The pager's load fills the request and runs getMyLiveList on the use case
 * executor. UseCaseSubscriber then writes the rows and updates canLoadMore, and ends whichever
 * indicator is showing. isRefresh and canLoadMore are set by the layout callbacks and the
 * subscriber, and each reads what the other wrote.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.framework.view.pager.IndexAndSizePager;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;

/**
 * @描述 我的直播
 */
public class MyLiveActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    /**
     * Back button bound by ButterKnife; onViewClicked closes the screen.
     */
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    /**
     * Unlike fanhui, this and refreshLayout are looked up in initView, so they stay null until
     * initView has run.
     */
    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout;
    private HttpRepository mHttpRepository;   //网络请求实体类
    /**
     * One request object serves every page: load overwrites current, pagesize and userId before
     * each call, and other fields keep what they had.
     */
    private GetContentListRequest mRequest;
    private IndexAndSizePager pager;       //分页加载工具类
    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;
    /**
     * Tells the subscriber to replace rows (true) or append them (false). It starts false, so the
     * first page from initView is appended to the empty adapter.
     */
    private boolean isRefresh;         //是否下拉刷新
    /**
     * Stays false until a non-empty page arrives that is not the last one, so load-more is refused
     * before the first reply.
     */
    private boolean canLoadMore;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_live);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // Must come after mRequest is created, because initView triggers the first load and load
        // writes into mRequest.
        initView();
    }

    @OnClick(R.id.fanhui)
    public void onViewClicked(View view) {
        finish();
    }

    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The delegate routes pull and load-more gestures to the two onBGARefreshLayout callbacks
        // below.
        refreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
        // Pager and adapter must both exist before loadPage, since the reply handler writes into
        // mAdapter and calls back into pager.
        initPager();
        initRecyclerView();
        pager.loadPage(true);
    }

    private void initRecyclerView() {
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView, R.layout.mylive_adapter) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, GetLivePlanList.GetLivePlanListData model) {
                helper.setText(R.id.title, model.getTitle());
                helper.setText(R.id.summary, model.getSummary());
                helper.setText(R.id.planTime, model.getPlanTime());
                //图片
                GlideApp.with(MyLiveActivity.this).load("http://media.example" + model.getCover()).dontTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.defaulte).into((ImageView) helper.getView(R.id.cover));
            }
        };
        mAdapter.setOnRVItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
    }

    private void initPager() {
        // The null check keeps one pager across repeated calls, so its paging position is not
        // reset.
        if (pager == null) {
            pager = new IndexAndSizePager() {
                @Override
                public void load(int index, int size) {
                    // The pager supplies index and size; the request carries them to the server as
                    // current and pagesize.
                    mRequest.current = index;
                    mRequest.pagesize = size;
                    mRequest.userId = Constants.userId;
                    getUseCaseExecutor()
                            .setObservable(mHttpRepository.getMyLiveList(mRequest))
                            .execute(new UseCaseSubscriber());
                }
            };
        }
    }

    /**
     * Ends the footer if a load-more is running, otherwise the pull header; both replies and
     * errors come through here.
     */
    public void stopRefresh() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    //直播详情
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The position indexes the adapter's data list directly, so rows and data stay in the same
        // order.
        GetLivePlanList.GetLivePlanListData model = mAdapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("liveId", model.getLiveId());
        intent.putExtra("Title", model.getTitle());
        intent.putExtra("Cover", model.getCover());
        intent.putExtra("summary", model.getSummary());
        intent.setClass(this, LiveBroadcastDetails.class);
        startActivity(intent);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Setting isRefresh before loadPage(true) makes the reply replace all rows instead of
        // appending.
        isRefresh = true;
        pager.loadPage(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout that no load-more started, so no footer is shown; true
        // keeps the footer until stopRefresh.
        if (canLoadMore) {
            isRefresh = false;
            pager.loadPage(false);
            return true;
        } else {
            return false;
        }
    }

    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // A null reply or an empty list leaves the rows and canLoadMore as they were and
            // reports a failed load to the pager.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }
                // 不是最后一页则可以加载多一页
                canLoadMore = !response.isLastPage();
                pager.finishLoad(true);
            } else {
                pager.finishLoad(false);
            }
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            // Reached after onNext on success, so the indicator ends once the rows are in.
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // On error the rows stay as they were; the pager is told the load failed and the
            // indicator is ended.
            pager.finishLoad(false);
            stopRefresh();
        }
    }
}
