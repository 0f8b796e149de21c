// Stands in for the game engine plugin's game screen: it shows the engine's placeholder view (no
// scripts run) and, as the plugin does, takes the host's "yiju/killer" service for the game's
// native calls (voice room, token, report, share), started with the screen and ended with it.
package com.baidu.yiju.game;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.pyramid.runtime.service.ServiceManager;
import com.baidu.yiju.service.cocos.IKillerActivity;
import com.baidu.yiju.service.cocos.IKillerActivityService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.lang.ref.WeakReference;

public class CocosGameActivity extends Activity {
    public static final String EXTRA_ASSETS_PATH = "assets_path";
    public static final String EXTRA_DATA = "data";

    private static WeakReference<CocosGameActivity> sRunning;

    private IKillerActivity mKiller;

    public static void finishRunning() {
        CocosGameActivity running = sRunning == null ? null : sRunning.get();
        if (running != null) {
            running.finish();
        }
    }

    /** The screen on show, or null. */
    public static CocosGameActivity getRunning() {
        return sRunning == null ? null : sRunning.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sRunning = new WeakReference<>(this);
        setContentView(new Cocos2dxGLSurfaceView(this));
        IKillerActivityService service = ServiceManager.getService(IKillerActivityService.SERVICE_REFERENCE);
        if (service != null) {
            mKiller = service.newKillerActivity(this, Cocos2dxJavascriptJavaBridge::evalString);
            mKiller.onCreate();
        }
    }

    /** The host's native calls as the game would make them. */
    public IKillerActivity getKiller() {
        return mKiller;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKiller != null) {
            mKiller.onDestroy();
        }
        if (sRunning != null && sRunning.get() == this) {
            sRunning = null;
        }
    }
}
