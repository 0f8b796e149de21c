/*
 * Lets the looper monitor install a Printer as the main Looper's message logger, replacing any
 * already set.
 */
package com.baidu.rm.performance

import android.os.Looper
import android.util.Printer

import com.baidu.searchbox.looper.ioc.ILooperNeedContext

class LooperNeedContext : ILooperNeedContext {

    override fun addLooperPrinter(printer: Printer?) {
        Looper.getMainLooper().setMessageLogging(printer)
    }

    override fun removeLooperPrinter(printer: Printer?) {
        // Ignores the argument and clears whatever printer is installed.
        Looper.getMainLooper().setMessageLogging(null)
    }
}
