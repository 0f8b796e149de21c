/*
 * Builds audio room analytics payloads and sends them through UBC. Both sendLog overloads and
 * sendClickLog fill a UBCObject and post it with Logger.ubc.onEvent. sendLog stamps the current
 * room and game id from RoomEntity, while sendClickLog files subpage and extras under ext.
 * beginStayTime and endStayTime bracket one UBC flow kept in sStayTimeFlow: begin opens it only
 * when none is open, and end attaches the payload, closes the flow and clears the field so a later
 * begin can start again.
 */
package com.baidu.yiju.app.feature.audioroom

import android.text.TextUtils
import android.util.Pair
import com.baidu.pyramid.runtime.service.ServiceManager
import com.baidu.ubc.Flow
import com.baidu.ubc.UBCManager
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.log.Logger
import com.baidu.yiju.log.UBCObject
import java.util.LinkedList
import org.json.JSONException
import org.json.JSONObject

object AudioRoomLogger : Logger() {

    /**
     * Fetched once when the object is initialised. Only the stay-time flow methods use it; events
     * go through Logger.ubc instead.
     */
    private val sUBCManager: UBCManager = ServiceManager.getService(UBCManager.SERVICE_REFERENCE)

    /**
     * Page, value and key strings that callers pass in as the type, value, page or extras of these
     * logs.
     */
    const val PAGE_CREATE_ROOM = "createroom"

    const val PAGE_VOICE_PREPARE = "voice_prepare"

    const val VALUE_CREATE_ICON_CLK = "create_icon_clk"

    const val KEY_ENTRY = "entry"

    const val PAGE_VOICE_LOAD = "voice_load"

    const val PAGE_VOICE_GAME = "voice_game"

    const val VALUE_VOICE_ROOM_ID = "voiceroom_id"

    const val VALUE_INPUT_CLK = "input_clk"

    const val VALUE_SHANGMAI_SUCCESS = "shangmai_success"

    const val VALUE_GAME_ID = "game_id"

    const val KEY_QUIT_INFO = "quit_info"

    const val QUIT_INFO_ACTIVE = "1"

    const val QUIT_INFO_KICKOFF = "5"

    const val VALUE_JOIN_SUCCESS = "voiceroom_join_success"

    const val SUBPAGE_USER_INFO = "userinfo"

    const val VALUE_USERINFO_DISPLAY = "userinfo_display"

    const val VALUE_ADD_FRIEND_CLK = "addfriend_clk"

    const val VALUE_ADMINISTRATOR_CLK = "administrator_clk"

    const val VALUE_KICKOUT_CLK = "kickout_clk"

    const val VALUE_ADMINISTRATOR_CANCEL_CLK = "administrator_cancel_clk"

    const val VALUE_MUTE_CLK = "mute_clk"

    const val VALUE_MUTE_CANCEL_CLK = "mute_cancel_clk"

    const val VALUE_ROOM_INFO_CLK = "roominfo_clk"

    const val VALUE_ROOM_CLOSE_CLK = "room_close_clk"

    const val VALUE_AGREEMENT_CLK = "agreement_clk"

    const val VALUE_RANDOM_CLK = "randomroom_clk"

    const val VALUE_ROOM_SORT_CLK = "roomsort_clk"

    const val VALUE_CHANGE_ROOM_CLK = "changeroom_clk"

    const val VALUE_ROOM_INFO = "roominfo"

    const val VALUE_COVER_CHANGE_CLK = "cover_change_clk"

    const val VALUE_UPLOAD_CLK = "upload_clk"

    const val VALUE_COVER_CLK = "cover_clk"

    const val VALUE_CLOSE_MAC_CLK = "close_mac_clk"

    const val VALUE_OPEN_MAC_CLK = "open_mac_clk"

    const val VALUE_NAME_INPUT = "name_input"

    const val VALUE_MICROPHONE_OPT = "microphone_opt"

    const val VALUE_MICROPHONE_CLK = "microphone_clk"

    const val VALUE_MESSAGE_ICON_SHOW = "message_icon_show"

    const val VALUE_MESSAGE_ICON_CLK = "message_icon_clk"

    const val VALUE_MORE_CLK = "more_icon_clk"

    const val VALUE_UNMUTE_CLK = "unmute_clk"

    const val VALUE_AMUTE_CLK = "amute_clk"

    const val VALUE_AMUTE_CLOSE_CLK = "amute_close_clk"

    const val VALUE_SHARE_CLK = "share_clk"

    const val VALUE_ROOM_COLLECT_CLK = "room_collect_clk"

    const val VALUE_MUTE_LIST_CLK = "mute_list_clk"

    const val VALUE_VIEWS_CLK = "views_clk"

    const val VALUE_VIEW_LIST_CLK = "viewlist_clk"

    const val VALUE_MORE_NEWS_CLK = "more_news_icon_clk"

    const val VALUE_BIMAI_CLK = "bimai_clk"

    const val VALUE_MAIWEI_CLK = "maiwei_clk"

    const val VALUE_PUBLICSCREED_CLK = "publicscreen_clk"

