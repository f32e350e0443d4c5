/*
 * Shows an instruction page. initialize sends the instruction request, and when its response
 * arrives UseCaseSubscriber sets the title, stores the HTML body in detail and calls init to set
 * up the WebView. The WebView sits inside a ScrollView, and the touch handlers decide which of
 * them handles a gesture: any touch on the page stops parents from intercepting, while IWebView's
 * single-pointer and multi-pointer callbacks turn the ScrollView's interception back on or off.
 * The body is wrapped in a small page whose style caps image width at the view width.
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

public class ExplainActivity extends BaseActivity {

    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.webview)
    IWebView webview;
    private HttpRepository mHttpRepository;
    private GetContentListRequest mRequest;
    private ScrollView detailScrollview;
    /**
     * HTML fragment taken from the response; init reads it only after it has been assigned.
     */
    private String detail;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_explain);

    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        mHttpRepository = HttpRepository.getInstance();
        mRequest = new GetContentListRequest();
        // The request is sent before any WebView setup; if it fails, the title and page stay
        // empty.
        loadInstruction();
    }

    private void init() {
        detailScrollview = findViewById(R.id.detailScrollview);

        // Returning false leaves the event to the WebView's normal handling; only the parents'
        // interception flag changes.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        webview.setITouch(new IWebView.ITouch() {

            @Override
            public void onTouchPointerSingle() {
                // With one finger, the ScrollView may intercept again and scroll the page. With
                // several fingers, interception stays off so the WebView receives the whole
                // gesture.
                detailScrollview.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onTouchPointerMult() {
                detailScrollview.requestDisallowInterceptTouchEvent(true);
            }

        });

        webview.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, whatever its age; the network is used only
        // when there is none.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//webview的滚动条样式

        // Relative paths inside detail resolve against the first argument, and the last argument
        // is an empty history URL. A null detail would appear as the text "null" because of string
        // concatenation.
        webview.loadDataWithBaseURL("http://content.example/server/app/", "<html><head><style>img{max-width:100% !important;}</style></head><body>" + detail
                        + "</body></html>", "text/html", "utf-8",
                "");

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links open in this same WebView, and returning true stops the system from
                // handling them elsewhere.
                view.loadUrl(url);

                return true;
            }
        });
    }

    private void loadInstruction() {
        getUseCaseExecutor().setObservable(mHttpRepository.instruction(mRequest)).execute(new UseCaseSubscriber());
    }

    private class UseCaseSubscriber extends DefaultSubscriber<GetLivePlanList> {

        @Override
        public void onNext(GetLivePlanList response) {
            super.onNext(response);
            title.setText(response.getTitle());
            detail = response.getContent();
            // init runs once per response; the response is assumed to be non-null here.
            init();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e("异常", e.toString());
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }
    }

    @OnClick(R.id.fanhui)
    public void onViewClicked() {
        finish();
    }
}
