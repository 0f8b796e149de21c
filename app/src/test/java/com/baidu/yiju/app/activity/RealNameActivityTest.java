package com.baidu.yiju.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.rm.pass.LoginProxy;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.stub.PassPageActivity;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.my.settings.SettingActivity;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.login.LoginController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The real-name check from Settings: a guest account is first made a normal one (a phone number
 * bound, the uid kept), then verified on the real-name page; a verified account passes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest {

    @Test
    public void guestIsNormalizedThenVerified() {
        AppLaunch.launch();
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        LoginProxy.INSTANCE.startDefaultLogin(start);
        // Clicking button3 on the sign-in page leaves a guest session, as the next assertion
        // checks.
        Robolectric.buildActivity(PassPageActivity.class, AppLaunch.nextStarted()).setup()
                .get().findViewById(android.R.id.button3).performClick();
        assertTrue(SapiAccountManager.getInstance().getSession().isGuestAccount());
        // The guest's uid is kept so that the assertions after the check can show the same account
        // was normalized.
        String uid = LoginController.getUID();

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.real_name).performClick();
        ActivityController<RealNameActivity> realName =
                Robolectric.buildActivity(RealNameActivity.class, AppLaunch.nextStarted()).setup();
        AppLaunch.confirmPassPage(AppLaunch.nextStarted(), "13800001234");
        AppLaunch.confirmPassPage(AppLaunch.nextStarted(), "张三");
        assertEquals("已经成功实名认证", AppLaunch.toast());
        assertTrue(realName.get().isFinishing());
        assertEquals(uid, LoginController.getUID());
        // The display name shows the bound number with its middle four digits hidden: 13800001234
        // becomes 138****1234.
        assertEquals("138****1234", LoginController.getDisplayName());

        // A second visit, with the account now verified, starts no page and finishes at once.
        Activity again = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        assertNull(AppLaunch.nextStarted());
        assertTrue(again.isFinishing());
    }
}
