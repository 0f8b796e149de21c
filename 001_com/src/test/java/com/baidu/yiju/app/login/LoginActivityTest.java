package com.baidu.yiju.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.yiju.R;
import com.baidu.yiju.app.edit.UserInfoEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServerRule;

/**
 * From the app's start a logged-out user reaches the login screen; no login starts while the
 * agreement is unchecked; a phone login through the sign-in stand-in goes to the profile editor on
 * the account's first login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void logsInFromTheStartOnceTheAgreementIsChecked() throws Exception {
        Intent login = AppLaunch.launch();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, login).setup();
        LoginActivity activity = screen.get();

        activity.findViewById(R.id.login_phone_button).performClick();
        activity.findViewById(R.id.login_icon_weixin).performClick();
        assertNull(AppLaunch.nextStarted());
        assertEquals(activity.getString(R.string.login_agreement_toast), AppLaunch.toast());

        activity.findViewById(R.id.login_agreement_checkbox).performClick();
        activity.findViewById(R.id.login_phone_button).performClick();
        screen.pause();
        AppLaunch.confirmPassPage(AppLaunch.nextStarted(), "13800001234");
        screen.resume();

        Intent next = AppLaunch.awaitStarted();
        assertEquals(UserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_register", false));
        assertTrue(activity.isFinishing());
        assertEquals("138****1234", LoginController.getDisplayName());
    }
}
