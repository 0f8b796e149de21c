/*
 * Registers a login session with LoginSessionManager and then opens one login flow chosen by its
 * type: a third-party login through LoginProxy for the three platform type constants, or
 * LoginActivity for any other value. Both outcome hooks are empty here, so any reaction to success
 * or cancel has to come from a subclass.
 */
package com.baidu.yiju.app.login.session

import android.content.Context
import android.content.Intent
import android.util.Pair
import com.baidu.rm.pass.LoginProxy
import com.baidu.yiju.app.login.LoginActivity

open class LoginSession {
    /**
     * Stays 0, which is TYPE_DEFAULT, when the chosen constructor does not set it.
     */
    private var type = 0
    private var text: Pair<String, String>? = null

    constructor(type: Int, text: Pair<String, String>?) {
        this.type = type
        this.text = text
    }

    constructor() {}

    constructor(type: Int) {
        this.type = type
    }

    constructor(text: Pair<String, String>?) {
        this.text = text
    }

    open fun onLoginSuccess() {

    }

    open fun onLoginCancel() {

    }

    fun start(context: Context) {
        // The session is added before any flow starts. With TYPE_DEFAULT, or with an unlisted
        // value such as 1, the else branch opens LoginActivity.
        LoginSessionManager.addSession(this@LoginSession)
        when (type) {
            TYPE_QQ -> LoginProxy.startQQLogin(context)
            TYPE_WEIXIN -> LoginProxy.startWeixinLogin(context)
            TYPE_WEIBO -> LoginProxy.startWeiboLogin(context)
            else -> {
                val intent = Intent(context, LoginActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    companion object {

        const val TYPE_DEFAULT = 0

        const val TYPE_WEIXIN = 2

        const val TYPE_QQ = 3

        const val TYPE_WEIBO = 4
    }
}
