package com.baidu.yiju.app.login.session

import com.baidu.rm.pass.ioc.ILoginStatusListener

/**
 * Keeps the login sessions that wait for a login. Each hears once: onLoginSuccess at the next
 * login (this is one of the login status listeners), or onLoginCancel when the login screen
 * closes without a login.
 */
object LoginSessionManager : ILoginStatusListener {

    private val sessions = mutableListOf<LoginSession>()

    @JvmStatic
    fun addSession(session: LoginSession) {
        synchronized(sessions) {
            sessions.add(session)
        }
    }

    override fun onLogin() {
        takeAll().forEach { it.onLoginSuccess() }
    }

    override fun onLogout() {
    }

    /**
     * Called by LoginActivity when it is finished; sessions still waiting then are cancelled.
     */
    @JvmStatic
    fun onLoginScreenClosed() {
        takeAll().forEach { it.onLoginCancel() }
    }

    private fun takeAll(): List<LoginSession> {
        synchronized(sessions) {
            val waiting = sessions.toList()
            sessions.clear()
            return waiting
        }
    }
}
