/*
 * Fans each SDK event out, unchanged and in the order the callbacks were added, to every
 * registered callback, through one shared instance.
 */
package com.baidu.yiju.botsdk;

import com.baidu.duer.botsdk.BotIntent;
import com.baidu.duer.botsdk.IBotMessageListener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's single listener registered with the bot SDK. It hands each message from the device on
 * to every IBotIntentCallback that is added.
 */
public class BotMessageListener implements IBotMessageListener {
    private static final BotMessageListener INSTANCE = new BotMessageListener();

    /**
     * Copy-on-write, so each dispatch loops over a snapshot. A callback can add or remove itself
     * while a message is being handed out without breaking the loop. A callback removed during a
     * dispatch still gets that message.
     */
    private final CopyOnWriteArrayList<IBotIntentCallback> mCallbacks = new CopyOnWriteArrayList<>();

    private BotMessageListener() {
    }

    public static BotMessageListener getInstance() {
        return INSTANCE;
    }

    public void addCallback(IBotIntentCallback callback) {
        // Adding a callback that is already there is ignored, so it never gets a message twice.
        mCallbacks.addIfAbsent(callback);
    }

    public void removeCallback(IBotIntentCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void handleIntent(BotIntent intent, String customData) {
        for (IBotIntentCallback callback : mCallbacks) {
            callback.handleIntent(intent, customData);
        }
    }

    @Override
    public void onClickLink(String url, HashMap<String, String> paramMap) {
        for (IBotIntentCallback callback : mCallbacks) {
            callback.onClickLink(url, paramMap);
        }
    }

    @Override
    public void onHandleScreenNavigatorEvent(int event) {
        for (IBotIntentCallback callback : mCallbacks) {
            callback.onHandleScreenNavigatorEvent(event);
        }
    }
}
