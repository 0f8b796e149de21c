/*
 * Handles the utils/accountAuth scheme: when a web page reports a finished teenager-mode check, it
 * closes that page and opens the password reset screen. It returns false only for a null context
 * or builder; every other call returns true, even when nothing happens or an exception is caught.
 */
package com.baidu.yiju.app.feature.basefunctions.scheme.matcher.impl;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.yiju.app.activity.WebViewActivity;
import com.baidu.yiju.app.feature.teenager.PasswordSettingActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.scheme.matcher.AbstractSchemeMatcher;

@Schemer(host = "utils", path = "/accountAuth")
public class AccountAuthSchemeMatcher extends AbstractSchemeMatcher {

    private static final String AUTH_MODEL_TEENAGER = "teenager";

    @Override
    public boolean process(Context context, SchemeBuilder builder) {
        if (context == null || builder == null) {
            return false;
        }
        String model;
        String is_authed;
        try {
            model = builder.getExtraValue("model");
            is_authed = builder.getExtraValue("is_authed", "0");
            // All four conditions must hold, so a call from native code, from another activity, or
            // with is_authed absent (looked up with "0" as default) or not exactly "1" changes
            // nothing.
            if (builder.isFromWebView() && context instanceof WebViewActivity
                    && TextUtils.equals(model, AUTH_MODEL_TEENAGER)
                    && TextUtils.equals(is_authed, "1")) {
                WebViewActivity webViewActivity = (WebViewActivity) context;
                webViewActivity.finish();
                PasswordSettingActivity.startResetPassword(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
