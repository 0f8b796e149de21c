package com.baidu.hao123.framework.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the framework with JavaScript and DOM storage on, and the clients its pages use.
 */
public class MWebView extends WebView {

    public MWebView(Context context) {
        super(context);
        init();
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Whether images load together with the page.
     */
    public void setDownloadPicOnLoad(boolean load) {
        getSettings().setLoadsImagesAutomatically(load);
    }

    /**
     * Client that keeps http(s) pages in the web view.
     */
    public static class MWebViewClient extends WebViewClient {
        protected final WebView mWebView;
        protected final Context mContext;

        public MWebViewClient(WebView webView, Context context) {
            mWebView = webView;
            mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /**
     * Chrome client of a web view shown in an activity.
     */
    public static class MWebChromeClient extends WebChromeClient {
        protected final WebView mWebView;
        protected final Activity mActivity;

        public MWebChromeClient(WebView webView, Activity activity) {
            mWebView = webView;
            mActivity = activity;
        }
    }

    /**
     * Hands a download to the apps that view its URL (the browser).
     */
    public static class MDownloadListener implements DownloadListener {
        protected final WebView mWebView;
        protected final Activity mActivity;

        public MDownloadListener(WebView webView, Activity activity) {
            mWebView = webView;
            mActivity = activity;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no app views the URL
            }
        }
    }
}
