package com.baidu.yiju.app.login

import android.content.Context
import android.webkit.CookieManager
import com.baidu.rm.pass.LoginProxy
import com.baidu.rm.pass.SapiProxy
import com.baidu.sapi2.SapiAccountManager

/**
 * The login state for the rest of the app: every answer comes from the current pass account.
 */
object LoginController {

    /**
     * The uid of the current account, or null when logged out.
     */
    @JvmStatic
    fun getUID(): String? = SapiProxy.getUid()

    @JvmStatic
    fun getBDUSS(): String? = SapiProxy.getBduss()

    @JvmStatic
    fun getDisplayName(): String? = SapiProxy.getDisplayName()

    @JvmStatic
    fun isLogin(): Boolean = SapiProxy.isLogin()

    /**
     * Logs the WebView in with this BDUSS, so that pages on .baidu.com see the app's login.
     */
    @JvmStatic
    fun webLogin(context: Context?, bduss: String?) {
        SapiProxy.ensureInitialized()
        SapiAccountManager.getInstance().accountService.webLogin(context, bduss)
    }

    /**
     * Takes over a login made inside a web page: a BDUSS in the WebView's cookies that is not the
     * app's. The pass SDK decides whether it is a valid login; if so, the listeners are told.
     */
    @JvmStatic
    fun synWeb2NativeLogin() {
        val cookies = CookieManager.getInstance().getCookie(WEB_LOGIN_URL) ?: return
        val webBduss = cookies.split(";")
            .map { it.trim() }
            .firstOrNull { it.startsWith("BDUSS=") }
            ?.substring("BDUSS=".length)
        if (webBduss.isNullOrEmpty() || webBduss == getBDUSS()) {
            return
        }
        if (SapiAccountManager.getInstance().accountService.web2NativeLogin(webBduss)) {
            LoginProxy.listenerNotifier.notifyLogin()
        }
    }

    private const val WEB_LOGIN_URL = "https://www.baidu.com"
}
