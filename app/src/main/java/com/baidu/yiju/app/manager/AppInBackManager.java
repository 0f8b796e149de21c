/*
 * Counts started activities through lifecycle callbacks registered on the Application, and calls
 * every listener added through init each time that count falls to zero. getInstance hands out one
 * shared manager. init registers the callbacks only on its first call but appends the listener
 * every time, so a listener added twice hears each event twice.
 */
package com.baidu.yiju.app.manager;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.yiju.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app goes to the background: when the last started activity stops.
 */
public class AppInBackManager implements android.app.Application.ActivityLifecycleCallbacks {

    private static volatile AppInBackManager sInstance;
    private final List<IBackKeyListener> mListeners = new ArrayList<>();
    /**
     * Started minus stopped activities, clamped at zero when an activity stops; an activity
     * started before the callbacks were registered can stop without a matching start.
     */
    private int mStartedCount = 0;
    private boolean mRegistered = false;

    public interface IBackKeyListener {
        void onBack();
    }

    public static AppInBackManager getInstance() {
        if (sInstance == null) {
            synchronized (AppInBackManager.class) {
                if (sInstance == null) {
                    sInstance = new AppInBackManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(IBackKeyListener listener) {
        if (!mRegistered) {
            Application.get().registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        // Example: two activities started gives 2; the first stop leaves 1 and nothing happens;
        // the second stop reaches 0 and every listener's onBack runs.
        if (mStartedCount <= 0) {
            mStartedCount = 0;
            // Iterates a copy, so a listener that calls init from onBack does not change the list
            // while it is being walked.
            for (IBackKeyListener listener : new ArrayList<>(mListeners)) {
                listener.onBack();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
