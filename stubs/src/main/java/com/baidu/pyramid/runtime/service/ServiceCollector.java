package com.baidu.pyramid.runtime.service;

import android.util.Log;

import com.baidu.ubc.UBCManager;
import com.baidu.ubc.UBCServiceFetcher;

/**
 * Stand-in for the service table that the pyramid build step collects: the services of the SDK
 * stand-ins, and the app's own fetchers (named here by class, so that a fetcher whose code is not
 * in the build is simply not offered).
 */
final class ServiceCollector {
    private static final String TAG = "ServiceCollector";

    /** namespace, name, fetcher class of the app. */
    private static final String[][] APP_FETCHERS = {
            {"yiju", "game", "com.baidu.yiju.service.game.GameServiceFetcher"},
            {"yiju", "killer", "com.baidu.yiju.service.cocos.KillerActivityServiceFetcher"},
            {"yiju", "replyto", "com.baidu.yiju.service.cocos.audioroom.ReplyToServiceFetcher"},
    };

    private ServiceCollector() {
    }

    static void collect() {
        ServiceManager.registerService(UBCManager.SERVICE_REFERENCE, new UBCServiceFetcher());
        for (String[] entry : APP_FETCHERS) {
            try {
                Class<?> cls = Class.forName(entry[2]);
                ServiceManager.registerService(entry[0], entry[1],
                        (ServiceFetcher<?>) cls.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                Log.w(TAG, entry[2] + " is not in the build");
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "cannot register " + entry[2], e);
            }
        }
    }
}
