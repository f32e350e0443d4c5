/*
 * Shows the current user's cases in a paged list with pull-to-refresh and load-more. Each loadPage
 * call on the pager comes back through load(pageIndex, pageSize), which writes into the shared
 * mRequest and fetches getCaseList. UseCaseSubscriber then replaces or appends rows according to
 * isRefresh, takes canLoadMore from isLastPage, reports the result to the pager and ends the
 * refresh animation. onResume clears the list and requests page 1 of size 10 directly. A row click
 * opens the case detail screen with its caseId, and the zhuce button opens the new-case screen.
 */
package com.garteno.hdcLecturer.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.garteno.hdcLecturer.view.activity.MydetailActivity;
import com.garteno.hdcLecturer.view.activity.NewCasesActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CaseFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    private View view;
    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    private IndexAndSizePager pager;
    /**
     * 刷新状态，true：正在刷新；false：不再刷新；
     */
    private boolean isRefresh;
    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;
    @BindView(R.id.zhuce)
    TextView zhuce;
    int num;
    /**
     * 是否还有更多页面
     */
    private boolean canLoadMore = false;

    /**
     * The intent is not read; every call returns a new fragment with no arguments.
     */
    public static CaseFragment newInstance(Intent intent) {
        return new CaseFragment();
    }


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView searches this view for its children, so it must run after the assignment.
        view = inflater.inflate(R.layout.fragment_case, null, false);
        initView();
        return view;
    }

    protected void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setDelegate(this);
        // The true flag, together with setIsShowLoadingMoreView, turns on the load-more footer
        // whose trigger is onBGARefreshLayoutBeginLoadingMore.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // The order matters: mHttpRepository and mRequest must exist before the pager loads,
        // because load() writes into mRequest, and the adapter must exist before a reply arrives.
        initPager();
        initRecyclerView();
        // loadPage(true) is the same call the pull-to-refresh handler makes.
        pager.loadPage(true);

    }

    @OnClick(R.id.zhuce)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.zhuce:
                Intent intent=new Intent();
                intent.setClass(getActivity(),NewCasesActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化recyclerview（适配器，布局管理器等）
     */
    private void initRecyclerView() {
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView, R.layout.casefragment_adapter) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, GetLivePlanList.GetLivePlanListData model) {
                helper.setText(R.id.title, model.getTitle());
                helper.setText(R.id.summary, model.getSummary());
                // Keeps the first 11 characters; a publishTime that is null or shorter than 11
                // characters is shown as it is.
                String publishTime = model.getPublishTime();
                helper.setText(R.id.publishTime, publishTime == null || publishTime.length() < 11 ? publishTime : publishTime.substring(0, 11));
                helper.setText(R.id.rejectReason, model.getRejectReason());
                // The cover address is a fixed host with getCoverImage appended. Memory and disk
                // caching are both off, so every bind reloads the image over the network.
                GlideApp.with(getActivity())
                        .load("http://media.example" + model.getCoverImage())
                        .dontTransform()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .placeholder(R.drawable.defaulte)
                        .into((ImageView) helper.getView(R.id.coverImage));
                // "0", "1" and "2" each set the label text and colour, and only "2" shows the
                // bohui view; any other value leaves the recycled row's previous label and
                // visibility as they were.
                if ("0".equals(model.getVerifyStatus())) {
                    helper.setText(R.id.verifyStatus, "审核中");
                    helper.setBackgroundRes(R.id.verifyStatus, R.drawable.label_orange);
                    helper.setVisibility(R.id.bohui,View.GONE);

                }
                if ("1".equals(model.getVerifyStatus())) {
                    helper.setText(R.id.verifyStatus, "通过");
                    helper.setBackgroundRes(R.id.verifyStatus, R.drawable.label_green);
                    helper.setVisibility(R.id.bohui,View.GONE);
                }
                if ("2".equals(model.getVerifyStatus())) {
                    helper.setText(R.id.verifyStatus, "驳回");
                    helper.setBackgroundRes(R.id.verifyStatus, R.drawable.label_red);
                    helper.setVisibility(R.id.bohui,View.VISIBLE);
                }

            }

            @Override
            public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }
        };
        mAdapter.setOnRVItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 初始化分页管理
     */
    private void initPager() {
        if (pager == null) {
            // The pager is created only once. Its load callback copies pageIndex, pageSize and the
            // current Constants.userId into the single shared mRequest before each fetch.
            pager = new IndexAndSizePager() {
                @Override
                public void load(int pageIndex, int pageSize) {
                    mRequest.current = pageIndex;
                    mRequest.pagesize = pageSize;
                    mRequest.userId = Constants.userId;
                    getUseCaseExecutor().setObservable(mHttpRepository.getCaseList(mRequest)).execute(new UseCaseSubscriber());
                }
            };
        }
    }

    /**
     * http请求数据回调
     */
    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // isRefresh picks replace or append. A null or empty list reports the load as failed to
            // the pager, and on a refresh drops the old rows as well.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }
                // canLoadMore is set here on every non-empty reply, so the next load-more is
                // allowed only if this page was not the last.
                canLoadMore = !response.isLastPage();
                pager.finishLoad(true);
            } else {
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
            // The animation is stopped here and in onError, so it ends whichever way the request
            // finishes.
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The failure is reported to the pager as well, just as it is for an empty reply.
            pager.finishLoad(false);
            stopRefresh();
        }
    }

    /**
     * 关闭刷新动画
     */
    public void stopRefresh() {
        // Ends whichever animation is running: the load-more footer if it is active, otherwise the
        // pull-to-refresh header.
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    /**
     * item的点击事件回调
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // position indexes the adapter's current rows; only the caseId travels to the detail
        // screen.
        GetLivePlanList.GetLivePlanListData model = mAdapter.getData().get(position);
        Intent inten=new Intent();
        inten.putExtra("caseId",model.getCaseId());
        inten.setClass(getActivity(),MydetailActivity.class);
            startActivity(inten);
    }

    /**
     * 正在刷新中，加载第一页的数据
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        pager.loadPage(true);
    }

    /**
     * 加载更多的数据
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout that no load was started, so it runs no load-more for
        // this pull.
        if (canLoadMore) {
            isRefresh = false;
            pager.loadPage(false);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Old rows are cleared at once, and isRefresh makes the reply replace the list rather
            // than add to it.
            mAdapter.clear();
        }
        isRefresh = true;
        // Writes page 1 with size 10 straight into the shared request instead of calling the
        // pager; the reply still goes through UseCaseSubscriber, which calls pager.finishLoad.
        mRequest.current = 1;
        mRequest.pagesize = 10;
        mRequest.userId = Constants.userId;
        getUseCaseExecutor().setObservable(mHttpRepository.getCaseList(mRequest)).execute(new UseCaseSubscriber());

    }
}
