/*
 * Handles the webview/swipeBack scheme. When called from a page inside the web view activity, it
 * turns swipe-back on for enabled=1 or off for enabled=0 and reports code 0 to the page's
 * callback. Every other caller gets code 902.
 */
package com.baidu.yiju.app.scheme.matcher.webview;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.yiju.app.activity.WebViewActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.scheme.matcher.AbstractSchemeMatcher;

import org.json.JSONObject;

@Schemer(host = "webview", path = "/swipeBack")
public class WebViewSwipeBackSchemeMatcher extends AbstractSchemeMatcher {

    @Override
    public boolean process(Context context, SchemeBuilder builder) {
        String enabled = builder.getExtraValue("enabled");

        if (builder.isFromWebView() && context instanceof WebViewActivity) {
            // Any other enabled value, including a missing one, leaves swipe-back unchanged but
            // still reports success.
            if (TextUtils.equals(enabled, "1")) {
                ((WebViewActivity) context).setSwipeEnable(true);
            } else if (TextUtils.equals(enabled, "0")) {
                ((WebViewActivity) context).setSwipeEnable(false);
            }
            handleJsCallback(builder, 0, "成功", new JSONObject());
        } else {
            handleJsCallback(builder, 902, "非webview调用", new JSONObject());
        }
        // Returns true on both branches, so the result reaches the page only through the callback
        // code.
        return true;
    }

}
