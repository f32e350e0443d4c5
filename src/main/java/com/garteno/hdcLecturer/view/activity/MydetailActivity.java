/*
 * Shows the detail of one case, fetched by the caseId passed in the Intent, and offers back,
 * delete and edit actions. initialize reads the id and starts the detail request.
 * UseCaseSubscriber fills the header views, hides rows whose fields are absent and sets the
 * review-status badge. It also saves copies of the editable fields, calls init to render the HTML
 * body in the WebView, and loads the cover image. Edit hands the saved copies to NewCasesActivity;
 * delete asks for confirmation, sends the delete request and closes the screen once a response
 * arrives.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.DirectSeedingDot;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.view.widget.IWebView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MydetailActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.publishTime)
    TextView publishTime;
    @BindView(R.id.schoolName)
    TextView schoolName;
    @BindView(R.id.specialityName)
    TextView specialityName;
    @BindView(R.id.rejectReason)
    TextView rejectReason;
    @BindView(R.id.coverImage)
    ImageView coverImage;
    @BindView(R.id.verifyStatus)
    TextView verifyStatus;
    @BindView(R.id.bohui)
    LinearLayout bohui;
    @BindView(R.id.shanchu)
    RelativeLayout shanchu;
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.xiugai)
    TextView xiugai;
    @BindView(R.id.xuexiao)
    LinearLayout xuexiao;
    @BindView(R.id.fenlei)
    LinearLayout fenlei;
    /**
     * Looked up in init rather than bound, so this and detailScrollview stay null until the first
     * detail response arrives.
     */
    IWebView webview;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    private String caseId;
    /**
     * HTML body of the case, set from the response just before init wraps it into the page.
     */
    private String detail;
    ScrollView detailScrollview;
    /**
     * These copies exist only to pre-fill NewCasesActivity on edit, and stay null until the detail
     * has loaded.
     */
    private String summary1;
    private String title1;
    private String schoolName1;
    private String CoverImage;
    /**
     * Replaced by the response's image list; the initial empty list is what gets passed if edit is
     * tapped before loading finishes.
     */
    private List<DirectSeedingDot.DirectSeedingList> imagelist = new ArrayList<>();
    private String schoolId, typeId;
    private String specialityName1;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mydetail);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // A missing extra leaves caseId null, and it is still sent in the request.
        caseId = getIntent().getStringExtra("caseId");
        loadCaseDetail();
    }

    private void loadCaseDetail() {
        // mRequest is shared with deleteCase, which sets userId and caseId on the same object.
        mRequest.caseId = caseId;
        getUseCaseExecutor()
                .setObservable(mHttpRepository.getCaseDetail(mRequest))
                .execute(new MydetailActivity.UseCaseSubscriber());
    }

    @OnClick({R.id.fanhui, R.id.shanchu, R.id.xiugai})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            // Sends the saved copies to NewCasesActivity under fixed keys; the receiving screen
            // must read the same names, including "specialityName" for specialityName1.
            case R.id.xiugai:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("caseId", caseId);
                bundle.putString("summary1", summary1);
                bundle.putString("title1", title1);
                bundle.putString("schoolName1", schoolName1);
                bundle.putString("CoverImage", CoverImage);
                bundle.putString("schoolId", schoolId);
                bundle.putString("typeId", typeId);
                bundle.putString("specialityName", specialityName1);
                // The List is cast so it can travel through putSerializable.
                bundle.putSerializable("imagelist", (Serializable) imagelist);
                intent.putExtras(bundle);
                intent.setClass(this, NewCasesActivity.class);
                startActivity(intent);
                break;
            case R.id.shanchu:
                // Nothing is deleted until the dialog's confirm listener runs deleteCase.
                DialogUtil.showNormalDialog(MydetailActivity.this, "您确认要删除当前案例吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteCase();
                    }
                });
                break;
        }
    }

    /**
     * Must run after detail is set, because the page HTML is built from it here.
     */
    private void init() {
        webview = findViewById(R.id.webview);
        detailScrollview = findViewById(R.id.detailScrollview);
        // Asking the parent not to intercept lets the WebView receive the whole gesture inside the
        // ScrollView; returning false leaves the event to the WebView's own handling.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                ((WebView) v)
                        .requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // A one-finger gesture hands scrolling back to the outer ScrollView, while multi-finger
        // gestures stay with the WebView.
        webview.setITouch(new IWebView.ITouch() {

            @Override
            public void onTouchPointerSingle() {
                detailScrollview
                        .requestDisallowInterceptTouchEvent(false);

            }

            @Override
            public void onTouchPointerMult() {
                // 多指触摸时由webview处理, 不让外层ScrollView拦截
                detailScrollview
                        .requestDisallowInterceptTouchEvent(true);

            }

        });
        WebSettings settings1 = webview.getSettings();
        settings1.setJavaScriptEnabled(true);
        // Cached copies are used when available, and the network only otherwise.
        settings1.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings1.setDefaultTextEncodingName("UTF-8");
        settings1.setBlockNetworkImage(false); // 允许加载网络图片
        settings1.setSupportMultipleWindows(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // webview中滚动条

        String baseURl = "http://server.example/hdcServer/app/";
        // The base URL resolves relative image and link paths in the detail, and the style caps
        // images at the page width so wide pictures do not overflow.
        webview.loadDataWithBaseURL(baseURl,
                "<html><head><style>img{max-width:100% !important;}</style></head><body>"
                        + detail + "</body></html>", "text/html", "utf-8",
                "");

        // Clicked links load in this same WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

    }

    /**
     * Puts the current user id and this screen's caseId on the shared request before sending the
     * delete.
     */
    private void deleteCase() {
        mRequest.userId = Constants.userId;
        mRequest.caseId = caseId;
        getUseCaseExecutor()
                .setObservable(mHttpRepository.deleteCase(mRequest))
                .execute(new MydetailActivity.DeleteCaseSubscriber());
    }

    private class DeleteCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {
        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            // Shows the result message and closes the screen as soon as any response arrives.
            showMessage("删除成功");
            finish();
        }

        @Override
        public void onError(Throwable e) {
            // On failure the error is only logged and the screen stays open.
            super.onError(e);
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    private class UseCaseSubscriber extends DefaultSubscriber<DirectSeedingDot> {
        @Override
        public void onNext(DirectSeedingDot response) {
            super.onNext(response);
            title.setText(response.getTitle());
            title1 = response.getTitle();
            summary1 = response.getSummary();
            String time = response.getPublishTime();
            // Keeps the first 11 characters of the publish time; a 19-character value shows only
            // its first 11, while null or shorter values pass through unchanged.
            publishTime.setText(time == null || time.length() < 11 ? time : time.substring(0, 11));
            // Without a nation name the school row is hidden but keeps its space, and schoolName1
            // stays unset for the edit screen.
            if (response.getNationName() != null) {
                schoolName.setText(response.getNationName() + "、" + response.getSchoolName());
                schoolName1 = response.getNationName() + "、" + response.getSchoolName();
            } else {
                xuexiao.setVisibility(View.INVISIBLE);
            }
            imagelist = response.getCaseImageList();
            schoolId = response.getSchoolId();
            typeId = response.getTypeId();
            // Without a speciality name the category row is hidden the same way, and
            // specialityName1 stays unset.
            if (response.getSpecialityName() != null) {
                specialityName1 = "学习、" + response.getSpecialityName();
                specialityName.setText("学习、" + response.getSpecialityName());
            } else {
                fenlei.setVisibility(View.INVISIBLE);
            }
            // Status "0" and "1" hide the reject-reason block and the edit button; "2" shows both;
            // any other value leaves the badge and those views as the layout defines them.
            if ("0".equals(response.getVerifyStatus())) {
                verifyStatus.setText("审核中");
                verifyStatus.setBackground(getResources().getDrawable(R.drawable.label_orange));
                bohui.setVisibility(View.GONE);
                xiugai.setVisibility(View.GONE);
            }
            if ("1".equals(response.getVerifyStatus())) {
                verifyStatus.setText("已通过");
                verifyStatus.setBackground(getResources().getDrawable(R.drawable.label_green));
                bohui.setVisibility(View.GONE);
                xiugai.setVisibility(View.GONE);
            }
            if ("2".equals(response.getVerifyStatus())) {
                verifyStatus.setText("已驳回");
                verifyStatus.setBackground(getResources().getDrawable(R.drawable.label_red));
                bohui.setVisibility(View.VISIBLE);
                xiugai.setVisibility(View.VISIBLE);
            }
            // The reject reason is set for every status, though its block is visible only for "2".
            rejectReason.setText(response.getRejectReason());
            CoverImage = response.getCoverImage();
            detail = response.getDetail();
            // detail is assigned on the line before, which init needs to build the page.
            init();
            // The cover path is appended to the server host. Memory and disk caches are both
            // skipped, so the image is fetched again on every load, with the placeholder shown
            // meanwhile.
            GlideApp.with(MydetailActivity.this)
                    .load("http://server.example" + response.getCoverImage())
                    .dontTransform()
                    .dontAnimate()//去掉动画
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .placeholder(R.drawable.defaulte)
                    .into((ImageView) findViewById(R.id.coverImage));
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A failed detail load is only logged, leaving the views in their layout state.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }
}
