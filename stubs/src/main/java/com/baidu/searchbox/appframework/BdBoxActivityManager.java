package com.baidu.searchbox.appframework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the searchbox activity stack: keeps the created activities in order (registered by
 * AppRuntimeInit.onApplicationCreate) and answers which one lies under the top one.
 */
public class BdBoxActivityManager {
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();
    private static boolean sRegistered;

    private BdBoxActivityManager() {
    }

    public static synchronized void registerLifeCycle(Application application) {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (BdBoxActivityManager.class) {
                    sActivities.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (BdBoxActivityManager.class) {
                    for (int i = sActivities.size() - 1; i >= 0; i--) {
                        Activity a = sActivities.get(i).get();
                        if (a == null || a == activity) {
                            sActivities.remove(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * The activity just below the top of the stack, or null when fewer than two are alive.
     */
    public static synchronized Activity getPenultimateActivity() {
        int seen = 0;
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i).get();
            if (a == null) {
                continue;
            }
            if (++seen == 2) {
                return a;
            }
        }
        return null;
    }
}
