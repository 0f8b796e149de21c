package com.baidu.bdtask.ui.utils

import android.graphics.Color
import android.text.TextUtils

object ColorUtil {
    fun parseColor(colorString: String?, defaultColor: Int): Int {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor
        }
        var color = defaultColor

        try {
            color = Color.parseColor(colorString)
        } catch (e: Exception) {
            // keep the default color when the string cannot be parsed
        }

        return color
    }
}
