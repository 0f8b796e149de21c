// Stand-in for the mini-program engine (swan) start-up: it keeps the host context for the engine's folders. No engine runs here.
package com.baidu.swan.facade.init;

import android.app.Application;
import android.content.Context;

public class SwanAppInitHelper {

    private static volatile Context sContext;

    public static void initContext(Application application) {
        sContext = application;
    }

    public static void initModules(Application application) {
        sContext = application;
    }

    /** The host context, once initContext ran. */
    public static Context getAppContext() {
        if (sContext == null) {
            throw new IllegalStateException("swan engine is not initialised");
        }
        return sContext;
    }
}
