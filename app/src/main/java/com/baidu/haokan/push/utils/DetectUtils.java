/*
 * Works out which vendor system the device runs and leaves the result in the shared static STATE,
 * NAME and VERSION fields, which MiPushUtils reads after calling detect. detect asks VivoPushUtils
 * first. Only when that reports -1 does it read the ro.miui.ui.version.name property instead.
 */
package com.baidu.haokan.push.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DetectUtils {

    public final static int DETECTED = 1;
    public final static int NOT_DETECTED = -1;
    public final static int NULL = 0;
    public static int STATE = NULL;
    public static String VERSION = "";
    public static String NAME = "";

    /**
     * Reads a hidden platform property through reflection. Any failure returns null rather than
     * _default, and callers treat that as empty through TextUtils.isEmpty.
     */
    public static String getSystemProperty(String key, String _default) {
        String property = null;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            Object value = method.invoke(null, key, _default);
            property = value.toString();
        } catch (Exception e) {
        }
        return property;
    }

    /**
     * 检测系统名称与版本号（先检测 vivo，再检测小米）
     */
    public static void detect(Context context) {
        if (VivoPushUtils.STATE == NULL) {
            VivoPushUtils.detect(context);
        }
        // VivoPushUtils.DISABLED is also -1, so this branch runs exactly when VivoPushUtils.detect
        // found no match; its states 1 and 2 go to the else branch.
        if (VivoPushUtils.STATE == NOT_DETECTED) {
            String property = getSystemProperty("ro.miui.ui.version.name", "");
            if (!TextUtils.isEmpty(property)) {
                NAME = "MIUI";
                VERSION = property;
                STATE = DETECTED;
            } else {
                STATE = NOT_DETECTED;
            }
        } else {
            NAME = "Funtouch";
            VERSION = VivoPushUtils.VERSION;
            STATE = DETECTED;
        }
    }

}
