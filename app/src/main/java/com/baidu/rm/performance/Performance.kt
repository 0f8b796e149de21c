/*
 * Sets up Loki logging and Ruka monitoring for the current process. The Loki service process gets
 * only service-side init. Other processes init Loki, then its native part on a pool thread. ANR
 * and looper monitors always start.
 */
package com.baidu.rm.performance

import android.content.Context
import android.os.AsyncTask

import com.baidu.rm.MEG
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.searchbox.logsystem.basic.Loki
import com.baidu.searchbox.ruka.Ruka

object Performance {

    /**
     * Read on first use, so AppRuntime must hold the context before initialize runs.
     */
    private val context: Context by lazy {
        AppRuntime.getAppContext()
    }

    fun initialize() {
        if (Loki.isLokiService(MEG.processName)) {
            Loki.initService()
        } else {
            Loki.init(context)
            LokiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        Ruka.startAnrMonitor(context)
        Ruka.startLooperMonitor(context)
    }

    private class LokiTask : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            Loki.initNative(context)
            return null
        }
    }

}
