package com.baidu.yiju.app.feature.login;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.rm.pass.SapiProxy;
import com.baidu.rm.pass.ioc.ILoginStatusListener;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.login.LoginActivity;
import com.baidu.yiju.log.LoginLogger;
import com.baidu.yiju.voice.AuthManager;

import common.cookie.CookiesManager;

/**
 * Global login status listener: keeps the bduss in sync on login and logout
 */
public class GlobalLoginStatusListener implements ILoginStatusListener {

    /**
     * return domain cookie value for the given bduss
     */
    public static String getCookieValue(String bduss) {
        // Builds the cookie for the bduss, e.g. "abc" gives "BDUSS=abc;domain=.baidu.com;path=/".
        return "BDUSS=" + bduss + ";domain=.baidu.com;path=/";
    }

    private void updateBduss(String bduss) {
        // 更新响应cookie
        CookiesManager.setBduss(bduss);
        // 更新webview cookie
        try {
            String newCookieValue = getCookieValue(bduss);
            // createInstance must run before CookieSyncManager.getInstance(), which throws if no
            // instance was created.
            CookieSyncManager.createInstance(Application.get());
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies must be accepted, or setCookie has no effect.
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".baidu.com", newCookieValue);
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onLogin() {
        // The bduss is read from SapiProxy when login fires, and copied into both cookie stores.
        updateBduss(SapiProxy.INSTANCE.getBduss());
        // fire a login success log
        LoginLogger.INSTANCE.sendLoginSuccess();
    }

    @Override
    public void onLogout() {
        Application app = Application.get();
        LoginActivity.start(app, new Intent(app, HomeActivity.class));
        // reset bduss to ""
        updateBduss("");

        // reset the auth for speech
        AuthManager.invalidate();
    }

}
