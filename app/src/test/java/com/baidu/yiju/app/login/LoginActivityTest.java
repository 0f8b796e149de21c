/*
 * Drives the login screen that the app's start opens for a logged-out user. The first test leaves
 * the agreement unchecked and checks that the phone and weixin buttons start nothing and show the
 * agreement toast. It then checks the box, confirms a phone number on the pass page and expects
 * the profile editor with is_register set. The second test gives the account store a one-key
 * operator number. The screen then hides the phone button and shows the masked number and the
 * operator's description. Its one-key button also waits on the agreement.
 */
package com.baidu.yiju.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.sapi2.stub.AccountStore;
import com.baidu.sapi2.stub.PassPageActivity;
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
 * the account's first login; where the operator offers the phone's number, the screen offers the
 * one-key login of that number.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The rule answers the app's requests, including the first-login query that decides the next
     * screen.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void logsInFromTheStartOnceTheAgreementIsChecked() throws Exception {
        // launch resets the account store, so the screen it returns is the login screen.
        Intent login = AppLaunch.launch();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, login).setup();
        LoginActivity activity = screen.get();

        // Both taps happen with the agreement unchecked; neither may start a screen, and the toast
        // explains why.
        activity.findViewById(R.id.login_phone_button).performClick();
        activity.findViewById(R.id.login_icon_weixin).performClick();
        assertNull(AppLaunch.nextStarted());
        assertEquals(activity.getString(R.string.login_agreement_toast), AppLaunch.toast());

        // The first click on the unchecked box checks it.
        activity.findViewById(R.id.login_agreement_checkbox).performClick();
        activity.findViewById(R.id.login_phone_button).performClick();
        // The screen is paused while the pass page is in front and resumed afterwards, as when
        // another screen covers it.
        screen.pause();
        AppLaunch.confirmPassPage(AppLaunch.nextStarted(), "13800001234");
        screen.resume();

        // The next screen comes only after the server's first-login answer, so it is awaited; a
        // fresh account gets is_register true.
        Intent next = AppLaunch.awaitStarted();
        assertEquals(UserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_register", false));
        assertTrue(activity.isFinishing());
        // The display name masks the middle four digits: 13800001234 becomes 138****1234.
        assertEquals("138****1234", LoginController.getDisplayName());
    }

    @Test
    public void oneKeyLoginOffersAndLogsInTheOperatorsNumber() throws Exception {
        Intent login = AppLaunch.launch();
        // The one-key number is set after launch, because launch resets the account store and
        // would drop it.
        AccountStore.get().setOneKeyPhone("CM", "13900005678");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // With a one-key number on offer the plain phone button is hidden, and the number shows
        // masked: 13900005678 becomes 139****5678.
        assertEquals(View.GONE, activity.findViewById(R.id.login_phone_button).getVisibility());
        assertEquals("139****5678", ((TextView) activity.findViewById(R.id.login_one_key_phone_num)).getText().toString());
        // The description is the format string filled with the operator name for "CM".
        assertEquals(activity.getString(R.string.login_one_key_desc, activity.getString(R.string.login_operator_cm)),
                ((TextView) activity.findViewById(R.id.login_one_key_desc)).getText().toString());

        activity.findViewById(R.id.login_one_key_button).performClick();
        // Without the agreement the one-key tap also starts nothing.
        assertNull(AppLaunch.nextStarted());
        activity.findViewById(R.id.login_agreement_checkbox).performClick();
        activity.findViewById(R.id.login_one_key_button).performClick();
        // The pass page is confirmed without typing, since the number comes from the account
        // store.
        Robolectric.buildActivity(PassPageActivity.class, AppLaunch.nextStarted()).setup()
                .get().findViewById(android.R.id.button1).performClick();
        assertEquals(UserInfoEditActivity.class.getName(), AppLaunch.awaitStarted().getComponent().getClassName());
        // The login succeeds for the offered number, shown masked as 139****5678.
        assertEquals("139****5678", LoginController.getDisplayName());
    }
}
