/*
 * Builds deep-link URIs and JavaScript URL strings from their parts. The format2Scheme overloads
 * funnel into one another: the class form reads scheme, host and path from a Schemer annotation,
 * the Bundle form appends query parameters to the path, and each ends in format2SchemeStr joining
 * scheme + "://" + host + path for Uri.parse.
 */
package com.baidu.yiju.app.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.activity.WebViewActivity;
import com.baidu.yiju.app.scheme.annotation.Schemer;

import java.lang.annotation.Annotation;

public class SchemeUtils {

    public static String format2SchemeStr(String scheme, String host, String path) {
        // Plain concatenation with no separator checks, so the path must carry its own leading
        // "/".
        return scheme + "://"  + host  + path;
    }

    public static Uri format2Scheme(String scheme, String host, String path) {
        return Uri.parse(format2SchemeStr(scheme, host, path));
    }

    public static Uri format2Scheme(String scheme, String host, String path, Bundle bundle) {
        if (bundle != null && bundle.keySet() != null && !bundle.keySet().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(path);
            // When the path already has a query, new parameters are joined with "&": "/index" with
            // {a:"1"} gives "/index?a=1", and "/index?x=2" gives "/index?x=2&a=1".
            boolean hasParam  = path.contains("?");
            if (!hasParam) {
                stringBuilder.append("?");
            }
            for (String key : bundle.keySet()) {
                if (!stringBuilder.toString().endsWith("?")) {
                    stringBuilder.append("&");
                }
                // Keys and values go in unencoded, and a value that is not a String is written as
                // empty.
                stringBuilder.append(key).append("=").append(bundle.getString(key, ""));
            }
            return format2Scheme(scheme, host, stringBuilder.toString());
        } else {
            return format2Scheme(scheme, host, path);
        }
    }

    public static Uri format2Scheme(Class<?> cls, Bundle bundle) {
        if (cls == null) {
            return null;
        }
        // A null class and a class without Schemer both yield null.
        Annotation annotation = cls.getAnnotation(Schemer.class);
        if (annotation == null) {
            LogUtils.warn("SchemeUtils", "class is not schemer");
            return null;
        }
        Schemer schemer = (Schemer)annotation;
        return  format2Scheme(schemer.scheme(), schemer.host(), schemer.path(), bundle);
    }

    public static Uri format2Scheme(Class<?> cls) {
        return format2Scheme(cls, null);
    }

    public static String format2Js(String jsFuc, String jsParams) {
        StringBuffer s = new StringBuffer();
        // Wraps the parameter in single quotes, so ("cb","x") gives javascript:cb('x');.
        s.append("javascript:").append(jsFuc).append("('").append(jsParams).append("');");
        return s.toString();
    }

    /**
     * 在webview内跳转原生页面，通过startActivityForResult回调（requestCode固定为0）
     */
    public static void startActivityFromWebView(Context context, Intent intent) {
        // Any other context gets no call at all.
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).startActivityForResult(intent, 0);
        }
    }

}
