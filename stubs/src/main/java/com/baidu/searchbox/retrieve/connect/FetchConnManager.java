package com.baidu.searchbox.retrieve.connect;

import android.util.Log;

/**
 * Stand-in for the log-retrieve SDK's connection manager (its server can't be had).
 */
public class FetchConnManager {
    private static final FetchConnManager INSTANCE = new FetchConnManager();

    private FetchConnManager() {
    }

    public static FetchConnManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        Log.i("FetchConn", "init");
    }
}
