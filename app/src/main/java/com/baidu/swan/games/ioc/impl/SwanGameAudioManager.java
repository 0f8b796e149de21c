/*
 * Gives the app layer audio helpers: a check for whether the running game is in the background,
 * plus source conversion and the audio directory, both taken from AudioUtils.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.apps.adaptation.game.interfaces.ISwanGameAudioManager;
import com.baidu.swan.apps.core.fragment.SwanAppBaseFragment;
import com.baidu.swan.apps.core.fragment.SwanAppFragmentManager;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.games.audio.AudioUtils;
import com.baidu.swan.games.fragment.SwanGameFragment;

import java.net.MalformedURLException;

public class SwanGameAudioManager implements ISwanGameAudioManager {

    /**
     * Judges background state from the top fragment. It returns false when no app is running or
     * the app is not a game. It returns true when there is no fragment manager or the top fragment
     * is not a SwanGameFragment. Otherwise it returns that fragment's own isGameBackground().
     */
    @Override
    public boolean isGameBackground() {
        if (SwanApp.get() != null && SwanApp.get().isSwanGame()) {
            SwanAppFragmentManager curFragmentManager = SwanAppController.getInstance().getSwanAppFragmentManager();
            if (curFragmentManager == null) {
                return true;
            }
            SwanAppBaseFragment curFragment = curFragmentManager.getTopFragment();
            if (curFragment != null && curFragment instanceof SwanGameFragment) {
                return ((SwanGameFragment) curFragment).isGameBackground();
            }
            return true;
        }
        return false;
    }

    /**
     * Declares MalformedURLException from AudioUtils.convertSrc, so callers must handle it.
     */
    @Override
    public String convertSrc(String src) throws MalformedURLException {
        return AudioUtils.convertSrc(src);
    }

    @Override
    public String getAudioDir() {
        return AudioUtils.getAudioDir();
    }
}
