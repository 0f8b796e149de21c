/*
 * Runs the app with a guest session and opens the creation screen twice. The first time, the guest
 * cancels the phone-binding page, so the screen finishes and the session stays a guest. The second
 * time, the binding is confirmed with a phone number. The session then becomes a normal account
 * with the same uid, the screen stays open, and the real-name dialog appears.
 */
package com.baidu.yiju.app.feature.audioroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.rm.pass.LoginProxy;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.stub.PassPageActivity;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.login.LoginController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;

/**
 * Room creation by a guest: the guest account is first made a normal one (a phone number bound,
 * the uid kept), then the real-name prompt follows; a guest who cancels the binding leaves the
 * creation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAudioRoomGuestTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void guestBindsAPhoneBeforeCreatingARoom() throws Exception {
        // The app is launched without the test user helpers. The sign-in page's button3 starts the
        // guest session, whose uid is kept for the comparison below.
        AppLaunch.launch();
        LoginProxy.INSTANCE.startDefaultLogin(Robolectric.buildActivity(Activity.class).setup().get());
        Robolectric.buildActivity(PassPageActivity.class, AppLaunch.nextStarted()).setup()
                .get().findViewById(android.R.id.button3).performClick();
        String uid = LoginController.getUID();

        // Opening creation as a guest starts the binding page, which is picked up as the next
        // started screen.
        Activity refused = Robolectric.buildActivity(CreateAudioRoomActivity.class).setup().get();
        ActivityController<PassPageActivity> bind = Robolectric.buildActivity(PassPageActivity.class, AppLaunch.nextStarted()).setup();
        bind.get().findViewById(android.R.id.button2).performClick();
        // The binding page is destroyed after the cancel, and by then the creation screen must be
        // finishing.
        bind.pause().stop().destroy();
        assertTrue(refused.isFinishing());
        assertTrue(SapiAccountManager.getInstance().getSession().isGuestAccount());

        Activity create = Robolectric.buildActivity(CreateAudioRoomActivity.class).setup().get();
        // confirmPassPage answers the next binding page with the phone number to bind.
        AppLaunch.confirmPassPage(AppLaunch.nextStarted(), "13800001234");
        assertFalse(SapiAccountManager.getInstance().getSession().isGuestAccount());
        assertEquals(uid, LoginController.getUID());
        assertFalse(create.isFinishing());
        // AppHost.texts collects the strings shown in the latest dialog's window.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("创建语音房需要进行实名认证"));
    }
}
