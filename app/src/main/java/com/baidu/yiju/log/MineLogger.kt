/*
 * Sends exposure and click tracking events. Each helper builds a record with type, value and page
 * and posts it under ID_2739 for exposure or ID_2742 for click, except sendUbcLog, which takes any
 * id. The short overloads hand off to shared helpers outside this object. The Ext and extras
 * variants build a UBCObject here, put extra fields in its ext object, then call ubc.onEvent. The
 * string constants below are the page and value names that callers pass in.
 */
package com.baidu.yiju.log

import android.text.TextUtils
import android.util.Pair
import org.json.JSONException
import java.util.LinkedList

object MineLogger : Logger() {
    /**
     * 曝光的ID
     */
    const val ID_2739 = "2739"

    /**
     * 点击的ID
     */
    const val ID_2742 = "2742"

    /**
     *
     * 曝光的埋点
     */
    fun displayLog(value: String, page: String) {
        Logger.sendUbcLog("access", value, page, ID_2739)
    }

    /**
     *
     * 曝光的埋点(多一个subPage)
     */
    fun displayLog(value: String, page: String, subPage: String) {
        // Unlike the two-argument overload, this goes through sendNewsUbcLog rather than
        // Logger.sendUbcLog.
        sendNewsUbcLog("access", value, page, ID_2739, subPage)
    }

    /**
     * * 点击的埋点
     */
    fun clickLog(value: String, page: String) {
        Logger.sendUbcLog("click", value, page, ID_2742)
    }

    /**
     * * 点击的埋点(多一个subPage)
     */
    fun clickLog(value: String, page: String, subPage: String) {
        Logger.sendUbcLog("click", value, page, ID_2742, subPage)
    }


    /**
     * 曝光的埋点 （subpage 以 pagefrom 上报）
     */
    fun sendDisplayExtUbcLog(value: String, page: String, subpage: String) {
        try {
            val ubcObject = UBCObject()
            ubcObject.put("type", "access")
            ubcObject.put("value", value)
            ubcObject.put("page", page)
            // The subpage is sent inside ext under the key pagefrom, next to sid, not as a
            // top-level field.
            ubcObject.ext.put("pagefrom", subpage)
            ubc.onEvent(ID_2739, ubcObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 点击的埋点
     */
    fun sendClickExtUbcLog(value: String, page: String, subpage: String) {
        try {
            val ubcObject = UBCObject()
            ubcObject.put("type", "click")
            ubcObject.put("value", value)
            ubcObject.put("page", page)
            ubcObject.ext.put("pagefrom", subpage)
            ubc.onEvent(ID_2742, ubcObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 上报埋点
     */
    fun sendUbcLog(
        type: String,
        value: String,
        page: String,
        id: String,
        extras: LinkedList<Pair<String, String?>>?
    ) {
        try {
            val ubcObject = UBCObject()
            ubcObject.put("type", type)
            ubcObject.put("value", value)
            ubcObject.put("page", page)
            // Records from this path carry source=yiju at the top level, in addition to the
            // from=yiju that UBCObject sets.
            ubcObject.put("source", "yiju")
            if (extras != null && extras.size > 0) {
                val size = extras.size
                for (i in 0 until size) {
                    val pair = extras[i]
                    // Pairs with an empty key or a null value are skipped; for example, [(a,1),
                    // ("",x), (b,null)] adds only a=1.
                    if (!TextUtils.isEmpty(pair.first) && pair.second != null) {
                        // Extras go into ext, so a repeated key keeps the last value, and a sid
                        // key replaces the session id.
                        ubcObject.ext.put(pair.first, pair.second)
                    }
                }
            }
            ubc.onEvent(id, ubcObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * 曝光的页码
     */
    const val PAGE_MYCARD = "mycard"
    /**
     * These strings are reported as they are, so renaming one changes what the event stream
     * records.
     */
    const val PAGE_SET = "set"
    const val PAGE_VISITOR = "visiter"
    const val PAGE_MYDRAW = "my_draw"
    const val PAGE_DRAW_DETAIL = "draw_detail"
    const val PAGE_OTHERDRAW = "other_draw"
    const val PAGE_OTHERDRAW_DEATIL = "other_draw_detail"
    const val PAGE_EDIT_INFO = "edit_info"
    /**
     * 曝光的value值
     */
    const val VALUE_PAGE_SHOW = "page_show"

    //电子名片点击礼物
    const val VALUE_GIFT_CLICK = "gift_click"
    const val VALUE_PAINTING_CLICK = "painting_click"
    const val VALUE_MORE_CLICK = "more_clk"

    //我的画作的点击
    const val VALUE_DRAW_OPEN_CLK = "drawopen_clk"
    const val VALUE_DRAW_SHARE_CLK = "share_clk"
    const val VALUE_DRAW_HIDE_CLK = "drawhide_clk"
    const val VALUE_DRAW_DELETE_CFM = "delete_cfm"
    const val VALUE_DRAW_DOWNLOAD_CLK = "download_clk"

    /**
     * 次数超限弹窗转正
     */
    const val VALUE_ZHUANZHENG_POP_SHOW = "zhuanzheng_pop_show"
    const val VALUE_AGREE_BINDING_CLK = "agree_binding_clk"
    const val VALUE_LATER_BINDING_CLK = "later_binding_clk"

    //加好友
    const val VALUE_ADDFRIEND_SHOW = "addfriend_show"
    const val VALUE_ADDFRIEND_CLK = "addfriend_clk"

    //消息发送
    const val VALUE_MSGSEND_SHOW = "msgsend_show"
    const val VALUE_MSGSEND_CLK = "msgsend_clk"

    /*作品展示*/
    const val VALUE_PAINTING_SHOW = "painting_show"
}
