package com.yy.audioengine;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the YY audio engine's main-thread handler.
 */
public class MainHandler extends Handler {
    private static MainHandler sInstance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MainHandler();
        }
        return sInstance;
    }
}
