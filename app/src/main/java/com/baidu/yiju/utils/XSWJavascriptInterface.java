/*
 * Exposes the app's version name and network state to page scripts. attachWebView builds one
 * instance per WebView from that view's context and registers it under NAME, and pages then call
 * the two annotated methods on it.
 */
package com.baidu.yiju.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.hao123.framework.utils.PackageUtils;

/**
 * Object that the app's web pages reach as window.XSWJavascriptInterface: the app's version and
 * network state.
 */
public class XSWJavascriptInterface {
    public static final String NAME = "XSWJavascriptInterface";

    private final Context mContext;

    private XSWJavascriptInterface(Context context) {
        // Keeps the application context, so the object held by the WebView does not hold an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static void attachWebView(WebView webView) {
        if (webView != null) {
            webView.addJavascriptInterface(new XSWJavascriptInterface(webView.getContext()), NAME);
        }
    }

    /**
     * Only methods with this annotation can be called from page scripts.
     */
    @JavascriptInterface
    public String getVersionName() {
        return PackageUtils.getVersionName(mContext);
    }

    @JavascriptInterface
    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(mContext);
    }
}
