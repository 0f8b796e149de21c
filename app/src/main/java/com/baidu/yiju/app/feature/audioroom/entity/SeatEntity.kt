/*
 * Builds one seat from a JSON object, reading its number, displayed number, status, mute flag and
 * nested user. Status values match the SEAT_EMPTY, SEAT_NON_EMPTY and SEAT_LOCK constants.
 */
package com.baidu.yiju.app.feature.audioroom.entity

import org.json.JSONObject

class SeatEntity {
    //麦位号
    var number: Int? = null
    var showNumber: Int? = null
    var seatStatus: Int? = null
    //是否静音
    var isMute: Boolean? = null
    var user: BaseUserEntity? = null

    companion object {
        //空闲
        const val SEAT_EMPTY = 0
        //占用
        const val SEAT_NON_EMPTY = 1
        //锁定
        const val SEAT_LOCK = 2

        fun parseData(json: JSONObject?): SeatEntity? {
            if (null == json)
                return null
            try {
                val entity = SeatEntity()
                // optInt gives 0 for missing or non-numeric values, so these fields are never null
                // after parsing.
                entity.number = json.optInt("number")
                entity.showNumber = json.optInt("show_number")
                entity.seatStatus = json.optInt("seat_status")
                // Only the value 1 means muted, and any other value, including a missing one,
                // means not muted.
                entity.isMute = json.optInt("is_mute") == 1
                // The nested user is read as an object, and a missing user is passed on to the
                // user parser as null.
                entity.user = BaseUserEntity.parseData(json.optJSONObject("user"))
                return entity
            } catch (e: Exception) {

            }
            return null
        }
    }
}
