/*
 * Handles swan-host schemes by reading the nested scheme in the swanScheme extra and opening it
 * through a new SchemeBuilder.
 */
package com.baidu.minivideo.app.feature.basefunctions.scheme.matcher.impl.swan

import android.content.Context
import android.text.TextUtils

import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.app.scheme.matcher.AbstractSchemeMatcher

/**
 * 打开参数 swanScheme 中携带的 scheme
 */
@Schemer(host = "swan")
class SwanWrapperSchemeMatcher() : AbstractSchemeMatcher() {

    override fun process(context: Context?, builder: SchemeBuilder?): Boolean {
        return builder?.let {
            val swanScheme = it.getExtraValue("swanScheme", "")
            if (!TextUtils.isEmpty(swanScheme)) {
                SchemeBuilder(swanScheme).go(context)
            }
            // Returns true for any non-null builder, even when swanScheme is empty and nothing
            // opens; only a null builder gives false.
            true
        } ?: false
    }
}
