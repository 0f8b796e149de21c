/*
 * Base for page loggers: a subclass names its page in getPage and may override subpage.
 * newLogObject builds the record, and access and subtabClick add a type and post it under fixed
 * event ids.
 */
package com.baidu.yiju.log

import android.text.TextUtils

/**
 * 统计页面基本埋点
 */
abstract class PageLogger : Logger() {

    open val subpage: String = ""

    abstract fun getPage(): String

    fun newLogObject(): UBCObject {
        val ubcObject = UBCObject()
        ubcObject.put("page", getPage())
        if (!TextUtils.isEmpty(subpage)) {
            ubcObject.ext.put("subpage", subpage)
        }
        return ubcObject
    }

    fun subtabClick() {
        val ubcObject = newLogObject()
        ubcObject.put("type", "click")
        ubcObject.ext.put("value", "toptab_clk")
        ubc.onEvent("2328", ubcObject)
    }

    fun access() {
        val ubcObject = newLogObject()
        ubcObject.put("type", "access")
        ubc.onEvent("2326", ubcObject)
    }
}
