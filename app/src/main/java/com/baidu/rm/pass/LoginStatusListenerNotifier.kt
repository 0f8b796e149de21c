package com.baidu.rm.pass

import android.os.Handler
import android.os.Looper
import com.baidu.pyramid.annotation.component.DefaultListHolder
import com.baidu.pyramid.annotation.component.ListHolder
import com.baidu.rm.pass.ioc.ILoginStatusListener

/**
 * Tells every login status listener of the app about a login or a logout, in the order of
 * ILoginStatusListener_LoginStatusListenerNotifier_ListProvider, on the main thread.
 */
class LoginStatusListenerNotifier {

    /**
     * Built on the first notification, so creating LoginProxy creates no listener yet.
     */
    private val listeners: ListHolder<ILoginStatusListener> by lazy {
        val holder: ListHolder<ILoginStatusListener> = DefaultListHolder.create()
        holder.setList(ILoginStatusListener_LoginStatusListenerNotifier_ListProvider())
        holder
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun notifyLogin() {
        runOnMain { listeners.list?.forEach { it.onLogin() } }
    }

    fun notifyLogout() {
        runOnMain { listeners.list?.forEach { it.onLogout() } }
    }

    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

}
