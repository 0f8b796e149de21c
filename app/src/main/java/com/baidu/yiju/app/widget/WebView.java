package com.baidu.yiju.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;

import com.baidu.hao123.framework.widget.MWebView;

import common.network.core.UserAgentManager;

import java.lang.reflect.Method;

/**
 * 我的webview
 * 配置了一些统一的东西
 */
public class WebView extends MWebView {

    private Context mContext;
    private WebViewScrollListener mWebViewScrollListener;
    /**
     * Passed to the download listener and web client constructors as the web view they work on.
     */
    private WebView mWebview = this;

    public WebView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        setDownloadPicOnLoad(true);

        disableAccessibility(mContext);

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置webview的userAgent
        getSettings().setUserAgentString(UserAgentManager.getUserAgent());

        // The download listener needs an Activity, so other contexts get no download handling from
        // this code.
        if(mContext instanceof Activity) {
            setDownloadListener(new MDownloadListener(mWebview, (Activity) mContext));
        }

        setWebViewClient(new MWebViewClient(mWebview, mContext) {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // hook天猫scheme
                if(url.toLowerCase().trim().startsWith("tmall://")) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void setWebViewScrollListener(WebViewScrollListener webViewScrollListener) {
        mWebViewScrollListener = webViewScrollListener;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after the parent's teardown so this view no longer holds the context, which may
        // be an Activity.
        mContext = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(mWebViewScrollListener != null) {
            mWebViewScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface WebViewScrollListener {
        /**
         * onScrollChanged calls this with the new scroll position followed by the previous one,
         * whatever the last two parameter names say.
         */
        void onScrollChanged(int scrollX, int scrollY, int clampedX, int clampedY);
    }

    // API 17 上若辅助功能已开启，通过反射将其关闭
    private void disableAccessibility(Context context) {
        // Runs only on API 17 with a non-null context; if accessibility is already off, it returns
        // without using reflection.
        if (Build.VERSION.SDK_INT == 17 && context != null) {
            try {
                AccessibilityManager am = (AccessibilityManager) context
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);

                if (!am.isEnabled()) {
                    return;
                }
                // Calls the non-public setState(int) with 0 through reflection; any exception or
                // error is printed, so init still finishes.
                Method setState = am.getClass().getDeclaredMethod("setState",
                        int.class);
                setState.setAccessible(true);
                setState.invoke(am, 0x00000000);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

}
