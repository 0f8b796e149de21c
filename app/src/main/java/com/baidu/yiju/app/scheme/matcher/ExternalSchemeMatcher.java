/*
 * Opens whitelisted external schemes with the system and declines all others. applyWhiteList adds
 * scheme names from a JSON array string to the shared SchemeConstant list. process checks a uri's
 * scheme against that list, builds an ACTION_VIEW intent, and returns true only when some app
 * resolves the intent and startActivity does not throw.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.SchemeConstant;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 外部scheme匹配器：白名单内的scheme交给系统打开，其余返回false，由__fallback处理
 */
public class ExternalSchemeMatcher implements ISchemeMatcher {

    /**
     * 通用配置下发的白名单（JSON数组，如 ["weixin","alipays"]）加入外部scheme白名单
     */
    public static void applyWhiteList(String config) {
        // A string that does not parse as a JSON array is only logged and adds nothing; empty
        // entries inside a valid array are skipped.
        try {
            JSONArray schemes = new JSONArray(config);
            for (int i = 0; i < schemes.length(); i++) {
                String scheme = schemes.optString(i);
                if (!TextUtils.isEmpty(scheme)) {
                    SchemeConstant.EXTERNAL_SCHEME_WHITE_LIST.add(scheme);
                }
            }
        } catch (JSONException e) {
            LogUtils.warn("ExternalSchemeMatcher", e.toString());
        }
    }

    @Override
    public boolean process(Context mainContext, SchemeBuilder builder) {
        if (mainContext == null || builder == null || builder.getUri() == null) {
            return false;
        }
        Uri uri = builder.getUri();
        if (!SchemeConstant.EXTERNAL_SCHEME_WHITE_LIST.contains(uri.getScheme())) {
            LogUtils.warn("ExternalSchemeMatcher", "scheme不在白名单 " + uri);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A context that is not an activity has no task of its own, so the new-task flag is needed
        // for startActivity to work from it.
        if (!(mainContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 没有能打开它的应用时返回false
        if (intent.resolveActivity(mainContext.getPackageManager()) == null) {
            return false;
        }
        // Returning false on any launch failure lets the caller handle the scheme instead, just as
        // for a scheme that is not in the whitelist.
        try {
            mainContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.warn("ExternalSchemeMatcher", e.toString());
            return false;
        }
    }
}
