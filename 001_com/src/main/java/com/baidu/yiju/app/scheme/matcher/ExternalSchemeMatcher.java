package com.baidu.yiju.app.scheme.matcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.SchemeConstant;

/**
 * 外部scheme匹配器：白名单内的scheme交给系统打开，其余返回false，由__fallback处理
 */
public class ExternalSchemeMatcher implements ISchemeMatcher {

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
        if (!(mainContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 没有能打开它的应用时返回false
        if (intent.resolveActivity(mainContext.getPackageManager()) == null) {
            return false;
        }
        try {
            mainContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.warn("ExternalSchemeMatcher", e.toString());
            return false;
        }
    }
}
