/*
 * Shows a pull-to-refresh, paged list for one live session, with rows giving a nickname, sex, age,
 * school, enroll time and image. The session id is read from the host activity's intent. initView
 * sets up the refresh layout with this fragment as delegate, then the adapter and an
 * IndexAndSizePager whose load callback writes page, size and id into the shared mRequest and runs
 * getLiveEnrollList on the base fragment's use-case executor. UseCaseSubscriber applies each page,
 * using isRefresh to replace or append, and stores the last-page flag in canLoadMore, which
 * decides whether a later load-more is allowed.
 */
package com.garteno.hdcLecturer.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * @Description 直播业务
 */

public class SummaryOfProblemsFragment  extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    RecyclerView recyclerView;

    BGARefreshLayout refreshLayout;
    /**
     * Bound to recyclerView. Responses replace or extend its data, and clicks index into it by
     * position.
     */
    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;
    /**
     * Built once in initPager. load receives the page and size from it, and finishLoad tells it
     * about success or failure.
     */
    private IndexAndSizePager pager;
    private HttpRepository mHttpRepository;
    /**
     * Reused for every page, and load rewrites current, pagesize and liveId before each call.
     */
    private GetContentListRequest mRequest;
    /**
     * True sends the next response to setData, false sends it to addMoreData. Each caller of
     * loadPage sets it first.
     */
    private boolean isRefresh;
    /**
     * False until a non-empty page comes in that is not the last, so swipe-up loads are refused
     * before then.
     */
    private boolean canLoadMore ;
    private View view;
    /**
     * Null if the intent has no "liveId" extra, and it is passed to each request unchanged.
     */
    private String liveId;
    int num;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so it is not attached here; the caller displays the returned
        // view.
        view = inflater.inflate(R.layout.activity_summary_of_problems_fragment, null, false);
        liveId = getActivity().getIntent().getStringExtra("liveId");
        // Must follow the assignment of view, since initView looks up the recycler and refresh
        // layout through it.
        initView();
        return view;
    }


    protected void initView() {
        recyclerView =  view.findViewById(R.id.recyclerView);
        refreshLayout =  view.findViewById(R.id.refreshLayout);
        // Routes pull-down and swipe-up gestures to this fragment's delegate methods.
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        //设置是否加载更多
        refreshLayout.setIsShowLoadingMoreView(true);
        // Set before the first loadPage, because the pager's load uses both fields.
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        initPager();
        initRecyclerView();
        //开始请求数据
        pager.loadPage(true);

    }

    private void initRecyclerView() {
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView, R.layout.summaryofproblems_adapter) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, GetLivePlanList.GetLivePlanListData model) {
                helper.setText(R.id.nickName,model.getNickName());
                // "0" maps to 男 and "1" maps to 女. Other values leave the sex view empty.
                helper.setText(R.id.sex,"");
                if("0".equals(model.getSex())){
                    helper.setText(R.id.sex,"男");

                }
                if("1".equals(model.getSex())){
                    helper.setText(R.id.sex,"女");

                }
                // Cleared before it is set, because recycled rows would otherwise show the
                // previous item's age. An age of 25 shows as "25岁".
                helper.setText(R.id.age,"");
                if(model.getAge()!=null){
                    helper.setText(R.id.age,model.getAge()+"岁");

                }
                helper.setText(R.id.school,model.getSchool());
                helper.setText(R.id.enrollTime,model.getEnrollTime());
                // The image path is appended to a fixed base, the placeholder shows until the
                // image is loaded, and all cached forms are kept on disk.
                GlideApp.with(getActivity())
                        .load( "http://images.example"+model.getImage())
                        .dontTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.defaulte)
                        .into( ((ImageView)helper.getView(R.id.image)));
            }

            // Only calls the base adapter.
            @Override
            public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                //可以设置列表条目中的子控件的点击事件

                return super.onCreateViewHolder(parent, viewType);
            }

        };
        // Taps on a row call onRVItemClick with that row's position.
        mAdapter.setOnRVItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

    }

    private void initPager() {
        // The null check stops a second call from replacing the pager and losing its page
        // position.
        if (pager == null) {
            pager = new IndexAndSizePager() {
                @Override
                public void load(int page, int pageSize) {
                    mRequest.current = page;
                    mRequest.pagesize = pageSize;
                    mRequest.liveId = liveId;

                    // A new UseCaseSubscriber per page receives this request's enroll-list result.
                    getUseCaseExecutor().setObservable(mHttpRepository.getLiveEnrollList(mRequest))
                            .execute(new UseCaseSubscriber());
                }
            };
        }

    }

    /**
     * Closes the footer after a load-more and the header after a pull-down refresh.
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
        GetLivePlanList.GetLivePlanListData data = mAdapter.getData().get(position);

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        pager.loadPage(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (canLoadMore) {
            isRefresh = false;
            pager.loadPage(false);
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches page 1 with size 10 through the pager, so the next load-more asks
        // for page 2, and replaces the list.
        isRefresh = true;
        pager.loadPage(true);
    }

    /**
     * Applies one page of results to the adapter, pager and canLoadMore of the enclosing fragment.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // An empty or missing list is treated as a failed load and leaves the shown rows and
            // canLoadMore unchanged.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }
                // For example, a first page that is not the last makes the next swipe up call
                // loadPage(false).
                canLoadMore = !response.isLastPage();
                pager.finishLoad(true);
            } else {
                pager.finishLoad(false);
            }
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            // Called after onNext, so the spinner stops only once the rows are updated.
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The pager hears of the failure first, then the indicator is cleared so it does not
            // stay visible.
            pager.finishLoad(false);
            stopRefresh();
        }
    }
}
