package com.baidu.duer.botsdk;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the smart-device bot SDK. It talks to the voice assistant of a smart screen,
 * a device that is not here: the app can initialise it and register its listener, and no message
 * ever arrives.
 */
public class BotSdk {
    private static final String TAG = "BotSdk";
    private static final BotSdk INSTANCE = new BotSdk();
    private static boolean sLogEnabled;

    private Application mApplication;
    private IBotMessageListener mListener;
    private String mBotId;

    private BotSdk() {
    }

    public static BotSdk getInstance() {
        return INSTANCE;
    }

    public static void enableLog(boolean enable) {
        sLogEnabled = enable;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public void register(IBotMessageListener listener, String botId, String random1, String signature1,
            String random2, String signature2) {
        mListener = listener;
        mBotId = botId;
        if (sLogEnabled) {
            Log.i(TAG, "register bot " + botId);
        }
    }
}
