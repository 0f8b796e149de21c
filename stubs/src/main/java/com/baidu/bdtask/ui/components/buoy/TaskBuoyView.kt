package com.baidu.bdtask.ui.components.buoy

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Stand-in for the task SDK's buoy view: a small round badge that shows the task's progress.
 */
class TaskBuoyView(context: Context) : FrameLayout(context) {
    private val progressView = TextView(context)

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0xE6FF6A00.toInt())
        }
        progressView.setTextColor(0xFFFFFFFF.toInt())
        progressView.gravity = Gravity.CENTER
        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setProgressText(text: String) {
        progressView.text = text
    }

    fun getProgressText(): CharSequence = progressView.text
}
