/*
 * Relays activity lifecycle events to LogDelegation through
 * DelegateUtils.callOnMainWithContentProvider, one call per callback, except
 * onActivitySaveInstanceState, which does nothing.
 */
package com.baidu.yiju.log

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.baidu.searchbox.process.ipc.delegate.DelegateUtils

object ProcessActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        callOnMain(activity, "onCreated")
    }

    override fun onActivityStarted(activity: Activity) {
        callOnMain(activity, "onStarted")
    }

    override fun onActivityResumed(activity: Activity) {
        callOnMain(activity, "onResumed")
    }

    override fun onActivityPaused(activity: Activity) {
        callOnMain(activity, "onPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        callOnMain(activity, "onStopped")
    }

    override fun onActivityDestroyed(activity: Activity) {
        callOnMain(activity, "onDestroyed")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    private fun callOnMain(activity: Activity, lifecycle: String) {
        DelegateUtils.callOnMainWithContentProvider(activity, LogDelegation::class.java, Bundle().apply {
            // The activity's Intent, not the Activity itself, goes in the Bundle, since Bundle
            // values must be parcelable; the receiver reads the keys activity and lifecycle.
            putParcelable("activity", activity.intent)
            // The lifecycle string is one of the six fixed names passed by the overrides above.
            putString("lifecycle", lifecycle)
        })
    }
}
