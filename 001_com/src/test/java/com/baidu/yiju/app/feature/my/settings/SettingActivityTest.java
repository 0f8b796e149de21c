package com.baidu.yiju.app.feature.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.edit.UserInfoEditActivity;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.login.LoginActivity;
import com.baidu.yiju.app.login.LoginController;

import common.cookie.CookiesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;

/**
 * From the app's start a logged-out user logs in (the profile editor on the account's first
 * login, then home), opens the account center and logs out in Settings back to the login screen,
 * and a later login of the same account goes straight home.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void logsOutFromSettingsToTheLoginScreen() throws Exception {
        AccountStore.get().reset();
        AppHost host = new AppHost(false);
        host.launch();
        host.acceptPrivacy();
        assertTrue(host.top() instanceof LoginActivity);
        host.signIn("13800001234");
        assertTrue(host.top() instanceof UserInfoEditActivity);
        host.top().findViewById(R.id.btn_edit_jump).performClick();
        host.settle();

        HomeActivity home = (HomeActivity) host.top();
        home.findViewById(R.id.tab_my).performClick();
        ViewGroup rows = home.findViewById(R.id.ll_navigation);
        ApiServerRule.await(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("设置".equals(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        host.settle();
        assertTrue(host.top() instanceof SettingActivity);
        // the account row opens the sign-in service's account center for a normal account
        host.top().findViewById(R.id.account).performClick();
        host.settle();
        assertEquals("账号管理", ((TextView) host.top().findViewById(android.R.id.title)).getText().toString());
        host.top().findViewById(android.R.id.button1).performClick();
        host.settle();
        assertTrue(host.top() instanceof SettingActivity);
        host.top().findViewById(R.id.logout).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        assertEquals("退出登录", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        host.settle();

        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(LoginController.isLogin());
        assertEquals("", CookiesManager.getBduss());
        host.signIn("13800001234");
        assertTrue(host.top() instanceof HomeActivity);
    }
}
