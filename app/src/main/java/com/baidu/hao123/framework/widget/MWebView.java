package com.baidu.hao123.framework.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the framework with JavaScript and DOM storage on, and the clients its pages use. A
 * page's file input opens the system picker (see MWebChromeClient); the screen hands the picker's
 * result back through handlerActivityResultForFileChooser.
 */
public class MWebView extends WebView {
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x4d57;

    private ValueCallback<Uri[]> mFilePathCallback;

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
     * Gives the picked files (none when the picker was cancelled) to the page that asked.
     */
    public void handlerActivityResultForFileChooser(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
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

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            if (!(mWebView instanceof MWebView) || mActivity == null) {
                return false;
            }
            MWebView view = (MWebView) mWebView;
            if (view.mFilePathCallback != null) {
                view.mFilePathCallback.onReceiveValue(null);
            }
            view.mFilePathCallback = filePathCallback;
            try {
                mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                view.mFilePathCallback = null;
                return false;
            }
            return true;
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
