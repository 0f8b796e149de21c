package com.baidu.yiju.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.sofire.ac.FH;
import com.baidu.yiju.app.login.LoginController;

import common.cookie.CookiesManager;
import common.network.HttpCommonParams;

/**
 * Puts the device's identity cookies into the WebView cookie store (domain .baidu.com).
 */
public class WebCookiesUtils {

    /**
     * The zid of this device and account also goes to CookiesManager, which adds it to the app's
     * own requests. Nothing is written while the zid is unknown.
     */
    public static void setWebZid(Context context) {
        String zid = FH.gzfi(context, LoginController.getUID(), 2110, null);
        if (TextUtils.isEmpty(zid)) {
            return;
        }
        CookiesManager.setBdZid(zid);
        setWebCookie(context, "BAIDUZID", zid);
    }

    /**
     * The channel (tn) the app was installed from.
     */
    public static void setWebtn(Context context) {
        String tn = HttpCommonParams.gerCurrentTnConfig(context);
        if (TextUtils.isEmpty(tn)) {
            return;
        }
        setWebCookie(context, "tn", tn);
    }

    private static void setWebCookie(Context context, String name, String value) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".baidu.com", name + "=" + value + ";domain=.baidu.com;path=/");
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
        }
    }
}
