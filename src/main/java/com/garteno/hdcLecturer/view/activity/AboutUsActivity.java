/*
 * Shows an "about us" page. initialize configures web_detail, requests aboutUs content with the
 * shared mRequest, and UseCaseSubscribe loads the returned HTML with MyWebViewClient attached,
 * which resizes images through imgReset after each page finishes. A second path,
 * loadCommonQuestions with UseCaseSubscriber, stores a title and body in detail and calls init to
 * set up the IWebView webview and its touch hand-off with the enclosing ScrollView. onDestroy
 * tears down web_detail.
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
import com.garteno.hdcLecturer.model.AboutUs;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.view.widget.IWebView;

/**
 * @描述 关于我们
 */

public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.webview)
    IWebView webview;
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.web_detail)
    WebView web_detail;
    private HttpRepository mHttpRepository;
    /**
     * One empty request object, created in initialize and reused by both content calls on this
     * screen.
     */
    private GetContentListRequest mRequest;
    /**
     * HTML body from the latest UseCaseSubscriber response. init concatenates it into a page, so
     * it must be set before init runs; a null value would be written into the body as the text
     * "null".
     */
    private String detail;
    private ScrollView detailScrollview;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // Settings are applied before the request starts, so they are already in place when
        // UseCaseSubscribe loads content.
        web_detail.getSettings().setDefaultTextEncodingName("UTF-8");
        web_detail.getSettings().setJavaScriptEnabled(true);
        web_detail.getSettings().setBlockNetworkImage(false);

        // The response reaches UseCaseSubscribe, which both loads the HTML and installs
        // MyWebViewClient.
        getUseCaseExecutor().setObservable(mHttpRepository.aboutUs(mRequest)).execute(new UseCaseSubscribe());
    }

    /**
     * 初始化图片
     */
    private void imgReset() {
        // Runs as a javascript: URL inside the loaded page, so it only works because JavaScript is
        // enabled in initialize. Every img gets maxWidth 100% and auto height: an 1200px-wide
        // image in a 400px view shrinks to 400px with its aspect ratio kept.
        web_detail.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i]; " +
                "   img.style.maxWidth = '100%';img.style.height='auto';" +
                "}" +
                "})()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews runs before destroy so child views are released first.
        if (web_detail != null) {
            web_detail.removeAllViews();
            web_detail.destroy();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after every page finishes, including pages reached through links, so each one
            // gets the image resizing.
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 设置WebView信息
     */
    private void init() {
        detailScrollview = findViewById(R.id.detailScrollview);
        // Disallowing interception as a touch starts keeps the parent ScrollView from taking the
        // gesture, while returning false still lets the WebView handle the event.
        webview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                WebView webview = (WebView) v;
                webview.requestDisallowInterceptTouchEvent(true);
                return false;
            }

        });

        // With one pointer the ScrollView may intercept again, so vertical drags scroll the page;
        // with several pointers interception stays blocked, so pinch gestures reach the WebView.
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
        // Cached resources are used whenever present, even if stale; the network is used only on a
        // cache miss.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // The CSS rule caps image width at load time, the same effect imgReset gets by script on
        // web_detail. Relative links and images in detail resolve against the base URL.
        webview.loadDataWithBaseURL(
                "http://content.example/server/app/",
                "<html><head><style>img{max-width:100% !important;}</style></head><body>"
                        + detail + "</body></html>", "text/html", "utf-8", "");

        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

    }

    private void loadCommonQuestions() {
        // Sends the same mRequest used for aboutUs; the result goes to UseCaseSubscriber.
        getUseCaseExecutor().setObservable(mHttpRepository.commonQuestion(mRequest)).execute(new UseCaseSubscriber());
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
            // Title and detail are set before init so the page init builds has its content.
            title.setText(response.getTitle());
            detail = response.getContent();
            init();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors are only logged; the page stays as it was.
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }


    private class UseCaseSubscribe extends DefaultSubscriber<AboutUs> {
        @Override
        public void onNext(AboutUs aboutUs) {
            super.onNext(aboutUs);
            // A null response leaves web_detail without content.
            if (aboutUs != null) {
                web_detail.loadDataWithBaseURL("http://content.example/server/app/", aboutUs.getContent(), "text/html", "UTF-8", "");
                web_detail.setWebViewClient(new MyWebViewClient());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }
}
