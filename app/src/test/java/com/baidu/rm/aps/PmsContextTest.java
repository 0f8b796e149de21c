package com.baidu.rm.aps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.nps.pm.manager.NPSPackageManager;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;
import com.baidu.searchbox.pms.bean.PackageInfo;
import com.baidu.searchbox.pms.init.PmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The package service's fetch of the app's registered channel: PluginChannel hands plugin_type 0
 * packages to the APS plugin channel and the rest to the NPS fetch-all channel, which NPSProxy's
 * start-up turns into silent bundle installs.
 */
@RunWith(RobolectricTestRunner.class)
public class PmsContextTest {

    private static final int NPS_INSTALLED = 43;

    @Test
    public void registeredFetchInstallsTheNpsBundlesAndOffersTheApsPlugins() {
        Context context = RuntimeEnvironment.getApplication();
        // the app's start tasks (NPS among them) run once the privacy prompt is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();

        PmsManager.getInstance().execute(PmsContext_Factory.get().getRegisterParams("0"));
        long deadline = System.currentTimeMillis() + 10000;
        while (!(installed("com.baidu.yiju.cocos") && installed("com.baidu.yiju.cocos.audioroom")
                && installed("com.baidu.yiju.game.pictionary")) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertTrue(installed("com.baidu.yiju.cocos"));
        assertTrue(installed("com.baidu.yiju.cocos.audioroom"));
        assertTrue(installed("com.baidu.yiju.game.pictionary"));
        assertFalse(installed("com.baidu.yiju.game.killer"));
        List<String> offered = new ArrayList<>();
        for (PackageInfo info : PluginNetManager.getInstance(context).getUpdates()) {
            offered.add(info.packageName);
        }
        assertTrue(offered.contains("com.baidu.yiju.game.killer"));
        assertFalse(offered.contains("com.baidu.yiju.cocos"));
    }

    private static boolean installed(String packageName) {
        return NPSPackageManager.getInstance().getBundleStatus(packageName) == NPS_INSTALLED;
    }
}
