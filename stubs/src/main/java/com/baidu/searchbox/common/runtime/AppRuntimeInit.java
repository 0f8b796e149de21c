package com.baidu.searchbox.common.runtime;

import android.app.Application;

import com.baidu.searchbox.appframework.BdBoxActivityManager;

/**
 * Stand-in for the searchbox runtime's start-up hooks: the Application hands itself over in
 * attachBaseContext, so AppRuntime can give it out, and the activity stack starts tracking on
 * onCreate.
 */
public class AppRuntimeInit {
    private AppRuntimeInit() {
    }

    public static void onApplicationattachBaseContext(Application application) {
        AppRuntime.setApplication(application);
    }

    public static void onApplicationCreate() {
        Application application = AppRuntime.getApplication();
        if (application != null) {
            BdBoxActivityManager.registerLifeCycle(application);
        }
    }
}
