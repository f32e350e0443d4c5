/*
 * Lists the user's cash withdrawal records in pages, with pull-to-refresh and load-more. An
 * IndexAndSizePager supplies the page index and size. Its load callback fills a
 * GetContentListRequest with those values and the user id, then calls getCashList. When a reply
 * arrives, isRefresh decides whether it replaces or extends the adapter data. canLoadMore, taken
 * from the reply's last-page flag, gates later load-more requests.
 */
package com.garteno.hdcLecturer.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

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
import com.garteno.hdcLecturer.util.StatusBarHelper;

public class PresentRecordActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;
    private HttpRepository mHttpRepository;

    /**
     * Read when a reply arrives, not when the request is sent: true replaces the rows, false
     * appends them. Refresh and onResume set it true; load-more sets it false.
     */
    private boolean isRefresh;
    /**
     * False until a non-empty reply reports that it is not the last page, so load-more is refused
     * before the first successful page.
     */
    private boolean canLoadMore;
    private GetContentListRequest mRequest;

    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout;
    ImageButton fanhui;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_presentrecord);
    }
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        StatusBarHelper.fullScreen(this);
        fanhui = findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        // 为BGARefreshLayout 设置代理
        refreshLayout.setDelegate(this);

        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能。
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        // The holder is built with load-more enabled, and the loading-more view is shown while a
        // page is fetched.
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);

        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();

        initPager();
        initRecyclerView();
        // Sends the first request right after setup. This is the same call that pull-to-refresh
        // makes.
        pager.loadPage(true);
    }

    private void initRecyclerView() {
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView, R.layout.presentrecord) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, GetLivePlanList.GetLivePlanListData model) {
                helper.setText(R.id.requestTime, model.getRequestTime());
                helper.setText(R.id.recieveTime, model.getRecieveTime());
                // Status "0" shows 处理中 in yellow, "1" shows 已提现 in blue and "2" shows 已驳回 in red.
                // Any other code sets neither text nor colour.
                if ("0".equals(model.getStatus())) {
                    helper.setText(R.id.status, "处理中");
                    helper.setTextColorRes(R.id.status, R.color.huangse);
                }
                if ("1".equals(model.getStatus())) {
                    helper.setText(R.id.status, "已提现");
                    helper.setTextColorRes(R.id.status, R.color.zhulan);
                }
                if ("2".equals(model.getStatus())) {
                    helper.setText(R.id.status, "已驳回");
                    helper.setTextColorRes(R.id.status, R.color.hongse);
                }
                helper.setText(R.id.amount, model.getAmount());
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

    private IndexAndSizePager pager;

    private void initPager() {
        // Created once and kept for the activity's life; each load call reuses the single
        // mRequest.
        if (pager == null) {
            pager = new IndexAndSizePager() {
                @Override
                public void load(int current, int pageSize) {
                    // current and pagesize come from the pager, and the user id from the shared
                    // Constants.
                    mRequest.current = current;
                    mRequest.pagesize = pageSize;
                    //用户ID
                    mRequest.userId = Constants.userId;
                    getUseCaseExecutor().setObservable(mHttpRepository.getCashList(mRequest)).execute(new UseCaseSubscriber());
                }
            };
        }
    }

    /**
     * Ends whichever indicator is running, so one method serves both the refresh and load-more
     * replies.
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
        GetLivePlanList.GetLivePlanListData model = mAdapter.getData().get(position);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        pager.loadPage(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout that no load is starting. This happens whenever
        // the last reply was the final page, was empty, or none has arrived.
        if (canLoadMore) {
            isRefresh = false;
            pager.loadPage(false);
            return true;
        }
        return false;
    }

    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onCompleted() {
            super.onCompleted();
            // Both completion and error stop the indicators, so the layout does not stay spinning
            // after a reply.
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Reports the failed load to the pager before the indicators stop.
            pager.finishLoad(false);
            stopRefresh();
        }

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // A null or empty list is reported as a failed load. A refresh then drops the old rows;
            // a load-more keeps them.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }
                // For example, a non-empty page with isLastPage true sets canLoadMore false, and
                // later pull-ups are refused.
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only marks the next reply as a refresh; it starts no request by itself.
        isRefresh = true;
    }
}