    const val VALUE_COPY_ROOMID_CLK = "copy_roomid_clk"

    const val VALUE_CHANGE_ROOM_TYPE_CLK = "changeroomtype_clk"

    const val VALUE_PAGE_SHOW = "page_show"

    /**
     * Non-null only between beginStayTime and a completed endStayTime. It is the guard that keeps
     * beginStayTime from opening a second flow.
     */
    private var sStayTimeFlow: Flow? = null

    /**
     * Puts type, value and page from the arguments, then the room id under voiceroom_id and the
     * current game id (null when there is no game info), then the filtered extras. It posts the
     * object under the given event id.
     */
    fun sendLog(key: String, value: String, page: String, id: String, extras: LinkedList<Pair<String,String>>?) {
        try {
            val obj = UBCObject().apply {
                put("type", key)
                put("value", value)
                put("page", page)
                put(VALUE_VOICE_ROOM_ID, RoomEntity.get().roomId)
                put("game_id", RoomEntity.get().currentGameInfo?.gameId)
                // A null or empty list adds nothing, and each entry with an empty key or null
                // value is skipped, so [("pos","2"), ("","x")] adds only pos.
                extras?.let { list ->
                    if (list.isNotEmpty()) {
                        list.forEach { item ->
                            if (!TextUtils.isEmpty(item.first) && item.second != null) {
                                put(item.first, item.second)
                            }
                        }
                    }
                }
            }
            Logger.ubc.onEvent(id, obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same steps as the overload above plus a top-level subpage, which is written even when empty,
     * whereas sendClickLog omits an empty one.
     */
    fun sendLog(key: String, value: String, page: String, subPage: String, id: String, extras: LinkedList<Pair<String,String>>?) {
        try {
            val obj = UBCObject().apply {
                put("type", key)
                put("value", value)
                put("page", page)
                put("subpage", subPage)
                put(VALUE_VOICE_ROOM_ID, RoomEntity.get().roomId)
                put("game_id", RoomEntity.get().currentGameInfo?.gameId)
                extras?.let { list ->
                    if (list.isNotEmpty()) {
                        list.forEach { item ->
                            if (!TextUtils.isEmpty(item.first) && item.second != null) {
                                put(item.first, item.second)
                            }
                        }
                    }
                }
            }
            Logger.ubc.onEvent(id, obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Calls made while a flow is open are ignored, so the open flow keeps the start from the first
     * call.
     */
    fun beginStayTime() {
        if (sStayTimeFlow != null) {
            return
        }
        sStayTimeFlow = sUBCManager.beginFlow("2748")
    }

    /**
     * Reads the room id, game id, entry, quit info and room type from RoomEntity at call time, so
     * they reflect the room state at that moment. Without an open flow nothing is sent. Any
     * exception is swallowed; if one is thrown before the field is cleared, the flow stays open
     * and beginStayTime does nothing until a later endStayTime succeeds.
     */
    fun endStayTime() {
        try {
            // EmptyStringWhenNull
            val voiceId = RoomEntity.get().roomId ?: ""
            val gameId = RoomEntity.get().currentGameInfo?.gameId ?: ""
            val entry = RoomEntity.get().entry ?: ""
            val quitInfo = RoomEntity.get().quitInfo ?: ""
            val openType = RoomEntity.get().voiceRoomType ?: ""
            sStayTimeFlow?.let {
                val obj = JSONObject()
                obj.put("from", "yiju")
                obj.put("type", "notice")
                obj.put("value", "staytime")
                // The payload always reports page voice_prepare and an empty game_mode.
                obj.put("page", "voice_prepare")
                val extObj = JSONObject()
                extObj.put("voiceroom_id", voiceId)
                extObj.put("game_id", gameId)
                extObj.put("entry", entry)
                extObj.put("game_mode", "")
                extObj.put("quit_info", quitInfo)
                extObj.put("voiceroom_type", openType)
                obj.put("ext", extObj)
                sUBCManager.apply {
                    flowSetValueWithDuration(it, obj.toString())
                    flowEnd(it)
                }
                // Cleared only after the payload is attached and flowEnd has run, so the next
                // beginStayTime can open a new flow.
                sStayTimeFlow = null
            }
        } catch (e: Exception) {
            // donothing
        }
    }

    /**
     * Posts a click event under a fixed id with source yiju. Unlike sendLog, it adds no room or
     * game id. It puts subpage (only when non-empty) and the filtered extras into ext instead of
     * the top level.
     */
    fun sendClickLog(value: String, page: String, subPage: String, extras: LinkedList<Pair<String,String>>?) {
        try {
            val obj = UBCObject().apply {
                put("type", "click")
                put("value", value)
                put("page", page)
                put("source", "yiju")
                if (!TextUtils.isEmpty(subPage)) {
                    ext.put("subpage", subPage)
                }
                extras?.let { list ->
                    if (list.isNotEmpty()) {
                        list.forEach { item ->
                            if (!TextUtils.isEmpty(item.first) && item.second != null) {
                                ext.put(item.first, item.second)
                            }
                        }
                    }
                }
            }
            Logger.ubc.onEvent("2742", obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
