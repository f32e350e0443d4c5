/*
 * Lets the user pick a school from a paged, pull-to-refresh list filtered by country and school
 * stage, and returns the chosen school to the calling activity. Every filter path (country picker,
 * stage picker, resume, pager load) reads the label texts guojia and daxue, maps them onto the
 * shared mRequest, and calls pager.loadPage, whose load callback sends the school-list request.
 * Results arrive in UseCaseSubscriber, which uses isRefresh to replace or append adapter data and
 * canLoadMore to gate further pages. The country list is fetched only when the country row is
 * tapped, so until then getlive is empty and no nationId can be resolved.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import cn.qqtheme.framework.picker.OptionPicker;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.framework.view.pager.IndexAndSizePager;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.PickUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校（按国家和学段筛选）
 */
public class SelectionOfSchools extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,BGAOnRVItemClickListener {
    /**
     * Bound by SelectionOfSchools_ViewBinding; xian and xian2 act as indicators under the country
     * and stage rows, and onViewClicked shows one and hides the other.
     */
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.guojia)
    TextView guojia;
    @BindView(R.id.xian)
    TextView xian;
    @BindView(R.id.xuanze_guojia)
    RelativeLayout xuanzeGuojia;
    @BindView(R.id.daxue)
    TextView daxue;
    @BindView(R.id.xian2)
    TextView xian2;
    @BindView(R.id.xuanze_daxue)
    RelativeLayout xuanzeDaxue;
    /**
     * Looked up with findViewById in initView rather than bound, so these are null until initView
     * runs.
     */
    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout;
    private HttpRepository mHttpRepository;
    private IndexAndSizePager pager;
    /**
     * True when the next page result should replace the adapter data, false when it should be
     * appended after a load-more.
     */
    private boolean isRefresh;
    private GetContentListRequest mRequest;
    private BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData> mAdapter;
    /**
     * Starts false and is set from each non-empty page's isLastPage flag, so load-more is refused
     * until a page has arrived and after the last one.
     */
    private boolean canLoadMore;
    /**
     * Labels for the country picker, rebuilt by NationListSubscriber with 全部 at index 0.
     */
    List<String> name=new ArrayList<>();
    /**
     * Country entries from the last nation-list response; empty until the country row is tapped,
     * so label lookups against it find nothing before then.
     */
    List<GetLivePlanList.GetLivePlanListData> getlive=new ArrayList<>();
    /**
     * Country id matched by label in the lookup loops; if no entry matches it keeps its previous
     * value, which is null at first.
     */
    private String nationId;
    /**
     * Sent through setResult as the result code, together with the chosen school's extras.
     */
    private final int FIRST_NewLive_CODE = 9;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectionschools);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        initView();
    }
    /**
     * Marks the country tab as active, makes this activity the refresh layout's delegate and
     * requests the first page; initPager must run before loadPage because it creates the pager,
     * and initRecyclerView before any result because onNext uses mAdapter.
     */
    protected void initView() {
        xian2.setVisibility(View.INVISIBLE);
        xian.setBackground(getResources().getDrawable(R.color.gengduo));
        guojia.setTextColor(getResources().getColor(R.color.gengduo));
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        initPager();
        initRecyclerView();
        pager.loadPage(true);
    }

    @OnClick({R.id.fanhui, R.id.xuanze_guojia, R.id.xuanze_daxue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            // Moves the indicator to the country tab and fetches the country list; the picker only
            // appears once that response arrives in NationListSubscriber.
            case R.id.xuanze_guojia:
                xian.setVisibility(View.VISIBLE);
                xian2.setVisibility(View.INVISIBLE);
                xian.setBackground(getResources().getDrawable(R.color.gengduo));
                guojia.setTextColor(getResources().getColor(R.color.gengduo));
                daxue.setTextColor(getResources().getColor(R.color.heise));
                getNationList();

                break;
            case R.id.xuanze_daxue:
                xian.setVisibility(View.INVISIBLE);
                xian2.setVisibility(View.VISIBLE);
                xian2.setBackground(getResources().getDrawable(R.color.gengduo));
                daxue.setTextColor(getResources().getColor(R.color.gengduo));
                guojia.setTextColor(getResources().getColor(R.color.heise));
                // Stage labels in picker order; each is mapped to a type code below by its text,
                // not by its index.
                String[] arra={"全部","大学","高中","初中","小学"};
                PickUtil.optionPicker(this,arra, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        daxue.setText(item);
                        // Re-resolves the country id from the current country label; when several
                        // entries match, the last one wins.
                        for (int i=0;i<getlive.size();i++){
                            if(getlive.get(i).getName().equals(guojia.getText().toString().trim())){
                                nationId=getlive.get(i).getNationId();
                            }
                        }
                        // 全部 removes the country filter by sending an empty nationId.
                        if("全部".equals(guojia.getText().toString().trim())){
                            mRequest.nationId="";
                        }else{
                            mRequest.nationId=nationId;
                        }

                        // 学段对应的接口类型值
                        if("全部".equals(daxue.getText().toString().trim())){
                            // 全部 sends an empty type; the others map 小学 to 0 up to 大学 to 3, so
                            // picking 初中 sends "1".
                            mRequest.type="";
                        }else if("小学".equals(daxue.getText().toString().trim())){
                            mRequest.type="0";
                        }else if("初中".equals(daxue.getText().toString().trim())){
                            mRequest.type="1";
                        }else if("高中".equals(daxue.getText().toString().trim())){
                            mRequest.type="2";
                        }else if("大学".equals(daxue.getText().toString().trim())){
                            mRequest.type="3";
                        }
                        // A new stage restarts the pager at page 1, and the result replaces the
                        // list.
                        isRefresh = true;
                        pager.loadPage(true);
                    }
                });

                break;
        }
    }

    private void initRecyclerView() {
        // Each row shows the school name and loads the image path appended to a fixed base
        // address, with the default drawable shown until it loads.
        mAdapter = new BGARecyclerViewAdapter<GetLivePlanList.GetLivePlanListData>(recyclerView, R.layout.selectionschools_adapter) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, GetLivePlanList.GetLivePlanListData model) {
                helper.setText(R.id.schoolName, model.getSchoolName());
                GlideApp.with(SelectionOfSchools.this).load("http://school-images.example"+model.getImage()).dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.defaulte).into((ImageView) helper.getView(R.id.image));
            }
            @Override
            public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }
        };
        // Row taps go to onRVItemClick, which returns the school and closes the activity.
        mAdapter.setOnRVItemClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Creates the pager only once; every loadPage call ends in its load callback, which rebuilds
     * the filters from the label texts before each request so paging keeps the current filters.
     */
    private void initPager() {
        if (pager == null) {
            pager = new IndexAndSizePager() {
                @Override
                public void load(int index, int size) {
                    for (int i=0;i<getlive.size();i++){
                        if(getlive.get(i).getName().equals(guojia.getText().toString().trim())){
                            nationId=getlive.get(i).getNationId();
                        }
                    }
                    // Unlike the other filter paths, this one leaves mRequest.nationId unchanged
                    // when the label is 全部, so it keeps whatever value an earlier path set.
                    if(!("全部".equals(guojia.getText().toString().trim()))){
                        mRequest.nationId=nationId;
                    }

                    if("全部".equals(daxue.getText().toString().trim())){
                        mRequest.type="";
                    }else if("小学".equals(daxue.getText().toString().trim())){
                        mRequest.type="0";
                    }else if("初中".equals(daxue.getText().toString().trim())){
                        mRequest.type="1";
                    }else if("高中".equals(daxue.getText().toString().trim())){
                        mRequest.type="2";
                    }else if("大学".equals(daxue.getText().toString().trim())){
                        mRequest.type="3";
                    }
                    // The page index and size are chosen by the pager and copied into the shared
                    // request.
                    mRequest.current = index;
                    mRequest.pagesize = size;
                    // The response goes to UseCaseSubscriber, which fills the adapter and ends the
                    // refresh animation.
                    getUseCaseExecutor().setObservable(mHttpRepository.getSchoolList(mRequest))
                            .execute(new UseCaseSubscriber());
                }
            };
        }
    }

    /**
     * Ends whichever animation is running: the load-more footer if it is active, otherwise the
     * pull-to-refresh header.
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
        // Returns the tapped school's name, id and country name as extras under
        // FIRST_NewLive_CODE, then closes the activity.
        GetLivePlanList.GetLivePlanListData model = mAdapter.getData().get(position);
        String SchoolName =  model.getSchoolName();
        String SchoolId =  model.getSchoolId();
        String nationName =  model.getNationName();
        Intent intent=new Intent();
        intent.putExtra("SchoolName",SchoolName);
        intent.putExtra("SchoolId",SchoolId);
        intent.putExtra("nationName",nationName);
        this.setResult(FIRST_NewLive_CODE,intent);
        finish();

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads from the first page and replaces the list.
        isRefresh = true;
        pager.loadPage(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout not to start loading more, which happens before any
        // page has arrived and once the last page has.
        if (canLoadMore) {
            isRefresh = false;
            pager.loadPage(false);
            return true;
        }
        return false;
    }

    /**
     * Handles school-list pages for every filter path. A non-empty page replaces or extends the
     * list according to isRefresh. A null or empty page clears the adapter on a refresh only.
     */
    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            if (response != null && response.getList() != null && response.getList().size() > 0) {
                if (isRefresh) {
                    mAdapter.setData(response.getList());
                } else {
                    mAdapter.addMoreData(response.getList());
                }
                // canLoadMore changes only here, so an empty page leaves its previous value.
                canLoadMore = !response.isLastPage();
                pager.finishLoad(true);
            } else {
                if (mAdapter != null && isRefresh) {
                    mAdapter.clear();
                }
                pager.finishLoad(false);
            }
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            pager.finishLoad(false);
            // In RxJava onCompleted does not follow an error, so the animation must be stopped
            // here as well.
            stopRefresh();
           
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the activity comes to the foreground, the list is cleared and the first page
        // is reloaded with filters rebuilt from the labels.
        isRefresh = true;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        for (int i=0;i<getlive.size();i++){
            if(getlive.get(i).getName().equals(guojia.getText().toString().trim())){
                nationId=getlive.get(i).getNationId();
            }
        }
        if("全部".equals(guojia.getText().toString().trim())){
            mRequest.nationId="";
        }else{
            mRequest.nationId=nationId;
        }

        if("全部".equals(daxue.getText().toString().trim())){
            mRequest.type="";
        }else if("小学".equals(daxue.getText().toString().trim())){
            mRequest.type="0";
        }else if("初中".equals(daxue.getText().toString().trim())){
            mRequest.type="1";
        }else if("高中".equals(daxue.getText().toString().trim())){
            mRequest.type="2";
        }else if("大学".equals(daxue.getText().toString().trim())){
            mRequest.type="3";
        }

        pager.loadPage(true);
    }
    /**
     * Reuses the shared mRequest, so the country request also carries the last nationId and type;
     * the current and pagesize set here are overwritten by the pager's next load.
     */
    private void getNationList() {
        mRequest.current = 1;
        mRequest.pagesize = 10;
        getUseCaseExecutor().setObservable(mHttpRepository.getNationList(mRequest))
                .execute(new NationListSubscriber());
    }
    private class NationListSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // name is rebuilt and getlive replaced on every fetch, so picker index i above 0
            // corresponds to getlive entry i-1.
            name.clear();
            getlive=response.getList();
            for (int i=0;i<response.getList().size();i++){
                String name1 = response.getList().get(i).getName();
                name.add(name1);
            }
            // 全部 goes first so the picker opens with the no-filter option; it has no getlive entry
            // and is handled by its text below.
            name.add(0,"全部");
            PickUtil.optionPicker(SelectionOfSchools.this,name, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // The label must be set before the lookup, because both the lookup and the
                    // filter rules read the label text rather than the picked index.
                    guojia.setText(item);
                    for (int i=0;i<getlive.size();i++){
                        if(getlive.get(i).getName().equals(guojia.getText().toString().trim())){
                            nationId=getlive.get(i).getNationId();
                        }
                    }
                    if("全部".equals(guojia.getText().toString().trim())){
                        mRequest.nationId="";
                    }else{
                        mRequest.nationId=nationId;
                    }

                    if("全部".equals(daxue.getText().toString().trim())){
                        mRequest.type="";
                    }else if("小学".equals(daxue.getText().toString().trim())){
                        mRequest.type="0";
                    }else if("初中".equals(daxue.getText().toString().trim())){
                        mRequest.type="1";
                    }else if("高中".equals(daxue.getText().toString().trim())){
                        mRequest.type="2";
                    }else if("大学".equals(daxue.getText().toString().trim())){
                        mRequest.type="3";
                    }

                    // A new country restarts paging and replaces the list, keeping the currently
                    // chosen stage.
                    isRefresh = true;
                    pager.loadPage(true);
                }
            });


        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Failures are only logged; no picker is shown and getlive keeps the previous country
            // list.
            Log.e("异常",e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();

        }
    }

}
