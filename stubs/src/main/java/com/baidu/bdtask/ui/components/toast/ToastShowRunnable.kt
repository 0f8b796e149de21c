package com.baidu.bdtask.ui.components.toast

import android.content.Context

/**
 * Stand-in for the task SDK's delayed toast show.
 */
class ToastShowRunnable(private val context: Context, private val toast: UniversalToast) : Runnable {
    override fun run() {
        toast.show(context)
    }
}
