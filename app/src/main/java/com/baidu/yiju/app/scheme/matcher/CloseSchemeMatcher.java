/*
 * When the scheme came from a web view and the context is a WebViewActivity, finishes that
 * Activity and replies status 0. Otherwise it replies status 902 without closing anything. Either
 * way the scheme counts as handled.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.content.Context;

import com.baidu.yiju.app.activity.WebViewActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;

import org.json.JSONObject;

/**
 * 关闭WebView匹配器，只有WebView页面才可以触发关闭
 *
 */
@Schemer(host = "webview", path = "/close")
public class CloseSchemeMatcher extends AbstractSchemeMatcher {

    @Override
    public boolean process(Context mainContext, SchemeBuilder builder) {
        if (builder.isFromWebView() && mainContext instanceof WebViewActivity) {
            ((WebViewActivity) mainContext).finish();
            // The reply is sent after finish has been requested.
            handleJsCallback(builder, 0, "成功", new JSONObject());
        } else {
            handleJsCallback(builder, 902, "非webview调用", new JSONObject());
        }
        return true;
    }
}
