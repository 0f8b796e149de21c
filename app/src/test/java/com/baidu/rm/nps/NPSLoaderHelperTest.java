/*
 * Loads NPS bundles through NPSLoaderHelper and checks the recorded progress, end, loaded flag and
 * version. The test runs under the plain Android Application. setUp therefore does the runtime
 * init and then the NPSProxy start-up itself.
 */
package com.baidu.rm.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.rm.ProgressRecorder;
import com.baidu.searchbox.common.runtime.AppRuntimeInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * NPS bundle load as the game loaders start it: NPSLoaderHelper asks the engine to install, the
 * engine goes through the app's PackageGetter and PackageGetterBridge to the package service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NPSLoaderHelperTest {

    @Before
    public void setUp() {
        AppRuntimeInit.onApplicationattachBaseContext(RuntimeEnvironment.getApplication());
        NPSProxy.INSTANCE.initialize();
    }

    @Test
    public void loadInstallsTheBundleReportingProgressThenCompletion() {
        NPSLoaderHelper helper = NPSLoaderHelper.get("com.baidu.yiju.cocos");
        ProgressRecorder recorder = new ProgressRecorder().attachTo(helper.newProgressProvider());

        helper.load();
        recorder.await();

        assertEquals("complete", recorder.end);
        assertEquals(1f, recorder.lastProgress(), 0f);
        assertTrue(helper.isLoaded());
        assertEquals(1000000, helper.getVersion());
    }

    @Test
    public void loadOfABundleTheServiceDoesNotListFails() {
        // The service does not list this package name, so the load must report fail. await stops
        // only on an end report or after ten seconds; without one, recorder.end would stay null
        // and the first assertion would fail.
        NPSLoaderHelper helper = NPSLoaderHelper.get("com.baidu.yiju.game.unknown");
        ProgressRecorder recorder = new ProgressRecorder().attachTo(helper.newProgressProvider());

        helper.load();
        recorder.await();

        assertEquals("fail", recorder.end);
        assertFalse(helper.isLoaded());
    }
}
