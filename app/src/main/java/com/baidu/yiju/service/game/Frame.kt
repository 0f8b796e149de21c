/*
 * Wraps a parsed JSON game frame and reads Cmd, Message and Code from it on each access. Each read
 * throws JSONException if the key is missing or cannot be converted, and wrap throws on invalid
 * text.
 */
package com.baidu.yiju.service.game

import org.json.JSONException
import org.json.JSONObject

class Frame(val data: JSONObject) {
    companion object {
        const val CMD_AUTH = "1"
        const val CMD_UNICAST = "2"
        const val CMD_MULTICAST = "3"

        const val CMD_MATCH = "4"
        const val CMD_ROOM_FULL = 6

        @Throws(JSONException::class)
        fun wrap(text: String): Frame {
            return Frame(JSONObject(text))
        }
    }

    val cmd: String
        @Throws(JSONException::class)
        get() = data.getString("Cmd")
    val message: String
        get() = data.getString("Message")
    val code: Int
        @Throws(JSONException::class)
        get() = data.getInt("Code")
}
