/*
 * Shows a pull-to-refresh, paged list for one live session, with rows giving a nickname, sex, age,
 * question, consult time and image. The session id comes from the host activity's intent. initView
 * connects a BGARefreshLayout to this fragment as its delegate, builds the adapter, and creates an
 * IndexAndSizePager whose load callback fills the shared mRequest and runs getLiveConsultList
 * through the base fragment's use-case executor. UseCaseSubscriber takes each page: isRefresh
 * decides whether the adapter's data is replaced or appended, and canLoadMore, taken from the
 * response's last-page flag, gates later load-more gestures.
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
 * @Description 报名信息
 */

public class RegistrationInformationFragment  extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    RecyclerView recyclerView;

    BGARefreshLayout refreshLayout;
    /**
     * onNext either replaces or appends this adapter's data, and row clicks look items up in it by
     * position.
     */
    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;
    /**
     * Created once in initPager. loadPage leads to the load override, and finishLoad tells it
     * whether a page arrived.
     */
    private IndexAndSizePager pager;
    private HttpRepository mHttpRepository;
    /**
     * A single request object is reused for every page, and load overwrites current, pagesize and
     * liveId before each call.
     */
    private GetContentListRequest mRequest;
    /**
     * Makes onNext choose setData (replace) when true or addMoreData (append) when false. The
     * refresh, load-more and resume paths set it before they call loadPage.
     */
    private boolean isRefresh;
    /**
     * Starts false, so load-more is refused until a non-empty page arrives whose isLastPage() is
     * false. An empty page leaves it unchanged.
     */
    private boolean canLoadMore ;
    private View view;
    /**
     * Null when the intent has no "liveId" extra, and it is copied into every request as it is.
     */
    private String liveId;
    int num;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here; the returned view is what the
        // fragment shows.
        view = inflater.inflate(R.layout.activity_registration_information_fragment, null, false);
        liveId = getActivity().getIntent().getStringExtra("liveId");
        // Runs after view is assigned, because initView finds its children through it.
        initView();
        return view;
    }


    protected void initView() {
        recyclerView =  view.findViewById(R.id.recyclerView);
        refreshLayout =  view.findViewById(R.id.refreshLayout);
        // As delegate, this fragment receives the pull-down and load-more callbacks below.
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        //设置是否加载更多
        refreshLayout.setIsShowLoadingMoreView(true);
        // Both must exist before the first loadPage, because load dereferences mHttpRepository and
        // mRequest.
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();

        initPager();
        initRecyclerView();
        //开始请求数据
        pager.loadPage(true);

    }

    private void initRecyclerView() {
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView, R.layout.registrationinformation_adapter) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, GetLivePlanList.GetLivePlanListData model) {
                helper.setText(R.id.nickName,model.getNickName());
                // Sex codes: "0" shows 男 and "1" shows 女. Any other value leaves the text empty.
                helper.setText(R.id.sex,"");
                if("0".equals(model.getSex())){
                    helper.setText(R.id.sex,"男");

                }
                if("1".equals(model.getSex())){
                    helper.setText(R.id.sex,"女");

                }
                // Rows are recycled, so age is cleared first; otherwise a row with no age would
                // keep the last row's text. An age of 30 shows as "30岁".
                helper.setText(R.id.age,"");
                if(model.getAge()!=null){
                    helper.setText(R.id.age,model.getAge()+"岁");

                }
                helper.setText(R.id.question,model.getQuestion());
                helper.setText(R.id.consultTime,model.getConsultTime());
                // The image path is appended to a fixed base, the placeholder shows until the load
                // ends, and DiskCacheStrategy.ALL caches both the source data and the resized
                // result.
                GlideApp.with(getActivity())
                        .load("http://images.example"+model.getImage())
                        .dontTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.default_user_img)
                        .into( ((ImageView)helper.getView(R.id.image)));
            }

            // Only delegates to the base adapter.
            @Override
            public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                //可以设置列表条目中的子控件的点击事件

                return super.onCreateViewHolder(parent, viewType);
            }

        };
        // Row taps arrive in onRVItemClick with the adapter position.
        mAdapter.setOnRVItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

    }

    private void initPager() {
        // The null check keeps one pager, and its page state, if initPager runs again.
        if (pager == null) {
            pager = new IndexAndSizePager() {
                @Override
                public void load(int page, int pageSize) {
                    mRequest.current = page;
                    mRequest.pagesize = pageSize;
                    mRequest.liveId = liveId;
                    // Each page subscribes a new UseCaseSubscriber, so its result comes back
                    // through onNext and then onCompleted or onError.
                    getUseCaseExecutor().setObservable(mHttpRepository.getLiveConsultList(mRequest))
                            .execute(new UseCaseSubscriber());
                }
            };
        }

    }

    /**
     * Ends the load-more footer if it is active, and otherwise the pull-down header.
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
        // Every resume reloads page 1 with page size 10 and replaces the list. It goes through the
        // pager, so the next load-more asks for page 2.
        isRefresh = true;
        pager.loadPage(true);
    }

    /**
     * Handles one page's result and shares isRefresh, canLoadMore, mAdapter and pager with the
     * fragment.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // A null response, a null list and an empty list are all reported as a failed load,
            // and the adapter's data is left as it is.
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }
                // A page that is not the last sets this to true, so the next swipe up calls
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
            // Runs after onNext, so the indicator stops only once the data is in the adapter.
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The failure is reported to the pager before the indicator is cleared, so the spinner
            // doesn't keep running after an error.
            pager.finishLoad(false);
            stopRefresh();
        }
    }
}
