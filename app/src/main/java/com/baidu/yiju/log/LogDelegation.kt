/*
 * Follows activity lifecycles in two ways, as registered callbacks and through execCall with a
 * Bundle that carries the activity's Intent and a lifecycle name. Both ways end in the same
 * private Intent-based handlers, so they share one state. A start/stop counter finds when the app
 * comes to the foreground and when it goes to the background, and drives StayTimeLogger and
 * ActivationLogger. A list of class names pairs each Session start with a Session stop. Start and
 * stop of the activity named by GamePageLogger.getActivityName time a stay that is passed to
 * GamePageStayTimeLogger. Each stop is expected after its matching start.
 */
package com.baidu.yiju.log

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.baidu.minivideo.privacy.PrivacyManager
import com.baidu.searchbox.process.ipc.delegate.provider.ProviderDelegation

object LogDelegation : ProviderDelegation(), Application.ActivityLifecycleCallbacks {

    const val KEY_ACTIVITY = "activity"
    const val KEY_LIFECYCLE = "lifecycle"

    const val LIFECYCLE_ON_CREATED = "onCreated";
    const val LIFECYCLE_ON_STARTED = "onStarted";
    const val LIFECYCLE_ON_RESUMED = "onResumed";
    const val LIFECYCLE_ON_PAUSED = "onPaused";
    const val LIFECYCLE_ON_STOPPED = "onStopped";
    const val LIFECYCLE_ON_DESTROYED = "onDestroyed";

    /**
     * Set at each start of the game activity and read at its stop. A second start before the stop
     * overwrites the first time.
     */
    private var mStartTime: Long = 0

    // Class names of the started activities that reported to Session.
    private val mSessionActivities = ArrayList<String?>()

    /**
     * Counts started but not yet stopped activities. It goes up at the end of every start and down
     * at every stop. A move from 0 to 1 means the app came to the foreground, and a move from 1 to
     * 0 means it went to the background.
     */
    var runningActivitySize: Int = 0
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ILoggerProvider) {
            // Any holder of the window's decor view can get the provider back from the view's tag.
            activity.getWindow()?.decorView?.tag = activity
        }

        onActivityCreated(activity.intent)
    }

    override fun onActivityStarted(activity: Activity) {
        onActivityStarted(activity.intent)
    }

    override fun onActivityResumed(activity: Activity) {
        onActivityResumed(activity.intent)
    }

    override fun onActivityPaused(activity: Activity) {
        onActivityPaused(activity.intent)
    }

    override fun onActivityStopped(activity: Activity) {
        onActivityStopped(activity.intent)
    }

    override fun onActivityDestroyed(activity: Activity) {
        onActivityDestroyed(activity.intent)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    private fun onActivityCreated(intent: Intent) {
        log("onCreated($runningActivitySize,${intent.component?.className})")
    }

    private fun onActivityStarted(intent: Intent) {
        log("onStarted($runningActivitySize,${intent.component?.className})")

        if (intent.component?.className == GamePageLogger.getActivityName()) {
            mStartTime = System.currentTimeMillis()
            GamePageStayTimeLogger.onActivityStarted()
        }

        // While isFirstEnterApp is true, Session and onApplicationStarted are skipped, yet the
        // counter still rises, and a later stop still calls onApplicationStopped when the counter
        // reaches 0.
        if (!PrivacyManager.isFirstEnterApp) {
            Session.onActivityStarted()
            mSessionActivities.add(intent.component?.className)
            // The check runs before the increment, so only the first activity to start, with the
            // count still at 0, starts the application.
            if (runningActivitySize == 0) {
                onApplicationStarted(intent)
            }
        }

        runningActivitySize++
    }

    private fun onActivityResumed(intent: Intent) {
        log("onResumed(${intent.component?.className})")

        VisitLogger.onActivityResume(intent)
    }

    private fun onActivityPaused(intent: Intent) {
        log("onPaused(${intent.component?.className})")
    }

    private fun onActivityStopped(intent: Intent) {
        log("onStopped($runningActivitySize,${intent.component?.className})")

        if (intent.component?.className == GamePageLogger.getActivityName()) {
            val endTime = System.currentTimeMillis()
            GamePageStayTimeLogger.onActivityStopped(mStartTime, endTime)
        }

        // The decrement comes first. With two started activities the first stop leaves 1 and does
        // nothing; the second leaves 0 and calls onApplicationStopped.
        if (--runningActivitySize == 0) {
            onApplicationStopped(intent)
        }

        // remove drops one matching entry. Two instances of the same class therefore each pair
        // their Session stop with one recorded start. Stops of activities that were never recorded
        // skip Session.
        if (mSessionActivities.remove(intent.component?.className)) {
            Session.onActivityStopped()
        }
    }

    private fun onActivityDestroyed(intent: Intent) {
        log("onDestroyed(${intent.component?.className})")
    }

    private fun onApplicationStarted(intent: Intent) {
        StayTimeLogger.onApplicationStarted()

        ActivationLogger.activate()
    }

    private fun onApplicationStopped(intent: Intent) {
        StayTimeLogger.onApplicationStopped()
    }

    /**
     * Reads the Intent under "activity" and the name under "lifecycle". A null Bundle, a missing
     * Intent or an unknown name changes nothing, and the result is always null.
     */
    override fun execCall(params: Bundle?): Bundle? {
        if (params != null) {
            val intent = params.getParcelable<Intent>(KEY_ACTIVITY)
            if (intent != null) {
                when (params.getString(KEY_LIFECYCLE)) {
                    LIFECYCLE_ON_CREATED -> onActivityCreated(intent)
                    LIFECYCLE_ON_RESUMED -> onActivityResumed(intent)
                    LIFECYCLE_ON_STARTED -> onActivityStarted(intent)
                    LIFECYCLE_ON_STOPPED -> onActivityStopped(intent)
                    LIFECYCLE_ON_PAUSED -> onActivityPaused(intent)
                    LIFECYCLE_ON_DESTROYED -> onActivityDestroyed(intent)
                }
            }
        }

        return null
    }

    private fun log(msg: String) {}
}
