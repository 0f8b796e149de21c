/*
 * Checks which callback a LoginSession receives. session builds a subclass that records "success"
 * or "cancel" in heard, in call order. The weibo type goes straight to a pass page titled for
 * weibo authorisation, where confirming logs in. The default type opens the login screen, and
 * closing that screen without a login cancels the session.
 */
package com.baidu.yiju.app.login.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.sapi2.stub.PassPageActivity;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A login session hears onLoginSuccess after a login, or onLoginCancel when the login screen
 * closes without one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    /**
     * Comparing the whole list checks both which callbacks arrived and how many times each one
     * did.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // launch resets the account store, so no session starts out logged in.
        AppLaunch.launch();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private LoginSession session(int type) {
        return new LoginSession(type) {
            @Override
            public void onLoginSuccess() {
                heard.add("success");
            }

            @Override
            public void onLoginCancel() {
                heard.add("cancel");
            }
        };
    }

    @Test
    public void weiboSessionHearsTheLogin() {
        // The weibo type skips the login screen and opens the pass page directly.
        session(LoginSession.TYPE_WEIBO).start(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<PassPageActivity> page = Robolectric.buildActivity(PassPageActivity.class, started).setup();
        assertEquals("微博授权登录", ((TextView) page.get().findViewById(android.R.id.title)).getText().toString());
        ((TextView) page.get().findViewById(android.R.id.edit)).setText("微博用户");
        page.get().findViewById(android.R.id.button1).performClick();

        // onLoginSuccess is heard at once, when the page is confirmed.
        assertEquals(List.of("success"), heard);
        page.pause().stop().destroy();
        // Destroying the page after a success adds no cancel.
        assertEquals(List.of("success"), heard);
    }

    @Test
    public void sessionIsCancelledWhenTheLoginScreenClosesWithoutLogin() {
        // The default type opens the app's login screen instead.
        session(LoginSession.TYPE_DEFAULT).start(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, started).setup();
        // Nothing is heard while the screen is still open.
        assertTrue(heard.isEmpty());
        screen.get().finish();
        screen.pause().stop().destroy();
        // Finishing and destroying the screen without a login gives exactly one cancel.
        assertEquals(List.of("cancel"), heard);
    }
}
