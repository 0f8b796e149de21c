package com.baidu.hao123.framework.utils;

import android.content.Context;

/**
 * Holds the application context so that code without a context at hand can reach it. The
 * application sets it in its constructor.
 */
public class AppContext {
    private static Context sContext;

    public static void set(Context context) {
        sContext = context;
    }

    public static Context get() {
        return sContext;
    }
}
