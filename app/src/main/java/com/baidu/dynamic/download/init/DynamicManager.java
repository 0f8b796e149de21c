/*
 * Every method here ignores its arguments and keeps no state. The void methods do nothing,
 * getDynamicFile always returns a new empty map, and resetUpdateVersion always returns -1.
 */
package com.baidu.dynamic.download.init;

import android.content.Context;

import com.baidu.dynamic.download.callback.base.IDynamicCallback;
import com.baidu.dynamic.download.data.bean.DynamicFile;
import com.baidu.searchbox.http.cookie.CookieManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class DynamicManager {

    @Deprecated
    public static synchronized void init(Context context, CookieManager cookieManager) {

    }

    @Deprecated
    public static synchronized void execute2(List<IDynamicCallback> keyList, boolean force) {

    }

    @Deprecated
    public static synchronized void execute(List<IDynamicCallback> keyList, boolean force) {

    }

    @Deprecated
    public static Map<String, DynamicFile> getDynamicFile(String key, String version) {
        // A fresh HashMap is built on each call, so callers get a mutable map that is not shared
        // between calls.
        return new HashMap<>();
    }

    @Deprecated
    public static void deleteLatestDynamicFile(String category, String key) {

    }

    @Deprecated
    public static int resetUpdateVersion(String category, List<String> data) {
        // The same value comes back whatever category and list are passed, including null.
        return -1;
    }
}
