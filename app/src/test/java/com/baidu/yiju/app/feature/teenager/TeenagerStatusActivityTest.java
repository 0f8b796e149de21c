package com.baidu.yiju.app.feature.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.my.settings.SettingActivity;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.login.LoginController;

import common.cookie.CookiesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServerRule;
import stubserver.MyApis;

/**
 * Teen mode from Settings: a password typed twice turns it on (on the server, teenager/setinfo, and
 * in the app); a forgotten password is set anew after an identity check (teenager/gettoken);
 * closing asks for the current password and refuses another one.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerStatusActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void passwordTurnsTeenModeOnAndOff() throws Exception {
        AppLaunch.launch();
        AppLaunch.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800001234");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.teenager).performClick();
        Activity status = Robolectric.buildActivity(TeenagerStatusActivity.class, AppLaunch.nextStarted()).setup().get();
        assertEquals(status.getString(R.string.teenager_not_open), ((TextView) status.findViewById(R.id.teenager_title)).getText().toString());

        status.findViewById(R.id.teenager_set_btn).performClick();
        enter(AppLaunch.nextStarted(), "1234");
        Activity confirm = enter(AppLaunch.nextStarted(), "1234");
        Intent home = AppLaunch.awaitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        assertTrue(TeenagerModeManager.isTeenMode());
        MyApis my = api.server().module(MyApis.class);
        assertEquals(1, my.teenagerOf(LoginController.getUID()).getInt("switch"));

        // a forgotten password: the identity check page gets a token of this device, and after it
        // the password is set anew
        status.findViewById(R.id.teenager_set_btn).performClick();
        Intent close = AppLaunch.nextStarted();
        Activity forgot = Robolectric.buildActivity(PasswordSettingActivity.class, close).setup().get();
        while (AppLaunch.nextStarted() != null) {
            // the screens the app opened so far (home, also from the status page)
        }
        TextView link = forgot.findViewById(R.id.find_password_tv);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        String auth = AppLaunch.awaitStarted().getStringExtra("url");
        assertEquals(CookiesManager.getBaiducuid(), my.deviceOfToken(Uri.parse(auth).getQueryParameter("token")));
        // the check's page calls back bdyiju://utils/accountAuth, whose matcher opens the reset
        PasswordSettingActivity.startResetPassword(forgot);
        enter(AppLaunch.nextStarted(), "5678");
        enter(AppLaunch.nextStarted(), "5678");
        ApiServerRule.await(() -> TeenagerModeConfig.validPassword("5678"));

        assertEquals(View.VISIBLE, enter(close, "1234").findViewById(R.id.password_valid_tv).getVisibility());
        // a person's pause: the close is refused as a double click within half a second of a tap
        SystemClock.sleep(1000);
        enter(close, "5678");
        ApiServerRule.await(() -> !TeenagerModeManager.isTeenMode());
        assertEquals("青少年模式已关闭", AppLaunch.toast());
        assertEquals(0, my.teenagerOf(LoginController.getUID()).getInt("switch"));
    }

    /** Opens the password page of this intent, types the digits and taps next. */
    private static Activity enter(Intent page, String digits) {
        Activity activity = Robolectric.buildActivity(PasswordSettingActivity.class, page).setup().get();
        View password = activity.findViewById(R.id.password_view);
        for (char digit : digits.toCharArray()) {
            password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        activity.findViewById(R.id.next_tv).performClick();
        AppLaunch.idle();
        return activity;
    }
}
