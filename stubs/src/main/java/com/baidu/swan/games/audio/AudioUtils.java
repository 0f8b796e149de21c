// Stand-in for the mini-program engine (swan) audio helpers of the game engine. No engine runs here.
package com.baidu.swan.games.audio;

import com.baidu.swan.facade.init.SwanAppInitHelper;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class AudioUtils {

    /** A web source must be a valid URL; a local source is passed on as it is. */
    public static String convertSrc(String src) throws MalformedURLException {
        if (src != null && (src.startsWith("http://") || src.startsWith("https://"))) {
            return new URL(src).toString();
        }
        return src;
    }

    public static String getAudioDir() {
        return new File(SwanAppInitHelper.getAppContext().getCacheDir(), "aigames_audio").getPath();
    }
}
