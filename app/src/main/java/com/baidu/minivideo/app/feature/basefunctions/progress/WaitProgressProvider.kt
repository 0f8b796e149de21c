/*
 * Simulates progress toward a fixed maximum by adding a fixed step on the main thread after each
 * fixed delay. Attaching starts the ticks and reports the start, ticks report completion once the
 * counter reaches the maximum, and detaching cancels pending ticks.
 */
package com.baidu.minivideo.app.feature.basefunctions.progress

import android.os.Handler
import android.os.Looper

import com.baidu.rm.progress.ProgressProvider
import com.baidu.rm.progress.ProgressReceiver

class WaitProgressProvider(private val maximum: Float,
                           private val step: Float,
                           private val delay: Long) : ProgressProvider(), Runnable {
    private var progress = 0f

    private val handler = Handler(Looper.getMainLooper())

    override fun onAttach() {
        handler.post(this)

        val progressReceiver: ProgressReceiver? = getProgressReceiver()
        progressReceiver?.onStart(this, getProgress())
    }

    override fun onDetach() {
        // Drops every pending tick, but progress is not reset, so attaching again resumes from the
        // current count.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getProgress(): Float {
        return progress / maximum
    }

    override fun isCompleted(): Boolean {
        return progress >= maximum
    }

    override fun run() {
        // For example, with maximum 100 and step 30 the runs give 30, 60, 90 and 120. Completion
        // fires on the fourth run, and getProgress then returns 1.2.
        progress += step

        if (isCompleted()) {
            val progressReceiver: ProgressReceiver? = getProgressReceiver()
            progressReceiver?.onComplete(this)
        } else {
            handler.postDelayed(this, delay)
        }
    }
}
