/*
 * Holds two strings and a status number, and parse reads them from a JSON object with create_room,
 * create_room_status and search_room keys.
 */
package com.baidu.yiju.app.feature.index.entity

import org.json.JSONObject

class RoomCmdEntity {
    val createRoom: String
    val createRoomStatus: Int
    val searchRoom: String

    constructor(createRoom: String, createRoomStatus: Int, searchRoom: String) {
        this.createRoom = createRoom
        this.createRoomStatus = createRoomStatus
        this.searchRoom = searchRoom
    }

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): RoomCmdEntity {
            // The opt getters don't throw on absent keys, so a missing string is read as empty and
            // a missing or non-numeric status as 0.
            val createRoomUrl = json.optString("create_room")
            val createRoomCmd = json.optInt("create_room_status", 0)
            val searchRoomUrl = json.optString("search_room")
            return RoomCmdEntity(createRoomUrl, createRoomCmd, searchRoomUrl)
        }
    }

}
