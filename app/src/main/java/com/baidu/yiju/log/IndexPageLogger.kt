/*
 * Keeps a changeable page name for logging on the index screens and offers static helpers that
 * send a single event. Each helper builds a UBCObject with type, value, page and the fixed source
 * "yiju", copies usable extras into its ext part, and passes it to Logger.ubc.onEvent under an
 * event id. A JSONException from any put is printed and the event is not sent.
 */
package com.baidu.yiju.log

import android.text.TextUtils
import android.util.Pair
import java.util.LinkedList
import org.json.JSONException

/**
 * The constructor argument is what getPage returns until setPage replaces it.
 */
class IndexPageLogger(defaultPage: String) : PageLogger() {
    private var page: String

    init {
        this.page = defaultPage
    }

    override fun getPage(): String {
        return page
    }

    fun setPage(page: String) {
        this.page = page
    }

    companion object {
        const val SUBPAGE_DRAW = "draw"
        const val SUBPAGE_WOLF = "wolf"

        const val TYPE_DRAW = "draw"
        const val TYPE_WOLF = "wolf"

        const val PAGE_DRAW = "draw_index"
        const val PAGE_WOLF = "wolf_index"

        const val VALUE_GAME_TAB_CLK = "gametab_clk"
        const val VALUE_SEARCH_CLK = "searchroom_clk"
        const val VALUE_SET_ROOM_CLK = "setroom_clk"

        const val VALUE_YUNYING_POP_SHOW = "yunying_pop_show"
        const val VALUE_CLOSE_YUNYING_POP_CLK = "close_yunying_pop_clk"
        const val VALUE_YUNYING_PIC_CLK = "yunying_picture_clk"

        /**
         * The caller picks both the event type and the event id. A null or empty extras list adds
         * nothing. A pair is skipped if its key is null or empty, or if its value is null. For
         * example, [("room","12"), ("",1), ("x",null)] puts only room=12 into ext.
         */
        fun sendUbcLog(type: String, value: String, page: String, id: String, extras: List<Pair<String, *>>?) {
            try {
                val ubcObject = UBCObject()
                ubcObject.put("type", type)
                ubcObject.put("value", value)
                ubcObject.put("page", page)
                ubcObject.put("source", "yiju")

                if (extras != null && extras.size > 0) {
                    for (pair in extras) {
                        if (!TextUtils.isEmpty(pair.first) && pair.second != null) {
                            ubcObject.ext.put(pair.first, pair.second)
                        }
                    }
                }
                // If any put above throws, control jumps to the catch before this line, so a
                // partly built object is never sent.
                Logger.ubc.onEvent(id, ubcObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        /**
         * Same steps as sendUbcLog, with the type fixed to "click" and the id fixed to "2742".
         * sendUbcLog("click", value, page, "2742", extras) builds the same event.
         */
        fun sendClickLog(value: String, page: String, extras: List<Pair<String, *>>?) {
            try {
                val ubcObject = UBCObject()
                ubcObject.put("type", "click")
                ubcObject.put("value", value)
                ubcObject.put("page", page)
                ubcObject.put("source", "yiju")

                if (extras != null && extras.size > 0) {
                    for (pair in extras) {
                        if (!TextUtils.isEmpty(pair.first) && pair.second != null) {
                            ubcObject.ext.put(pair.first, pair.second)
                        }
                    }
                }
                Logger.ubc.onEvent("2742", ubcObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
}
