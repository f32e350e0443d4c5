/*
 * Shows the signed-in user's message list as a paged, pull-to-refresh RecyclerView. initView sets
 * up the refresh layout, builds the pager and adapter, then asks the pager for the first page.
 * Pull-down and load-more callbacks from the refresh layout also go through the pager. Each page
 * request fills the shared GetContentListRequest in load and runs it through the use-case
 * executor. UseCaseSubscriber replaces or appends rows depending on isRefresh, updates
 * canLoadMore, reports the outcome to the pager and ends whichever loading indicator is showing.
 */
package com.garteno.hdcLecturer.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.framework.view.pager.IndexAndSizePager;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;

public class MyNewsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    @BindView(R.id.fanhui)
    ImageButton fanhui;
    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout;
    private HttpRepository mHttpRepository;   //网络请求实体类
    private GetContentListRequest mRequest;
    private IndexAndSizePager pager;       //分页加载工具类
    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;
    private boolean isRefresh;         //是否下拉刷新
    /**
     * Set true only after a non-empty page that is not the last one; it starts false, so load-more
     * is refused until such a page has arrived.
     */
    private boolean canLoadMore;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mynews);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        initView();
    }

    @OnClick(R.id.fanhui)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }

    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // With the activity as delegate, pull-down and load-more gestures arrive in
        // onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // The pager must exist before loadPage is called below, and the adapter before any
        // response reaches UseCaseSubscriber.
        initPager();
        initRecyclerView();
        // isRefresh is still false at this point, so this first page is appended to the empty
        // adapter rather than set.
        pager.loadPage(true);
    }

    private void initRecyclerView() {
        // Each row binds the title, content and push time of one list entry into the mynews item
        // layout.
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView, R.layout.mynews) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, final GetLivePlanList.GetLivePlanListData model) {
                helper.setText(R.id.title, model.getTitle());
                helper.setText(R.id.content, model.getContent());
                helper.setText(R.id.pushTime, model.getPushTime());
            }

            @Override
            public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }
        };
        mAdapter.setOnRVItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
    }

    private void initPager() {
        // The null check keeps a single pager even if initView runs again.
        if (pager == null) {
            pager = new IndexAndSizePager() {
                @Override
                public void load(int index, int size) {
                    // Index and size are the values handed in by the pager; user id and flag are
                    // the same for every page, and the one request object is overwritten on each
                    // call.
                    mRequest.current = index;
                    mRequest.pagesize = size;
                    mRequest.userId = Constants.userId;
                    mRequest.flag="1";
                    getUseCaseExecutor()
                            .setObservable(mHttpRepository.getMessageList(mRequest))
                            .execute(new MyNewsActivity.UseCaseSubscriber());
                }
            };
        }
    }


    public void stopRefresh() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        final GetLivePlanList.GetLivePlanListData data = mAdapter.getData().get(position);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Marking a refresh makes the next response replace the adapter's data instead of
        // appending to it.
        isRefresh = true;
        pager.loadPage(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value tells the refresh layout whether a load was started: false once the
        // last page has arrived, or before any non-empty page has been received.
        if (canLoadMore) {
            isRefresh = false;
            pager.loadPage(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles every page response for both refresh and load-more, using the activity's isRefresh
     * to tell them apart.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // A null response, a null list and an empty list all count as no data.
            if (response != null && response.getList()!= null && response.getList().size() > 0) {
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }

                // 不是最后一页则可以加载多一页
                canLoadMore = !response.isLastPage();
                pager.finishLoad(true);
            } else {
                // An empty refresh clears the list and stops load-more; an empty load-more page
                // keeps the rows already shown and leaves canLoadMore unchanged.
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
            // Completion ends the header or footer animation whether or not any rows arrived.
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A failed request is reported to the pager as unsuccessful and the indicator is
            // stopped, so the list keeps what it already shows.
            pager.finishLoad(false);
            stopRefresh();
        }
    }
}
