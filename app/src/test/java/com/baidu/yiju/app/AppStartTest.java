package com.baidu.yiju.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.yiju.app.activity.SplashActivity;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.home.TabTracker;
import com.baidu.yiju.app.feature.index.IndexFragment;
import com.baidu.yiju.app.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * The app's start from the launcher: the privacy prompt on the first start, the start's tasks after
 * it is accepted, the login screen for a logged-out user, then the home screen; a later start of a
 * logged-in user goes straight home, its requests signed with the library the first start
 * downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public AppHost host = new AppHost(false);
    private ApiServer server;

    /** The server as the README's start has it: no test rule gives the device anything. */
    @Before
    public void setUp() {
        server = ApiServer.start();
        server.reset();
    }

    @Test
    public void firstStartAsksPrivacyAndLoginThenLaterStartsGoStraightHome() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        assertTrue(host.launch() instanceof SplashActivity);
        Intent connectivity = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        assertTrue(shadowOf(app).getReceiversForIntent(connectivity).isEmpty());

        assertTrue(host.acceptPrivacy());
        // the start's tasks ran once the prompt was accepted (here: the app's broadcast receiver)
        assertFalse(shadowOf(app).getReceiversForIntent(connectivity).isEmpty());
        assertTrue(host.top() instanceof LoginActivity);

        HomeActivity home = (HomeActivity) host.toHome("13800000001");
        assertEquals(host.stack().toString(), 1, host.stack().size());
        assertEquals(TabTracker.TAB_INDEX, home.getTabTracker().getCurrentTab());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(TabTracker.TAB_INDEX) instanceof IndexFragment);
        assertTrue(server.lastRequest("sys/update") != null);

        home.finish();
        host.settle();
        assertTrue(host.launch() instanceof HomeActivity);
        assertEquals(host.stack().toString(), 1, host.stack().size());
        // the signer's library, which the first config named, was downloaded: requests are signed
        assertTrue(server.lastRequest("sys/update").signed);
    }
}
