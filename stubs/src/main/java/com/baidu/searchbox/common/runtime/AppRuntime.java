package com.baidu.searchbox.common.runtime;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the searchbox runtime's AppRuntime: hands out the Application that
 * {@link AppRuntimeInit} was given when the app attached its base context.
 */
public class AppRuntime {
    private static Application sApplication;

    private AppRuntime() {
    }

    static void setApplication(Application application) {
        sApplication = application;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
