/*
 * Web page viewer set up from intent parameters: URL, title, fit-to-screen and JavaScript flags.
 * onCreate binds views and installs a WebViewClient that keeps navigation inside the WebView. The
 * client reports load errors for the main URL and treats any loaded resource containing the
 * current URL as success. onCreate then calls loadUrl when a URL was given. Subclasses can
 * override isFullscreen, onSuccessfulLoad and onErrorLoadingUrl.
 */
package com.ke.retailheroes.ui.general;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.util.os.LogUtils;

public class WebViewScreen extends BaseScreen {

    private String url;
    protected WebView myWebView;
    private WebViewClient myWebViewClient;
    private ProgressBar mProgress;
    private TextView mErrorView;

    /**
     * Passed to setContentView; subclasses can override it to return false.
     */
    protected boolean isFullscreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_webview, isFullscreen());
        bindViews();
        // Falls back to the terms title string when no TITLE parameter is given.
        setTitle(getIntentParams().getString("TITLE", getString(R.string.terms_title)));
        url = getIntentParams().getString("URL");
        boolean fitScreen = getIntentParams().getBoolean("FIT_SCREEN", true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setDisplayZoomControls(false);
        myWebViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onErrorLoadingUrl();
                Log.w(LogUtils.tag(this), "Error while loading url: " + failingUrl + " with desc: " + description);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP errors are acted on only from API 23 up, and only for the request whose URL
                // equals the stored page URL, so a failing image or script does not replace the
                // page with the error view.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (request.getUrl().toString().equals(url)) {
                        onErrorLoadingUrl();
                        Log.w(LogUtils.tag(this), "Error while loading url: with desc: " + errorResponse.getReasonPhrase());
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (url != null) {
                    // Any resource whose URL contains the stored page URL counts as success,
                    // including the page itself and sub-paths under it, so onSuccessfulLoad may
                    // run several times per page.
                    if (url.contains(WebViewScreen.this.url)) {
                        mProgress.setVisibility(View.GONE);
                        onSuccessfulLoad();
                    }
                }
            }
        };
        myWebView.setWebViewClient(myWebViewClient);
        if (fitScreen) {
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
        }
        // JavaScript stays off unless the caller sets PARAM_WEBVIEW_USE_JAVASCRIPT.
        boolean useJavascript = getIntentParams().getBoolean("PARAM_WEBVIEW_USE_JAVASCRIPT", false);
        myWebView.getSettings().setJavaScriptEnabled(useJavascript);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        // With no URL parameter nothing is loaded and the page stays blank.
        if (url != null) {
            loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        // The normalized value is stored so the client callbacks compare against the address that
        // was actually loaded.
        this.url = url;
        Log.d(LogUtils.tag(this), "Trying to load: " + url);
        myWebView.loadUrl(url);
    }

    private void androidVersion() {
        Log.d("WEB VIEW", "WebView version: " + WebView.getCurrentWebViewPackage().versionName);
    }

    @Override
    protected void bindViews() {
        mProgress = findViewById(R.id.load_progress);
        myWebView = findViewById(R.id.webview);
        mErrorView = findViewById(R.id.errorview_txt);
    }

    public void onSuccessfulLoad() {
    }

    /**
     * Swaps the web content for the error text; nothing in this class makes the WebView visible
     * again afterwards.
     */
    public void onErrorLoadingUrl() {
        mProgress.setVisibility(View.GONE);
        myWebView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

}
