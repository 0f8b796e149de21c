/*
 * Checks that the IM connection recovers after the device loses its network. The test signs in,
 * swaps the active network for a disconnected Wi-Fi one, and broadcasts the connectivity change so
 * the app sees the loss. It then counts login callbacks while the real network is put back and
 * announced. It passes only when a second login arrives and the chat reports ready.
 */
package com.baidu.yiju.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.yiju.app.feature.news.NewsApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServerRule;

/** The IM connection: after the network was gone, its return brings the IM online again. */
@RunWith(RobolectricTestRunner.class)
public class IMSDKStateMachineTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void reconnectsWhenTheNetworkComesBack() throws Exception {
        NewsApp.signIn("小明");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network the emulated device started with is kept so it can be restored at step 45.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NewsApp.idle(200);

        AtomicInteger online = new AtomicInteger();
        IMSDKStateMachine.INSTANCE.getEvents().addLoginListener(ext -> online.incrementAndGet());
        // Nothing is idled between registering the listener and this check, so the count of 1 has
        // to come from a call made during registration.
        assertEquals(1, online.get());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each check first idles the app for 100 so the work posted by the reconnect can run. It
        // then needs both a second login and a ready chat.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return online.get() == 2 && IMSDKStateMachine.INSTANCE.isChatReady();
        });
    }
}
