package com.baidu.yiju.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.baidu.rm.pass.LoginProxy;
import com.baidu.yiju.im.IMSDKStateMachine;

import common.cookie.CookiesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServerRule;

/**
 * Logging in through the pass pages gives the app an account, and the login listeners hear of
 * each login and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppLaunch.launch();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void login(String input) {
        AppLaunch.login(activity, input);
    }

    @Test
    public void loginStateAnswersFromTheCurrentAccount() {
        assertFalse(LoginController.isLogin());
        login("13800001234");
        assertTrue(LoginController.isLogin());
        assertEquals("138****1234", LoginController.getDisplayName());
        String uid = LoginController.getUID();
        String bduss = LoginController.getBDUSS();

        // The same number is the same account; each login is a new session.
        LoginProxy.INSTANCE.logout();
        assertFalse(LoginController.isLogin());
        assertNull(LoginController.getUID());
        login("13800001234");
        assertEquals(uid, LoginController.getUID());
        assertNotEquals(bduss, LoginController.getBDUSS());

        login("小明");
        assertEquals("小明", LoginController.getDisplayName());
        assertNotEquals(uid, LoginController.getUID());
    }

    @Test
    public void listenersHearLoginAndLogout() throws Exception {
        login("13800001234");
        // GlobalLoginStatusListener puts the new BDUSS into the app's cookie jar and the web
        // views' cookies; the IM listener logs the account in to chat.
        assertEquals(LoginController.getBDUSS(), CookiesManager.getBduss());
        assertTrue(CookieManager.getInstance().getCookie(".baidu.com").contains("BDUSS=" + LoginController.getBDUSS()));
        ApiServerRule.await(IMSDKStateMachine.INSTANCE::isChatReady);

        LoginProxy.INSTANCE.logout();
        assertEquals("", CookiesManager.getBduss());
        ApiServerRule.await(() -> !IMSDKStateMachine.INSTANCE.isChatReady());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
