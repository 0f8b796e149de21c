package com.baidu.yiju.app.commonconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.preference.GamePreference;
import com.baidu.yiju.app.preference.GroupPreference;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.network.mvideo.MVideoClient;
import common.network.sign.Signer;
import stubserver.ApiServerRule;
import stubserver.ShellApis;

/**
 * The common config the home screen fetches (sys/update) reaches the app's preferences and the
 * request signer (which fetches its library from the config's address); with the
 * game servers under maintenance, a game opened from home shows the server's maintenance text
 * instead of starting.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonConfigTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    @Test
    public void aGameOpenedDuringMaintenanceShowsTheServersText() throws Exception {
        server.server().module(ShellApis.class).setMaintenance(true, "游戏停服维护至22:00");
        host.firstStart("13800000003");
        assertTrue(GamePreference.isMaintenance());
        assertTrue(GroupPreference.isShowGroup());
        ApiServerRule.await(((Signer) MVideoClient.getInstance().getSigner())::isLoaded);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // (a game whose plugin is not loaded yet shows the loader's progress until it is)
        assertTrue(new SchemeBuilder("bdyiju://game/killer").go(host.top()));
        host.settle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("游戏停服维护至22:00", ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());
    }
}
