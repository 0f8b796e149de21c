/*
 * Gives thread helpers and a unit conversion to the privacy code, sharing one lazily created
 * Handler on the main looper.
 */
package com.baidu.minivideo.privacy

import android.content.Context
import android.os.Handler
import android.os.Looper

class Utils {
    companion object {

        private var mainHandler: Handler? = null
        /**
         * Double-checked creation keeps concurrent first callers from building two handlers.
         */
        val mainThreadHandler: Handler
            get() {
                if (mainHandler == null) {
                    synchronized(this) {
                        if (mainHandler == null) {
                            mainHandler = Handler(Looper.getMainLooper())
                        }
                    }
                }

                return mainHandler!!
            }


        fun dip2pix(context: Context, dips: Int): Int {
            // Integer math truncates, for example 10 dips at densityDpi 480 gives 10*480/160 = 30.
            return dips * context.resources.displayMetrics.densityDpi / 160
        }


        val isMainThread: Boolean
            get() = Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().thread == Thread.currentThread()

        /**
         * Runs the action right away when already on the main thread, otherwise queues it behind
         * pending main-thread messages.
         */
        fun runOnMainThread(action: Runnable) {
            if (isMainThread) {
                action.run()
            } else {
                mainThreadHandler.post(action)
            }
        }

    }
}
