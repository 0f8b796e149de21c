/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper). The engine itself
 * is not rebuilt: no scripts run and nothing renders. This keeps the engine state the app reads
 * (sInited, the game's AssetManager) and runs "GL thread" work on one engine thread.
 */
package org.cocos2dx.lib;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxHelper {
    /** Set once a game has been started in the engine; the app clears it when the game ends. */
    public static boolean sInited = false;

    private static AssetManager sAssetManager;
    private static Handler sGLHandler;

    /** Starts a game whose files are read through the given AssetManager. */
    public static void init(AssetManager assetManager) {
        sAssetManager = assetManager;
        sInited = true;
    }

    /** The assets of the running game; null while no game runs. */
    public static AssetManager getAssetManager() {
        return sAssetManager;
    }

    /** Queues the runnable on the engine's own thread, in the order queued. */
    public static void runOnGLThread(Runnable runnable) {
        synchronized (Cocos2dxHelper.class) {
            if (sGLHandler == null) {
                HandlerThread thread = new HandlerThread("GLThread");
                thread.start();
                sGLHandler = new Handler(thread.getLooper());
            }
        }
        sGLHandler.post(runnable);
    }

    /** Ends the running game: its assets are let go. */
    public static void endApp() {
        sAssetManager = null;
    }
}
