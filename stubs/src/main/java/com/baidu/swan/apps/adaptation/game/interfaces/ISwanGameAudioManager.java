// Stand-in for the mini-program engine (swan) host adapter for game audio. No engine runs here.
package com.baidu.swan.apps.adaptation.game.interfaces;

import java.net.MalformedURLException;

public interface ISwanGameAudioManager {

    boolean isGameBackground();

    String convertSrc(String src) throws MalformedURLException;

    String getAudioDir();
}
