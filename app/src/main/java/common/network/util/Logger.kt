/*
 * Wraps android.util.Log with a fixed tag, and derive adds a dotted sub-tag, for example "net"
 * becomes "net.sign".
 */
package common.network.util

import android.util.Log

import common.network.core.OkHttpClientManager

class Logger constructor(private val tag: String) {

    fun v(message: String) {
        Log.v(tag, message)
    }

    fun d(message: String) {
        Log.d(tag, message)
    }

    fun i(message: String) {
        Log.i(tag, message)
    }

    fun w(message: String) {
        Log.w(tag, message)
    }

    fun e(message: String) {
        Log.e(tag, message)
    }

    fun e(message: String, e: Exception) {
        Log.e(tag, message, e)
    }

    fun wtf(message: String) {
        Log.wtf(tag, message)
    }

    fun derive(tag: String): Logger {
        return Logger("${this.tag}.$tag")
    }

    companion object {
        /**
         * Read once when the companion is first used, so the debug flag must already be set in the
         * global config by then.
         */
        private val ENABLED: Boolean = OkHttpClientManager.globalConfig.isDebug

        @JvmStatic
        fun get(tag: String): Logger? {
            return if(ENABLED) Logger(tag) else null
        }
    }
}
