/*
 * Loads APS plugins the way the app's screens do, through PluginLoaderHelper, and checks each
 * load's end, installed version and invoke result. setUp records privacy consent so the app's
 * start tasks run. It then idles the main looper until the built-in helper stops initialising or
 * ten seconds pass. ProgressRecorder follows each load and idles the looper until the load reports
 * its end.
 */
package com.baidu.rm.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.rm.ProgressRecorder;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.db.PluginControl;
import com.baidu.searchbox.plugin.api.InvokeCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * APS plugin load as the game and IM screens start it: PluginLoaderHelper asks the installer,
 * which fetches the package through the app's request callback and records it in PluginControl.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLoaderHelperTest {

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // the app's start tasks (APS among them) run once the privacy prompt is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();
        long deadline = System.currentTimeMillis() + 10000;
        // The deadline ends the wait instead of hanging the run if init never finishes;
        // Thread.yield gives background threads time between idles.
        while (PluginLoaderHelper.getBuildin().isIniting() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void tryLoadInstallsThePluginReportingProgressThenCompletion() {
        PluginLoaderHelper helper = PluginLoaderHelper.get("com.baidu.yiju.game.killer");
        assertFalse(helper.isLoaded());
        // Attached before tryLoad so every step of this load is heard.
        ProgressRecorder recorder = new ProgressRecorder().attachTo(helper.newProgressProvider());

        helper.tryLoad();
        recorder.await();

        assertEquals("complete", recorder.end);
        assertEquals(1f, recorder.lastProgress(), 0f);
        assertTrue(helper.isLoaded());
        assertEquals(1000100, helper.getVersion());
    }

    @Test
    public void aPluginBelowItsForceUpdateRuleIsNotLoadedUntilUpdated() {
        Plugin old = new Plugin("com.baidu.yiju.game.boomcat");
        old.type = Plugin.TYPE_INSTALLED;
        old.version = 1000800;
        // A TYPE_INSTALLED record at version 1000800 is written first, so the helper starts from
        // an old installed copy that the load has to replace; the version read afterwards is the
        // newer 1000900.
        PluginControl.getInstance(mContext).addPlugin(old, true);
        PluginLoaderHelper helper = PluginLoaderHelper.get("com.baidu.yiju.game.boomcat");
        assertFalse(helper.isLoaded());

        ProgressRecorder recorder = new ProgressRecorder().attachTo(helper.newProgressProvider());
        helper.tryLoad();
        recorder.await();

        assertEquals("complete", recorder.end);
        assertTrue(helper.isLoaded());
        assertEquals(1000900, helper.getVersion());
    }

    @Test
    public void invokeOfAPluginThatIsNotInstalledAnswersMinusTwo() {
        // A one-element array is a mutable holder the anonymous callback can write to. It is
        // checked right after invoke with no idle, so the callback must be called before invoke
        // returns.
        final int[] code = {0};
        PluginLoaderHelper.get("com.baidu.sumeru.implugin").invoke("startIMPlugin", "", "{}", new InvokeCallback() {
            @Override
            public void onResult(int statusCode, String result) {
                code[0] = statusCode;
            }
        });
        assertEquals(-2, code[0]);
    }
}
