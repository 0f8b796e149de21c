package com.baidu.yiju.app.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.CookieManager;

import common.cookie.CookiesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A login made in a web page (a BDUSS the sign-in service handed out, left in the web views'
 * cookies) becomes the app's login; a BDUSS the service never handed out does not.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {

    private static void login(String input) {
        AppLaunch.login(Robolectric.buildActivity(Activity.class).setup().get(), input);
    }

    @Test
    public void loginMadeInAWebPageIsTakenOver() {
        AppLaunch.launch();
        login("13800001234");
        String uid = LoginController.getUID();
        String webBduss = LoginController.getBDUSS();
        // the app logs in another account while a web page keeps the first one's cookie
        login("小明");
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().setCookie("https://www.baidu.com", "BDUSS=" + webBduss);
        LoginController.synWeb2NativeLogin();
        assertEquals(uid, LoginController.getUID());
        assertEquals(webBduss, CookiesManager.getBduss());

        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().setCookie("https://www.baidu.com", "BDUSS=forged");
        LoginController.synWeb2NativeLogin();
        assertEquals(webBduss, LoginController.getBDUSS());
    }
}
