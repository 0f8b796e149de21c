package com.baidu.pyramid.runtime.multiprocess;

import android.app.Application;

/**
 * Stand-in for the pyramid multi-process runtime start-up: keeps the Application the app hands
 * over in attachBaseContext.
 */
public class Initer {
    private static Application sApplication;

    private Initer() {
    }

    public static void onApplicationattachBaseContext(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
