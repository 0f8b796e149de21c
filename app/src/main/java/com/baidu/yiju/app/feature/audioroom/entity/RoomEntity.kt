/*
 * Keeps the state of one audio room as a process-wide singleton and broadcasts each change through
 * java.util.Observable. parseData refills the state from a full room snapshot, and processMessage
 * routes pushed messages by their "type" to narrower updaters. Each updater rewrites one part of
 * the state and then calls notifyChanged with a Pair of a KEY_ code and a payload, so observers
 * tell events apart by the pair's Int. Codes 1001–1099 are also matched as incoming message types,
 * while 9001–9099 are only ever raised as events. release drops the singleton so the next get
 * builds a fresh, empty one.
 */
package com.baidu.yiju.app.feature.audioroom.entity

import android.text.TextUtils
import com.baidu.yiju.utils.HandlerUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Observable

/**
 * 房间整体信息
 */
class RoomEntity : Observable() {

    companion object {
        // 以下 1001-1099 是orderId消息
        const val KEY_POLL = 1 // 轮询接口
        /**
         * Serves twice: as the incoming message type matched in processMessage, and as the event
         * code sent with the refreshed audience list.
         */
        const val KEY_AUDIENCE_LIST = 1001
        const val KEY_WHEAT_LIST = 1002
        const val KEY_CHANGE_ROOM_INFO = 1005 // 修改房间信息
        const val KEY_CHANGE_GAME = 1006 // 选择游戏
        const val KEY_SET_MANAGER = 1007 // 设置管理员
        const val KEY_CANCEL_MANAGER = 1008 // 取消管理员
        const val KEY_BAND = 1009 // 禁言
        const val KEY_CANCEL_BAND = 1010 // 取消禁言
        const val KEY_BEING_KICKED_OUT_ROOM = 1011 // 踢出房间
        const val KEY_CHANGE_START_GAME = 1012 // 开始游戏
        const val KEY_CHANGE_END_GAME = 1013 // 结束游戏

        const val KEY_CHANGE_ACTIVE_ON_SEAT = 1014 // 通知观众主动上麦, 返回麦位信息
        const val KEY_NOTIFY_ACTIVE_ON_SEAT = 1015 // 通知有观众上麦了 更新 麦位
        const val KEY_NOTIFY_ACTIVE_OFF_SEAT = 1016 // 通知观众主动下麦, 返回麦位信息
        const val KEY_NOTIFY_POSITIVE_ON_SEAT = 1017 // 通知被抱上麦
        const val KEY_NOTIFY_POSITIVE_OFF_SEAT = 1018 // 通知被抱下麦

        const val KEY_JOIN_ROOM_SUCCESS = 1019 // 加入房间成功
        const val KEY_LEAVE_ROOM_SUCCESS = 1020 // 离开房间成功
        const val KEY_SEND_MESSAGE = 1021 // 发送消息成功
        const val KEY_LEAVE_MSG = 1022 // 通知更新留言

        const val KEY_SWITCH_ROOM_MODE = 1023 // 更新房间模式

        // 以下 9001-9099 是客户端自定义消息
        const val KEY_MEMBER_COUNT = 9001
        const val KEY_APPLY_LIST_CHANGED = 9002 // 申请上麦列表变化
        const val KEY_CHANGE_ON_SEAT = 9003 // 有观众上麦
        const val KEY_VOLUME_CHANGE = 9004 // 通知房间内人的音量大小
        const val KEY_COLLECT = 9005 // 收藏房间
        const val KEY_CHANGE_CURRENT_USER = 9006 // 更新当前用户信息

        // 单例模式
        @Volatile private var instance: RoomEntity? = null
        fun get(): RoomEntity {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = RoomEntity()
                    }
                }
            }

            return instance!!
        }
    }

    var roomId: String? = null // 原房间id
    var displayRoomId //展示用房间id
            : String? = null
    var audioRoomId //房间在音频会话中的id
            : String? = null
    var rtcRoomId //房间对应RTC频道id号
            : String? = null
    var chatRoomId //语聊房群聊id
            : String? = null
    var roomName //房间名
            : String? = null
    var roomDesc: String? = null //房间描述
    var roomIcon //房间封面
            : String? = null
    var roomType //房间类型
            : Int? = null
    /**
     * Filled from "share_cmd" by parseData and updateRoomInfo; a missing key yields "" there as
     * well.
     */
    var shareCmd: String = ""
    var reportOptions: Array<String> = arrayOf()

    var entry: String? = null
    var quitInfo: String? = null //房间退出
    var roomMode // 房间模式
            : Int? = null
    var roomModeText // 房间文本描述
            : String? = null
    var roomModeId // 房间模式id
            : String? = null
    var voiceRoomType //语聊房分类类型
            : String? = null
    /**
     * Holds roomModeId as it was before the latest parseData, so a changed mode can be detected;
     * parseSwitchMessage sets it to the new id.
     */
    var mLastModeId: String? = null

    var appExtension: JSONObject? = null
    /**
     * optLong stores 0 when a pushed message carries no timestamp.
     */
    var timestamp: Long? = null //房间推送消息对应的时间戳
    var totalUserCount: Int? = null

    /**
     * Cleared and refilled in place, and this same list object is the payload of
     * KEY_AUDIENCE_LIST, so observers that keep it see later refills.
     */
    var audienceList: ArrayList<BaseUserEntity> = arrayListOf()
    var currentGameInfo: GameChooseEntity? = null // 当前游戏信息
    var currentUserInfo: BaseUserEntity? = null
    var owner: BaseUserEntity? = null // 房主信息
    var adminList: ArrayList<BaseUserEntity> = arrayListOf()
    var wheatList: ArrayList<SeatEntity> = arrayListOf()
    var roomModeList = arrayListOf<RoomModeEntity>() // 切换游戏模式

    /**
     * setChanged is required because Observable.notifyObservers does nothing unless the changed
     * flag is set; notifyObservers then clears it and hands the Pair to each observer's update as
     * its argument.
     */
    fun notifyChanged(value: Pair<Int, Any?>) {
        setChanged()
        notifyObservers(value)
    }

    /**
     * Applies a full room snapshot. optString yields "" rather than null for missing keys, optInt
     * yields 0, and room_type defaults to 1, so every scalar field is overwritten on each call.
     */
    fun parseData(json: JSONObject) {
        try {
            mLastModeId = roomModeId
            roomId = json.optString("room_id")
            displayRoomId = json.optString("display_room_id")
            audioRoomId = json.optString("audio_room_id")
            rtcRoomId = json.optString("rtc_room_id")
            chatRoomId = json.optString("chat_room_id")
            roomName = json.optString("room_name")
            roomDesc = json.optString("room_desc")
            roomIcon = json.optString("room_icon")
            totalUserCount = json.optInt("total_user_count")
            roomType = json.optInt("room_type", 1)
            roomMode = json.optInt("room_mode")
            roomModeId = json.optString("room_mode_id")
            roomModeText = json.optString("room_mode_text")

            // Example: room_type 1 with room_mode 2 gives "1"; see calculateVoiceRoomType for the
            // full mapping.
            voiceRoomType = calculateVoiceRoomType(roomType, roomMode)
            // 房间举报选项
            val jsonArray = json.optJSONArray("report_options")
            // A missing "report_options" array leaves an empty array rather than the previous
            // options.
            reportOptions =
                jsonArray?.let { array ->
                    sequence {
                        for (i in 0 until array.length()) {
                            yield(array.getString(i))
                        }
                    }.toList().toTypedArray()
                } ?: arrayOf()

            // 更新房主信息
            if (!json.isNull("owner")) {
                // Owner, current user and game are replaced only when their key is present and not
                // JSON null; otherwise the earlier value is kept.
                owner = BaseUserEntity.parseData(json.optJSONObject("owner"))
            }

            // 更新观众列表
            val audienceList = json.optJSONArray("user_list")
            // Each poll re-parses the room, so a given list replaces the one held.
            audienceList?.let { this.audienceList.clear() }
            // A present but empty array leaves the list empty, because the clear above already
            // ran.
            if (audienceList != null && audienceList.length() > 0) {
                val length = audienceList.length()
                for (i in 0 until length) {
                    val group = audienceList.getJSONObject(i)
                    this.audienceList.add(BaseUserEntity.parseData(group))
                }
            }


            // 更新麦序列表
            wheatList.clear()
            // Unlike the audience list, seats are cleared even when "seat_list" is absent, so a
            // snapshot without it empties the seats.
            val wheatList = json.optJSONArray("seat_list")
            if (wheatList != null && wheatList.length() > 0) {
                val length = wheatList.length()
                for (i in 0 until length) {
                    val group = wheatList.getJSONObject(i)
                    this.wheatList.add(SeatEntity.parseData(group)!!)

                }
            }

            // 更新当前用户信息
            if (!json.isNull("current_user")) {
                currentUserInfo = BaseUserEntity.parseData(json.optJSONObject("current_user"))
            }

            // 更新当前游戏信息
            if (!json.isNull("game")) {
                currentGameInfo = GameChooseEntity.parseData(json.optJSONObject("game"))
            }

            // The mode list is replaced only by a non-empty array; a missing or empty one keeps
            // the old list. The entry whose id equals the new roomModeId is marked selected, and
            // TextUtils.equals also counts two nulls as equal.
            val modeListArray = json.optJSONArray("room_mode_list")
            if (modeListArray != null && modeListArray.length() > 0) {
                roomModeList.clear()

                val length = modeListArray.length()
                for (i in 0 until length) {
                    val group = modeListArray.getJSONObject(i)
                    val roomModeEntity = RoomModeEntity.parseData(group)
                    roomModeEntity?.let {
                        if (TextUtils.equals(roomModeId, it.roomModeId)) {
                            it.isSelected = true
                        }
                        roomModeList.add(it)
                    }
                }
            }

            shareCmd = json.optString("share_cmd", "")

            // Fires only when an earlier id was recorded and differs. On a fresh instance
            // mLastModeId is null, so the first snapshot never raises a switch; a later snapshot
            // moving from mode "a" to "b" does.
            if (mLastModeId != null && !TextUtils.equals(
                    mLastModeId,
                    roomModeId
                )
            ) {
                notifyChanged(KEY_SWITCH_ROOM_MODE to null)
            }
        } catch (e: JSONException) {
            // A JSONException stops parsing partway; fields assigned before the failing step keep
            // their new values and no switch event is sent.
            e.printStackTrace()
        }
    }

    // 处理房间推送消息
    @Synchronized
    fun processMessage(json: JSONObject) {
        // "type" and "data" are required. If either is missing, getInt or getJSONObject throws,
        // and the empty catch drops the message silently. The timestamp is stored before dispatch,
        // and a type with no branch changes nothing else.
        try {
            val type = json.getInt("type")
            val data = json.getJSONObject("data")
            timestamp = json.optLong("timestamp")
            when (type) {
                KEY_AUDIENCE_LIST -> { // 更新观众列表
                    updateAudienceList(data)
                }
                KEY_WHEAT_LIST -> { // 麦序有变化
                    updateWheatList(data)
                }
                KEY_CHANGE_ROOM_INFO -> { // 修改房间信息
                    updateRoomInfo(data)
                }
                KEY_SET_MANAGER -> { // 设置管理员
                    // identify becomes 2 on promotion and 0 on removal. The user-change event is
                    // always sent before the specific one, and nothing happens when no current
                    // user is known.
                    if (currentUserInfo != null) {
                        currentUserInfo?.identify = 2
                        notifyChanged(KEY_CHANGE_CURRENT_USER to currentUserInfo)
                        notifyChanged(KEY_SET_MANAGER to null)
                    }
                }
                KEY_CANCEL_MANAGER -> { // 取消管理员
                    if (currentUserInfo != null) {
                        currentUserInfo?.identify = 0
                        notifyChanged(KEY_CHANGE_CURRENT_USER to currentUserInfo)
                        notifyChanged(KEY_CANCEL_MANAGER to null)
                    }
                }
                KEY_BAND -> { // 禁言
                    if (currentUserInfo != null) {
                        currentUserInfo?.isBanned = true
                        notifyChanged(KEY_CHANGE_CURRENT_USER to currentUserInfo)
                        // The payload is the message's "msg" text, or "" when absent.
                        notifyChanged(KEY_BAND to data.optString("msg"))
                    }
                }
                KEY_CANCEL_BAND -> { // 取消禁言
                    if (currentUserInfo != null) {
                        currentUserInfo?.isBanned = false
                        notifyChanged(KEY_CHANGE_CURRENT_USER to currentUserInfo)
                        notifyChanged(KEY_CANCEL_BAND to data.optString("msg"))
                    }
                }
                KEY_BEING_KICKED_OUT_ROOM -> { // 踢出房间
                    notifyChanged(KEY_BEING_KICKED_OUT_ROOM to null)
                }
                KEY_CHANGE_START_GAME -> { // 开始游戏
                    // 延时更新游戏状态
                    HandlerUtil.postDelayed({
                        currentGameInfo?.gameStatus = 2
                        notifyChanged(KEY_CHANGE_START_GAME to null)
                    }, 500)
                }
                KEY_CHANGE_END_GAME -> { // 结束游戏
                    HandlerUtil.postDelayed({
                        currentGameInfo?.gameStatus = 3
                        notifyChanged(KEY_CHANGE_END_GAME to null)
                    }, 500)
                }

                // Each seat branch first sets the current user's on-seat flag and then sends the
                // seat parsed from "data" as the payload.
                KEY_CHANGE_ACTIVE_ON_SEAT -> { // 通知观众主动上麦, 返回麦位信息
                    currentUserInfo?.isOnSeat = true
                    notifyChanged(KEY_CHANGE_ACTIVE_ON_SEAT to SeatEntity.parseData(data))
                }

                KEY_NOTIFY_ACTIVE_ON_SEAT -> { // 通知其他人 有观众上麦了 更新 麦位
                    currentUserInfo?.isOnSeat = true
                    notifyChanged(KEY_NOTIFY_ACTIVE_ON_SEAT to SeatEntity.parseData(data))
                }

                KEY_NOTIFY_ACTIVE_OFF_SEAT -> { // 通知观众主动下麦, 返回麦位信息
                    currentUserInfo?.isOnSeat = false
                    notifyChanged(KEY_NOTIFY_ACTIVE_OFF_SEAT to SeatEntity.parseData(data))
                }
                KEY_NOTIFY_POSITIVE_ON_SEAT -> { // 通知被抱上麦了
                    currentUserInfo?.isOnSeat = true
                    notifyChanged(KEY_NOTIFY_POSITIVE_ON_SEAT to SeatEntity.parseData(data))
                }
                KEY_NOTIFY_POSITIVE_OFF_SEAT -> { // 通知被抱下麦了
                    currentUserInfo?.isOnSeat = false
                    notifyChanged(KEY_NOTIFY_POSITIVE_OFF_SEAT to SeatEntity.parseData(data))
                }

                // "room_id" must be a JSON object here; getJSONObject throws otherwise, and the
                // message is dropped by the catch.
                KEY_JOIN_ROOM_SUCCESS -> {
                    // 加入房间成功
                    notifyChanged(KEY_JOIN_ROOM_SUCCESS to data.getJSONObject("room_id"))
                }
                KEY_LEAVE_ROOM_SUCCESS -> {
                    // 退出房间成功
                    notifyChanged(KEY_LEAVE_ROOM_SUCCESS to data.getJSONObject("room_id"))
                }
                // Only the current user's leave message is updated; no event is sent.
                KEY_LEAVE_MSG -> { // 更新留言
                    val jsonObject = data.getJSONObject("current_user")
                    currentUserInfo?.leaveMsg = jsonObject.getString("leave_msg")
                }
                // A missing "room_info" throws from getJSONObject, so the switch is skipped.
                KEY_SWITCH_ROOM_MODE -> { // 更新房间模式
                    val roomInfoObject = data.getJSONObject("room_info")
                    roomInfoObject?.let {
                        parseSwitchMessage(it)
                    }
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * Clears before reading, so a missing "user_list" makes getJSONArray throw with the list
     * already empty and no events sent. On success the member count is sent before the list.
     */
    fun updateAudienceList(json: JSONObject) {
        try {
            totalUserCount = json.optInt("total_user_count")
            audienceList.clear()
            val userListArray: JSONArray? = json.getJSONArray("user_list")
            if (userListArray != null && userListArray.length() > 0) {
                val length = userListArray.length()
                for (i in 0 until length) {
                    val group = userListArray.getJSONObject(i)
                    audienceList.add(BaseUserEntity.parseData(group))
                }
            }

            notifyChanged(KEY_MEMBER_COUNT to totalUserCount)
            notifyChanged(KEY_AUDIENCE_LIST to audienceList)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // 更新麦位信息
    fun updateWheatList(json: JSONObject) {
        // Same order as updateAudienceList: a missing "seat_list" throws after the clear, so the
        // seats are emptied without a KEY_WHEAT_LIST event.
        try {
            wheatList.clear()
            val wheatListArray: JSONArray? = json.getJSONArray("seat_list")
            if (wheatListArray != null && wheatListArray.length() > 0) {
                val length = wheatListArray.length()
                for (i in 0 until length) {
                    val group = wheatListArray.getJSONObject(i)
                    wheatList.add(SeatEntity.parseData(group)!!)

                }
            }

            notifyChanged(KEY_WHEAT_LIST to wheatList)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun updateRoomInfo(json: JSONObject) {
        try {
            // Room fields come from the nested "room_info", but share_cmd is read from the outer
            // data object, and a missing key there sets it to "".
            val roomInfoObject = json.getJSONObject("room_info")
            displayRoomId = roomInfoObject.optString("display_room_id")
            roomName = roomInfoObject.optString("room_name")
            roomDesc = roomInfoObject.optString("room_desc")
            roomIcon = roomInfoObject.optString("room_icon")
            shareCmd = json.optString("share_cmd")

            notifyChanged(KEY_CHANGE_ROOM_INFO to null)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // 切換游戏模式
    private fun parseSwitchMessage(json: JSONObject) {
        // Setting mLastModeId to the new id means a later parseData that reports the same mode
        // raises no second switch event. Game and mode list follow the same keep-if-absent rules
        // as in parseData, and the switch event is always sent on success.
        try {
            roomMode = json.optInt("room_mode")
            roomModeId = json.optString("room_mode_id")
            roomModeText = json.optString("room_mode_text")
            //语聊房分类类型变化
            voiceRoomType = calculateVoiceRoomType(roomType, roomMode)
            mLastModeId = roomModeId

            // 更新当前游戏信息
            if (!json.isNull("game")) {
                currentGameInfo = GameChooseEntity.parseData(json.optJSONObject("game"))
            }

            // 更新房间模式列表
            val modeListArray = json.optJSONArray("room_mode_list")
            if (modeListArray != null && modeListArray.length() > 0) {
                roomModeList.clear()

                val length = modeListArray.length()
                for (i in 0 until length) {
                    val group = modeListArray.getJSONObject(i)
                    val roomModeEntity = RoomModeEntity.parseData(group)
                    roomModeEntity?.let {
                        if (TextUtils.equals(roomModeId, it.roomModeId)) {
                            it.isSelected = true
                        }
                        roomModeList.add(it)
                    }
                }
            }

            notifyChanged(KEY_SWITCH_ROOM_MODE to null)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps type 2 to "3" whatever the mode; type 1 to "2" for mode 1 and "1" for mode 2. Any other
     * pair, including nulls, gives "". Example: type 1, mode 0 returns "".
     */
    private fun calculateVoiceRoomType(type: Int?, mode: Int?): String {
        var voiceRoomType = ""
        if (type == 2) {
            voiceRoomType = "3"
        } else if (type == 1) {
            if (mode == 1) {
                voiceRoomType = "2"
            } else if (mode == 2) {
                voiceRoomType = "1"
            }
        }
        return voiceRoomType
    }

    fun release() {
        // Observers added to the old instance stay attached to it; they are not moved to the one
        // the next get creates.
        instance = null
    }

}
