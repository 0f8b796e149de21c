package com.baidu.yiju.app.feature.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.Collections;

import stubserver.ApiServerRule;
import stubserver.NewsApis;

/**
 * From the app's start a logged-out user logs in (the profile editor on the account's first
 * login, then home, whose my tab shows the account's game card), opens the account center and logs
 * out in Settings back to the login screen; another account logged in then sees its own page on
 * the my tab, without the first account's cards.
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

        long me = Long.parseLong(LoginController.getUID());
        api.server().module(NewsApis.class).addRecord("谁是卧底", "", "房间1", 0, System.currentTimeMillis() / 1000,
                me, Collections.singletonList(me), Collections.singleton(me));
        HomeActivity home = (HomeActivity) host.top();
        home.findViewById(R.id.tab_my).performClick();
        ViewGroup rows = home.findViewById(R.id.ll_navigation);
        RecyclerView cards = home.findViewById(R.id.my_record_recycler);
        ApiServerRule.await(() -> rows.getChildCount() > 0 && cards.getAdapter().getItemCount() == 1);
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
        // another account, without game records, sees its own page on the my tab
        HomeActivity again = (HomeActivity) host.toHome("13800005678");
        TextView name = again.findViewById(R.id.user_name);
        ApiServerRule.await(() -> "138****5678".equals(name.getText().toString()));
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.my_record_recycler)).getAdapter().getItemCount());
    }
}
