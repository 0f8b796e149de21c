package com.baidu.yiju.game;

import static org.junit.Assert.assertTrue;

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

import stubserver.ApiServerRule;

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
    public void loaderLoadsResourcesAndEngineAndCompletesWithBoth() throws Exception {
        IGame killer = null;
        for (Object game : (List<?>) new IGame_GameLauncher$Games_ListProvider().get()) {
            if ("killer".equals(((IGame) game).getName())) {
                killer = (IGame) game;
            }
        }
        IGameLoader loader = killer.getGameLoader();
        // The engine's install record lives as long as the test process, so another test may have
        // loaded a part already; the loader must then load only the other.
        final ProgressProvider progress = loader.getProgressProvider();

        loader.load();
        ApiServerRule.await(() -> progress.isCompleted());

        assertTrue(PluginLoaderHelper.get("com.baidu.yiju.game.killer").isLoaded());
        assertTrue(NPSLoaderHelper.get("com.baidu.yiju.cocos").isLoaded());
        assertTrue(killer.getGameLoader().getProgressProvider().isCompleted());
    }
}
