/*
 * Holds the privacy-consent state and defers work until the user confirms consent. init must run
 * first: it stores the context, prepares PreferenceUtils and creates the thread pool. Callbacks
 * registered through afterPrivacyConfirmed observe PrivacyConfirmation and run either on the main
 * thread or on that pool.
 */
package com.baidu.minivideo.privacy

import android.app.Dialog
import android.content.Context
import java.util.Observable
import java.util.Observer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object PrivacyManager {
    var TAG = "PrivacyManager"
    private var context: Context? = null
    /**
     * Assigned only in init, so a callback that is not meant for the main thread fails if it fires
     * before init.
     */
    private lateinit var executor: ExecutorService

    fun init(context: Context) {
        this.context = context
        PreferenceUtils.init(context)
        executor = Executors.newCachedThreadPool()
    }

    // 用户隐私提示标志
    private val privacyShowConf: Int
        get() = PreferenceUtils.getInt("privacy_notice", 0)


    // 是否隐私总开关没打开
    val isFirstEnterApp: Boolean
        get() = privacyShowConf == 0

    // 用户点击同意隐私协议，记录用户点击行为
    fun privacyConfirmed() {
        PrivacyConfirmation.confirm()
    }

    /**
     * Each call adds one more observer, and each notification runs r through Utils.runOnMainThread
     * or the cached pool.
     */
    fun afterPrivacyConfirmed(r: Runnable, onMainThread: Boolean) {
        PrivacyConfirmation.addObserver(object : Observer {
            override fun update(observable: Observable?, o: Any?) {
                if (onMainThread) {
                    Utils.runOnMainThread(r)
                } else {
                    executor.execute(r)
                }
            }
        })
    }

    fun showDialog(builder: PrivacyDialog.Builder): Dialog {
        return builder.show()
    }
}
