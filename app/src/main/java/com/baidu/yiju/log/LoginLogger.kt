/*
 * Logs login-page events: each method starts from an object that already carries page login and
 * source yiju, sets type and value, and sends it to ubc under a fixed event id. sendLoginClick
 * stores its loc, and sendLoginSuccess sends a success event only while such a loc is pending,
 * then clears it, so one click yields at most one success. Unlike Logger's helpers, nothing here
 * catches exceptions from building or sending.
 */
package com.baidu.yiju.log

/**
 * 登录页面日志埋点
 */
object LoginLogger : Logger() {
    private val PAGE = "login"
    /**
     * Set by sendLoginClick, then read and reset by sendLoginSuccess; a second click before
     * success replaces it.
     */
    private var loginLoc: String? = null

    private fun newLogObject(): UBCObject {
        val ubcObject = UBCObject()
        ubcObject.put(Logger.KEY_PAGE, PAGE)
        ubcObject.put(Logger.KEY_SOURCE, Logger.VALUE_SOURCE_YIJU)
        return ubcObject
    }

    /**切流页面访问*/
    fun sendAccess() {
        val ubcObject = LoginLogger.newLogObject()
        ubcObject.put(Logger.KEY_TYPE, Logger.TYPE_ACCESS)
        // The string sent is page_show, which other page-show constants share; the login page
        // value tells it apart.
        ubcObject.put(Logger.KEY_VALUE, Logger.VALUE_MYFRIEND_PAGE_SHOW)
        ubc.onEvent("2739", ubcObject)
    }

    /**切流申请权限弹窗显示*/
    fun sendRequest() {
        val ubcObject = LoginLogger.newLogObject()
        ubcObject.put(Logger.KEY_TYPE, Logger.TYPE_CLICK)
        ubcObject.put(Logger.KEY_VALUE, "pass_apply")
        ubc.onEvent("2742", ubcObject)
    }

    /**切流返回按钮点击log*/
    fun sendBack(loc: String) {
        val ubcObject = LoginLogger.newLogObject()
        ubcObject.put(Logger.KEY_TYPE, Logger.TYPE_CLICK)
        ubcObject.put(Logger.KEY_VALUE, "pass_back")
        ubcObject.ext.put("loc", loc)
        ubc.onEvent("2742", ubcObject)
    }

    fun sendPhoneDisplay() {
        val ubcObject = LoginLogger.newLogObject()
        ubcObject.put(Logger.KEY_TYPE, Logger.TYPE_CLICK)
        ubcObject.put(Logger.KEY_VALUE, "phonelogin_show")
        ubc.onEvent("2742", ubcObject)
    }

    /**切流弱弹窗页登陆入口按钮显示*/
    fun sendWXDisplay(loc: String) {
        val ubcObject = LoginLogger.newLogObject()
        ubcObject.put(Logger.KEY_TYPE, Logger.TYPE_CLICK)
        ubcObject.put(Logger.KEY_VALUE, "wechatlogin_show")
        ubcObject.ext.put("loc", loc)
        ubc.onEvent("2742", ubcObject)
    }

    fun sendQQDisplay() {
        val ubcObject = LoginLogger.newLogObject()
        ubcObject.put(Logger.KEY_TYPE, Logger.TYPE_CLICK)
        ubcObject.put(Logger.KEY_VALUE, "qqlogin_show")
        ubc.onEvent("2742", ubcObject)
    }

    /**确认登陆按钮点击*/
    fun sendLoginClick(loc: String) {
        val ubcObject = LoginLogger.newLogObject()
        ubcObject.put(Logger.KEY_TYPE, Logger.TYPE_CLICK)
        ubcObject.put(Logger.KEY_VALUE, "login_clk")
        ubcObject.ext.put("loc", loc)
        ubc.onEvent("2742", ubcObject)
        loginLoc = loc
    }

    fun sendLoginSuccess() {
        // With no preceding click, or when success was already logged, nothing is sent.
        if (loginLoc == null) return
        val ubcObject = LoginLogger.newLogObject()
        ubcObject.put(Logger.KEY_TYPE, Logger.TYPE_CLICK)
        ubcObject.put(Logger.KEY_VALUE, "login_succ")
        // Here loc goes to the top level, whereas sendLoginClick puts it in ext.
        ubcObject.put("loc", loginLoc)
        ubc.onEvent("2742", ubcObject)
        loginLoc = null
    }

}
