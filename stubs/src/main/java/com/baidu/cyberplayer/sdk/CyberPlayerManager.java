package com.baidu.cyberplayer.sdk;

import android.content.Context;

/**
 * Stand-in for the video player SDK's entry point and listener types. The SDK's own player core
 * is a native library that is not here; playback hands on to the platform's MediaPlayer, so the
 * "core" counts as loaded once install was called.
 */
public class CyberPlayerManager {
    private static volatile boolean sCoreLoaded;

    private CyberPlayerManager() {
    }

    public static boolean isCoreLoaded() {
        return sCoreLoaded;
    }

    public static void install(Context context, String clientId, String libsPath) {
        sCoreLoaded = true;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra, Object arg);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }
}
