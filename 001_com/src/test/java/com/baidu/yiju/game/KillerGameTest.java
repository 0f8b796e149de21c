package com.baidu.yiju.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.rm.ProgressRecorder;
import com.baidu.rm.aps.PluginLoaderHelper;
import com.baidu.rm.nps.NPSLoaderHelper;
import com.baidu.rm.nps.NPSProxy;
import com.baidu.rm.progress.ProgressProvider;
import com.baidu.searchbox.common.runtime.AppRuntimeInit;
import com.baidu.yiju.game.ioc.IGame;
import com.baidu.yiju.game.ioc.IGame_GameLauncher$Games_ListProvider;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KillerGameTest {

    @Before
    public void setUp() {
        AppRuntimeInit.onApplicationattachBaseContext(RuntimeEnvironment.getApplication());
        NPSProxy.INSTANCE.initialize();
        PluginLoaderHelper.getBuildin().finish();
    }

    /** The killer game is ready once both its resource plugin and the Cocos engine are loaded. */
    @Test
    public void loaderLoadsResourcesAndEngineAndCompletesWithBoth() {
        IGame killer = null;
        for (Object game : (List<?>) new IGame_GameLauncher$Games_ListProvider().get()) {
            if ("killer".equals(((IGame) game).getName())) {
                killer = (IGame) game;
            }
        }
        IGameLoader loader = killer.getGameLoader();
        ProgressProvider progress = loader.getProgressProvider();
        assertFalse(progress.isCompleted());
        ProgressRecorder recorder = new ProgressRecorder();
        progress.attach(recorder);

        loader.load();
        recorder.await();

        assertEquals("complete", recorder.end);
        assertTrue(PluginLoaderHelper.get("com.baidu.yiju.game.killer").isLoaded());
        assertTrue(NPSLoaderHelper.get("com.baidu.yiju.cocos").isLoaded());
        assertTrue(killer.getGameLoader().getProgressProvider().isCompleted());
    }
}
