package com.baidu.bdtask.ui.components.toast

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.baidu.bdtask.ui.utils.ImageLoadUtil

/**
 * Stand-in for the task SDK's toast: a line of text on a coloured bar with an optional back
 * button. On an activity it is laid over the content at the bottom (so the button can be
 * tapped) and taken away after [setDuration] seconds; on any other context it is a system toast.
 */
class UniversalToast {
    private var maxLines = 1
    private var msg: String = ""
    private var backColor = 0xCC000000.toInt()
    private var txtColor = 0xFFFFFFFF.toInt()
    private var duration = 2
    private var backBtnImg: String? = null
    private var backBtnBkgColor: Int? = null
    private var backBtnTxt: String? = null
    private var backBtnTxtColor: Int? = null
    private var callback: SchemaToastCallback? = null

    fun setMaxLines(lines: Int) { maxLines = lines }
    fun setMsg(message: String) { msg = message }
    fun setBackColor(color: Int) { backColor = color }
    fun setDuration(seconds: Int) { duration = seconds }
    fun setTxtColor(color: Int) { txtColor = color }
    fun setBackBtnImg(url: String) { backBtnImg = url }
    fun setBackBtnBkgColor(color: Int) { backBtnBkgColor = color }
    fun setBackBtnTxt(text: String) { backBtnTxt = text }
    fun setBackBtnTxtColor(color: Int) { backBtnTxtColor = color }
    fun setToastCallback(toastCallback: SchemaToastCallback) { callback = toastCallback }

    fun show(context: Context) {
        val view = createView(context)
        val showMillis = (if (duration > 0) duration else 2) * 1000L
        val content = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
        if (content is FrameLayout) {
            content.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            Handler(Looper.getMainLooper()).postDelayed({ content.removeView(view) }, showMillis)
        } else {
            Toast(context.applicationContext).apply {
                setView(view)
                setDuration(if (duration > 2) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            }.show()
        }
    }

    private fun createView(context: Context): View {
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(backColor)
        val text = TextView(context)
        text.text = msg
        text.maxLines = maxLines
        text.ellipsize = TextUtils.TruncateAt.END
        text.setTextColor(txtColor)
        text.setPadding(24, 16, 24, 16)
        bar.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (!TextUtils.isEmpty(backBtnTxt) || !TextUtils.isEmpty(backBtnImg)) {
            val button = TextView(context)
            button.text = backBtnTxt
            backBtnTxtColor?.let { button.setTextColor(it) }
            backBtnBkgColor?.let { button.setBackgroundColor(it) }
            button.setPadding(24, 12, 24, 12)
            button.setOnClickListener { callback?.onToastClick() }
            bar.addView(button)
            ImageLoadUtil.loadImage(backBtnImg, button)
        }
        return bar
    }
}
