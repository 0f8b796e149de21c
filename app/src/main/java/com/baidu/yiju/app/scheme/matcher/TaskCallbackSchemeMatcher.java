/*
 * Records a JavaScript callback for the utils/pageshow scheme. The callback is turned into a
 * "javascript:name()" URL and kept in a static field that other code can read.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;

@Schemer(host = "utils", path = "/pageshow")
public class TaskCallbackSchemeMatcher extends AbstractSchemeMatcher {

    /**
     * Static and public, so it is shared by all instances and outlives this matcher. It keeps its
     * last value until the next non-empty callback replaces it.
     */
    public static String sTaskCallback = null;

    @Override
    public boolean process(Context context, SchemeBuilder schemeBuilder) {
        if (context == null || schemeBuilder == null) {
            return false;
        }
        try {
            String callback = schemeBuilder.getExtraValue("callback");
            if (!TextUtils.isEmpty(callback)) {
                // For example, a callback of "refresh" is stored as "javascript:refresh()". An
                // empty callback leaves the previous value in place.
                sTaskCallback = "javascript:" + callback + "()";
            }
            // Logs the current stored value, which may still be null or left over from an earlier
            // request.
            LogUtils.warn(getClass().getName(), sTaskCallback);
            return true;
        } catch (Exception e) {
            LogUtils.warn(getClass().getName(), e.toString());
            return false;
        }
    }
}
