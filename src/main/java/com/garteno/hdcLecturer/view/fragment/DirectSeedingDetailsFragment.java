/*
 * Shows the details of one live plan and lets the user open NewLiveBroadcastPlanActivity to edit
 * it. On view creation it reads liveId and a few text extras from the hosting activity's intent
 * and asks HttpRepository for the plan detail. When the answer arrives, UseCaseSubscriber fills
 * the bound views. It also stores the server's plan time, school and type values in fields. The
 * xiugai click handler sends those fields, together with the intent extras, to the edit screen, so
 * they are null if the user clicks before onNext has run. The view fields and the click listener
 * are set by DirectSeedingDetailsFragment_ViewBinding.
 */
package com.garteno.hdcLecturer.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.fragment.BaseFragment;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.DirectSeedingDot;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.view.activity.NewLiveBroadcastPlanActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DirectSeedingDetailsFragment  extends BaseFragment{
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.verifyStatus)
    TextView verifyStatus;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.planTime)
    TextView planTime;
    @BindView(R.id.schoolName)
    TextView schoolName;
    @BindView(R.id.belongTypeName)
    TextView belongTypeName;
    @BindView(R.id.rejectReason)
    TextView rejectReason;
    @BindView(R.id.summary)
    TextView summary;
    @BindView(R.id.bohui)
    LinearLayout bohui;
    @BindView(R.id.guojia)
    TextView guojia;
    @BindView(R.id.zhuanye)
    TextView zhuanye;
    @BindView(R.id.xiugai)
    TextView xiugai;
    @BindView(R.id.xuexiao)
    LinearLayout xuexiao;
    @BindView(R.id.fenlei)
    LinearLayout fenlei;
    @BindView(R.id.biaoqian)
    TextView biaoqian;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    private String liveId;
    private View view;
    /**
     * Cover, Title and summary1 come straight from the activity intent and are only passed on
     * unchanged by the click handler.
     */
    private String Cover;
    private String Title;
    private String summary1;
    /**
     * The fields planTime1 through belongTypeid are filled only in onNext, and stay null if the
     * response lacks those parts or has not arrived yet.
     */
    private String planTime1;
    private String schoolName1;
    private String schoolid;
    private String belongTypeName1;
    private String belongTypeid;
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the layout root's XML layout parameters are not resolved against a
        // container here.
        view =inflater.inflate(R.layout.activity_direct_seeding_details_fragment, null, false);
        mHttpRepository = HttpRepository.getInstance();
        mRequest =new GetContentListRequest();
                 // This needs the fragment to be attached, because getActivity() is used. A
                 // missing extra leaves liveId null, and the request is still sent.
                 Intent intent =getActivity().getIntent();
               liveId = intent.getStringExtra("liveId");
                Cover = intent.getStringExtra("Cover");
                Title  = intent.getStringExtra("Title");
                summary1 =intent.getStringExtra("summary");
        // The request starts as soon as the view is built, and its result reaches
        // UseCaseSubscriber later.
        loadPlanDetail();
        return view;
    }

    private void loadPlanDetail() {
        // The request object is a field, so each call overwrites its liveId before handing it to
        // the repository.
        mRequest.liveId=liveId;
        getUseCaseExecutor()
                .setObservable(mHttpRepository.getLivePlanDetail(mRequest))
                .execute(new UseCaseSubscriber());
    }
    private class UseCaseSubscriber extends DefaultSubscriber<DirectSeedingDot> {

        @Override
        public void onNext(DirectSeedingDot response) {
            super.onNext(response);
            title.setText(response.getTitle());
            summary.setText(response.getSummary());
            planTime.setText(response.getPlanTime());
            planTime1 = response.getPlanTime();
            // If both names are missing, the xuexiao and fenlei rows turn INVISIBLE and keep their
            // space, while the three tag views turn GONE and take no space.
            if (response.getNationName()==null && response.getBelongTypeName() ==null){
                xuexiao.setVisibility(View.INVISIBLE);
                fenlei.setVisibility(View.INVISIBLE);
                biaoqian.setVisibility(View.GONE);
                guojia.setVisibility(View.GONE);
                zhuanye.setVisibility(View.GONE);
            }else {
                if (response.getNationName()!=null){
                    // The location is shown as nation and school joined by "、", for example "A"
                    // and "B" give "A、B".
                    schoolName.setText(response.getNationName()+"、"+response.getSchoolName());
                    guojia.setText(response.getNationName());
                    schoolName1= response.getNationName()+"、"+response.getSchoolName();
                    schoolid = response.getSchoolId();
                }else {
                    schoolName.setVisibility(View.INVISIBLE);
                    xuexiao.setVisibility(View.INVISIBLE);
                    guojia.setVisibility(View.GONE);
                }
                if (response.getBelongTypeName() !=null){
                    belongTypeName.setText(response.getBelongTypeName()+"、"+response.getSpecialityName());
                    zhuanye.setText(response.getSpecialityName());
                    // This stored copy puts a space before the separator, unlike the text shown in
                    // belongTypeName.
                    belongTypeName1 =response.getBelongTypeName()+" 、"+response.getSpecialityName();
                    belongTypeid = response.getTypeId();
                }else {
                    belongTypeName.setVisibility(View.INVISIBLE);
                    fenlei.setVisibility(View.INVISIBLE);
                    zhuanye.setVisibility(View.GONE);
                }
            }

            // The status is compared as a string, and null or any value other than "0", "1" or "2"
            // leaves the label and both views as the layout defines them.
            if ("0".equals(response.getVerifyStatus())){
                verifyStatus.setText("审核中");
                verifyStatus.setBackground(getActivity().getResources().getDrawable(R.drawable.label_orange));
                bohui.setVisibility(View.GONE);
                xiugai.setVisibility(View.GONE);
            }
            if ("1".equals(response.getVerifyStatus())){
                verifyStatus.setText("已通过");
                verifyStatus.setBackground(getActivity().getResources().getDrawable(R.drawable.label_green));
                bohui.setVisibility(View.GONE);
                xiugai.setVisibility(View.GONE);
            }
            if ("2".equals(response.getVerifyStatus())){
                verifyStatus.setText("已驳回");
                verifyStatus.setBackground(getActivity().getResources().getDrawable(R.drawable.label_red));
                // Only status "2" makes bohui and xiugai VISIBLE, which is the only case here
                // where the edit click becomes reachable.
                bohui.setVisibility(View.VISIBLE);
                xiugai.setVisibility(View.VISIBLE);
            }
            // The reject reason is set for every status and stays inside bohui, which the other
            // statuses hide.
            rejectReason.setText(response.getRejectReason());
            // The cover path is appended to a fixed host prefix. DiskCacheStrategy.ALL caches both
            // the source and the resized image, and the placeholder shows until the load finishes.
            GlideApp.with(getActivity()).load("http://media.example"+response.getCover())
                    .dontTransform()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().placeholder(R.drawable.defaulte).into((ImageView) view.findViewById(R.id.cover));
        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常",e.toString());
        }
        @Override
        public void onCompleted() {
            super.onCompleted();
        }

    }

    @OnClick(R.id.xiugai)
    public void onViewClicked(View view) {
        // Only the xiugai id is handled, and clicks on any other view do nothing.
        switch (view.getId()) {
            case R.id.xiugai:
                Intent intent =new Intent();
                intent.setClass(getActivity(), NewLiveBroadcastPlanActivity.class);
                intent.putExtra("liveId",liveId);
                intent.putExtra("Cover",Cover);
                intent.putExtra("Title",Title);
                // The extra keys here are the names the edit activity must read. The
                // server-derived values are null if no detail response has been handled.
                intent.putExtra("summary1",summary1);
                intent.putExtra("schoolName1",schoolName1);
                intent.putExtra("schoolid",schoolid);
                intent.putExtra("belongTypeName1",belongTypeName1);
                intent.putExtra("belongTypeid",belongTypeid);
                intent.putExtra("planTime1",planTime1);
                startActivity(intent);
                break;
        }
    }
}
