/*
 * Reports profile page events: access posts a page_show exposure for PAGE_USER_INFO under event
 * 2739, and sendClickLog posts a click for the same page under 2742, with the VALUE_ constants
 * naming the clicked control.
 */
package com.baidu.yiju.log

import android.text.TextUtils
import android.util.Pair
import org.json.JSONException
import java.util.LinkedList

object ProfilePageLogger : Logger() {
    private const val VALUE_PAGE_SHOW = "page_show" // 页面被展现的value
    const val VALUE_SEND_MSG_CLK = "sendmsg_clk"
    const val VALUE_CANCEL_CLK = "cancel_clk"
    const val VALUE_MORE_ICON_CLK = "moreicon_clk"
    const val VALUE_ADD_FRIEND_CLK = "addfriend_clk"
    const val VALUE_REPORT_CLK = "report_clk"
    const val VALUE_DELETE_CLK = "delete_clk"

    const val PAGE_USER_INFO = "userinfo"  // 资料页page的值

    fun access() {
        val ubcObject = UBCObject()
        ubcObject.put("type", "access")
        ubcObject.put("value", VALUE_PAGE_SHOW)
        ubcObject.put("page", PAGE_USER_INFO)
        ubc.onEvent("2739", ubcObject) //资料页曝光
    }

    fun sendClickLog(value: String, extras: LinkedList<Pair<String, String?>>?) {
        try {
            val ubcObject = UBCObject()
            ubcObject.put("value", value)
            ubcObject.put("type", "click")
            ubcObject.put("page", PAGE_USER_INFO)
            // Null or empty extras send just value, type, page and the fields that UBCObject adds.
            if (extras != null && extras.size > 0) {
                val size = extras.size
                for (i in 0 until size) {
                    val pair = extras[i]
                    if (!TextUtils.isEmpty(pair.first) && pair.second != null) {
                        // Unlike MineLogger.sendUbcLog, extras go on the top level, not into ext,
                        // so a key such as page, ext or from replaces that field.
                        ubcObject.put(pair.first, pair.second)
                    }
                }
            }
            ubc.onEvent("2742", ubcObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
