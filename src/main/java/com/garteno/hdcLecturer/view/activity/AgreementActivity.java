/*
 * Shows the user agreement. initialize creates the repository and request and calls loadAgreement,
 * whose getUserProtocol response reaches UseCaseSubscriber. That subscriber sets the title, stores
 * the HTML body in detail and calls init. init configures the IWebView, hands touch interception
 * between it and the enclosing ScrollView, and loads the body inside a page carrying an
 * image-width style, so detail must be set before init runs.
 */
package com.garteno.hdcLecturer.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.view.widget.IWebView;

/**
 * @描述: 用户协议
 */
public class AgreementActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.webview)
    IWebView webview;
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    /**
     * Set only by UseCaseSubscriber, immediately before init reads it.
     */
    private String detail;
    private ScrollView detailScrollview;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        loadAgreement();
    }

    /**
     * 设置WebView信息
     */
    private void init() {
        // The ScrollView is looked up here, not bound, and the ITouch callbacks below use it, so
        // they rely on init having run first.
        detailScrollview = findViewById(R.id.detailScrollview);
        // Blocking parent interception when a touch starts keeps the ScrollView from claiming it;
        // returning false lets the WebView still process the event.
        webview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                WebView webview = (WebView) v;
                webview.requestDisallowInterceptTouchEvent(true);
                return false;
            }

        });

        // One pointer lets the ScrollView intercept again for page scrolling; more than one keeps
        // it blocked so zoom gestures reach the WebView.
        webview.setITouch(new IWebView.ITouch() {
            @Override
            public void onTouchPointerSingle() {
                detailScrollview.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onTouchPointerMult() {
                detailScrollview.requestDisallowInterceptTouchEvent(true);
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // The CSS max-width keeps images within the view width, and relative links in detail
        // resolve against the base URL.
        webview.loadDataWithBaseURL(
                "http://content.example/server/app/",
                "<html><head><style>img{max-width:100% !important;}</style></head><body>"
                        + detail + "</body></html>", "text/html", "utf-8", "");

        // Loading the URL itself and returning true keeps link navigation inside this WebView.
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    private void loadAgreement() {
        // Reuses the single mRequest created in initialize.
        getUseCaseExecutor().setObservable(mHttpRepository.getUserProtocol(mRequest)).execute(new UseCaseSubscriber());
    }

    @OnClick(R.id.fanhui)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:    //返回
                finish();
                break;
        }
    }

    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            title.setText(response.getTitle());
            detail = response.getContent();
            init();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Failures are only logged, so the title and page stay empty.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }


}
