/*
 * Opens a chat screen inside a separately loaded IM plugin, found by PLUGIN_ID through a lazily
 * created PluginLoaderHelper. install() asks the helper to load the plugin, and isLoaded reports
 * whether it is loaded. Each startIMPlugin overload builds its payload with getInvokeChatDatas,
 * passes it as the argument of the plugin's "startIMPlugin" method, then logs a show event; the
 * overloads differ in chat type and in how the id is obtained.
 */
package com.baidu.yiju.im

import com.baidu.android.imsdk.chatmessage.ChatSession
import com.baidu.rm.aps.PluginLoaderHelper
import com.baidu.searchbox.SocialEncodeUtils
import com.baidu.searchbox.plugin.api.InvokeCallback
import com.baidu.yiju.log.Logger
import org.json.JSONException
import org.json.JSONObject

object IMPlugin {
    const val PLUGIN_ID = "com.baidu.sumeru.implugin"

    /**
     * Created on the first access to any member that uses it, so merely naming the object does not
     * look the plugin up.
     */
    private val pluginLoaderHelper: PluginLoaderHelper by lazy {
        PluginLoaderHelper.get(PLUGIN_ID)
    }

    val isLoaded get() = pluginLoaderHelper.isLoaded

    fun install() {
        pluginLoaderHelper.tryLoad()
    }

    fun startIMPlugin(session: ChatSession) {
        pluginLoaderHelper.invoke(
            "startIMPlugin",
            "",
            getInvokeChatDatas(
                session.chatType,
                session.name,
                session.contacterId.toString()
            ).toString(),
            object : InvokeCallback {
                // The result is discarded, and the show event below is logged whatever the plugin
                // returns.
                override fun onResult(code: Int, result: String?) {}
            }
        )
        Logger.sendNewsUbcLog("access", "singlechat_show", "singlechat", "2739", "")
    }

    fun startIMPlugin(name: String, uk: String) {
        pluginLoaderHelper.invoke(
            "startIMPlugin",
            "",
            getInvokeChatDatas(0, name, SocialEncodeUtils.getSocialDecrypt(uk, "baiduuid_"))
                .toString(),
            object : InvokeCallback {
                override fun onResult(code: Int, result: String?) {}
            }
        )
        Logger.sendNewsUbcLog("access", "singlechat_show", "singlechat", "2739", "")
    }

    fun startIMPlugin(name: String, uk: String, isGroup: Boolean) {
        pluginLoaderHelper.invoke(
            "startIMPlugin", "",
            getInvokeChatDatas(3, name, uk).toString(),
            object : InvokeCallback {
                override fun onResult(code: Int, result: String?) {}
            }
        )
        Logger.sendNewsUbcLog("access", "groupchat_show", "groupchat", "2739", "")
    }

    @JvmStatic
    fun getInvokeChatDatas(type: Int, name: String, id: String): JSONObject {
        val jSONObject = JSONObject()
        try {
            when (type) {
                0 -> {
                    jSONObject.put("nickname", name)
                    jSONObject.put("msgtype", type)
                    jSONObject.put("uid", id)
                }
                3 -> {
                    jSONObject.put("msgtype", 2)
                    jSONObject.put("nickname", name)
                    jSONObject.put("uid", id)
                }
                7 -> {
                    jSONObject.put("msgtype", 80)
                    jSONObject.put("title", name)
                    jSONObject.put("paid", id)
                }
                else -> {
                    jSONObject.put("msgtype", type)
                    jSONObject.put("title", name)
                    jSONObject.put("paid", id)
                }
            }
        } catch (e: JSONException) {
        }
        return jSONObject
    }
}
