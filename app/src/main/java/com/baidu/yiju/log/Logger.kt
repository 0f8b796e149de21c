/*
 * Holds the field names and string values used for analytics events, plus the companion helpers
 * that send them. Each helper builds a fresh UBCObject, puts type, value and page at the top
 * level, and adds its own extra fields to the object's ext part. It then hands the object to the
 * lazily resolved UBCManager under the caller's event id. A JSONException while building or
 * sending is printed and that event is dropped. The open subclass LoginLogger reuses the constants
 * and ubc from the companion object.
 */
package com.baidu.yiju.log

import android.text.TextUtils
import android.util.Pair
import com.baidu.pyramid.runtime.service.ServiceManager
import com.baidu.ubc.UBCManager
import java.text.DecimalFormat
import java.util.LinkedList
import org.json.JSONException

/**
 * @Description 统计
 */
open class Logger {
    /**
     * Every member sits in the companion object, so callers write Logger.sendUbcLog(...) with no
     * instance, and LoginLogger reaches ubc and the keys without qualifying them.
     */
    companion object {

        /**
         * KEY_TYPE, KEY_VALUE and KEY_PAGE are put at the top level by every send helper here;
         * KEY_SOURCE is added only by the four-argument sendUbcLog and by LoginLogger.
         */
        const val KEY_TYPE = "type"

        const val KEY_VALUE = "value"

        const val KEY_PAGE = "page"

        const val KEY_SOURCE = "source"

        /**
         * Of the KEY_EXT_ keys, banner_id, subpage and gameroom_id are written into the ext part
         * by sendBannerUbcLog, sendNewsUbcLog and the five-argument sendUbcLog respectively.
         */
        const val KEY_EXT_BANNER_ID = "banner_id"

        const val KEY_EXT_SUBPAGE = "subpage"

        const val KEY_EXT_STATUS = "status"

        const val KEY_EXT_ID = "id"

        /**
         * Spelled gameId, unlike KEY_GAME_ID below, which is game_id; the six-argument
         * sendNewsUbcLog writes KEY_GAME_ID, so the two keys land under different names.
         */
        const val KEY_EXT_GAME_ID = "gameId"

        const val KEY_EXT_GAMEROOM_ID = "gameroom_id"

        const val KEY_EXT_TIPS_TYPE = "tips_type"

        const val KEY_EXT_NID = "nid"

        /**关联房间id*/
        const val KEY_VOICEROOM_ID = "voiceroom_id"

        /**关联房间类型*/
        const val KEY_ROOM_TYPE = "voiceroom_type"

        /**房间类型*/
        const val KEY_GAME_MODE = "game_mode"

        const val KEY_FROM = "from"

        /**游戏标识*/
        const val KEY_GAME_ID = "game_id"

        /**来源标识*/
        const val VALUE_SOURCE_YIJU = "yiju"

        /**我的页面*/
        const val PAGE_MY = "my"

        /**个人资料页*/
        const val PAGE_MY_USERINFO = "my_userinfo"

        /**添加好友页*/
        const val PAGE_ADDFRIEND = "addfriend"

        /**消息页面*/
        const val PAGE_MESSAGE = "message"

        /**等级说明页面*/
        const val PAGE_LEVEL = "level"

        /**我的好友页面*/
        const val PAGE_MYFRIEND = "myfriend"

        /**新的朋友页面*/
        const val PAGE_NEWFRIEND = "newfriend"

        /**单聊消息页面*/
        const val PAGE_SINGLECHAT = "singlechat"

        /**群聊消息页面*/
        const val PAGE_GROUPCHAT = "groupchat"

        /**游戏首页*/
        const val PAGE_INDEX = "index"

        /**热门房间*/
        const val PAGE_HOT_ROOM = "hotroom"

        /**一起玩页面*/
        const val PAGE_PLAYTOGETHER = "playtogether"

        /**游戏广场*/
        const val PAGE_PLAYGAME = "playgame"

        /**群游戏页面*/
        const val PAGE_GROUPPLAY = "groupplay"

        /**群游戏添加好友页面*/
        const val PAGE_RECOMMENDFRIEND = "recommendfriend"

        /**推荐分享弹框页面*/
        const val PAGE_SHARE_WINDOW = "sharewindow"

        /**活动Tab点击*/
        const val VALUE_ACTIVITY_CLK = "activity_clk"

        /**添加好友页面搜索框点击*/
        const val VALUE_ADDFRIEND_SEARCH_CLK = "search_clk"

        /**添加好友页面我的名片点击*/
        const val VALUE_ADDFRIEND_MYCARD_CLK = "mycard_clk"

        /**添加好友页面扫一扫点击*/
        const val VALUE_ADDFRIEND_SCAN_CLK = "scan_clk"

        /**添加好友页面扫一扫图标显示*/
        const val VALUE_ADDFRIEND_SCANICON_SHOW = "page_show"

        /**游戏推荐位运营banner一级点击*/
        const val VALUE_BANNER_CLK = "banner_clk"

        /**游戏推荐位运营banner一级显示*/
        const val VALUE_BANNER_DISPLAY = "banner_display"

        /**实名认证显示*/
        const val VALUE_RENZHENG_DISPLAY = "renzheng_display"

        /**实名认证点击*/
        const val VALUE_RENZHENG_CLK = "renzheng_clk"

        /**实名认证取消点击*/
        const val VALUE_RENZHENG_CANCEL_CLK = "renzheng_cancel_clk"

        /**等级冒泡图标点击*/
        const val VALUE_LEVELICON_CLK = "levelicon_clk"

        /**等级冒泡弹层显示*/
        const val VALUE_LEVELPOP_SHOW = "levelpop_show"

        /**消息tab点击*/
        const val VALUE_MSG_TAB_CLK = "msg_tab_clk"

        /**消息tab访问*/
        const val VALUE_MSG_TAB_ACCESS = "msg_tab_access"

        /**
         * The message-tab values from here to VALUE_MSG_QUICKADD_DISPLAY come in pairs by name, a
         * _clk value with an _access or _display value; which TYPE_ constant goes with each is
         * left to the caller.
         */
        const val VALUE_MSG_CHAT_CLK = "msg_chat_clk"

        const val VALUE_MSG_CHAT_ACCESS = "msg_chat_access"

        const val VALUE_MSG_MEET_CLK = "msg_meet_clk"

        const val VALUE_MSG_MEET_ACCESS = "msg_meet_access"

        const val VALUE_MSG_ADD_CLK = "msg_add_clk"

        const val VALUE_MSG_ADD_DISPLAY = "msg_add_display"

        const val VALUE_MSG_JOIN_CLK = "msg_join_clk"

        const val VALUE_MSG_JOIN_DISPLAY = "msg_join_display"

        const val VALUE_MSG_QUICKADD_CLK = "msg_quickadd_clk"

        const val VALUE_MSG_QUICKADD_DISPLAY = "msg_quickadd_display"

        /**消息tab加号点击*/
        const val VALUE_MSG_ADDICON_CLK = "addicon_clk"

        /**消息tab添加好友icon点击*/
        const val VALUE_MSG_ADDFRIENDICON_CLK = "addfriendicon_clk"

        /**消息tab添加好友icon显示*/
        const val VALUE_MSG_ADDFRIENDICON_SHOW = "addfriendicon_show"

        /**消息tab好友icon点击*/
        const val VALUE_MSG_FRIENDICON_CLK = "friendicon_clk"

        /**消息tab扫一扫点击*/
        const val VALUE_MSG_SCANICON_CLK = "scanicon_clk"

        /**消息tab扫一扫显示*/
        const val VALUE_MSG_SCANICON_SHOW = "scanicon_show"

        /**进入群组显示*/
        const val VALUE_MSG_GROUPCHAT_SHOW = "groupchat_show"

        /*群组等人*/
        const val VALUE_MSG_GROUPPOPUP_DISPLAY = "grouppopup_display"

        /**群组等人点击*/
        const val VALUE_MSG_GROUPMORE_CLK = "groupmore_clk"

        /**群组一起玩点击*/
        const val VALUE_MSG_GROUPPLAY_CLK = "groupplay_clk"

        /**单聊消息显示*/
        const val VALUE_MSG_SINGLECHAT_SHOW = "singlechat_show"

        /**群聊一起玩显示*/
        const val VALUE_MSG_POPUPCHOICE_SHOW = "popupchoice_show"

        const val VALUE_MSG_POPUPDATE_SHOW = "popupdate_show"

        /**群聊一起玩加入点击*/
        const val VALUE_MSG_POPUPJOIN_CLK = "popupjoin_clk"

        /**群聊一起玩更多分享点击*/
        const val VALUE_MSG_PLAYMORE_CLK = "playmore_clk"

        /**群聊一起玩卡片点击*/
        const val VALUE_MSG_PLAYCARD_CLK = "playcard_clk"

        /**群聊一起玩关闭点击*/
        const val VALUE_MSG_POPUPCLOSE_CLK = "popupclose_clk"

        /**好友头像点击*/
        const val VALUE_FRIENDAVATER_CLK = "friendavater_clk"

        /**好友加号更多点击*/
        const val VALUE_FRIENDMORE_CLK = "friendmore_clk"

        /**群聊加号更多点击*/
        const val VALUE_GROUPCHAT_CLK = "groupchat_clk"

        /**好友完成点击*/
        const val VALUE_MSG_FRIENDCOMPLETE_CLICK = "friendcomplete_click"

        /**好友完成点击*/
        const val VALUE_MSG_FRIENDFINISH_CLK = "friendfinish_clk"

        /**创建群组卡片点击*/
        const val VALUE_MSG_CREATEGROUPBTN_CLICK = "creategroupbtn_click"

        /**群聊分享点击*/
        const val VALUE_MSG_SHAREMSG_CLK = "sharemsg_clk"

        /**群聊空间狼人杀卡片点击*/
        const val VALUE_MSG_SPACEWEREWOLF_CLK = "spacewerewolf_clk"

        /**群聊你画我猜卡片点击*/
        const val VALUE_MSG_DRAWGUESS_CLK = "drawguess_clk"

        /**群聊一起玩加更多点击*/
        const val VALUE_MSG_RECOMMENDMORE_CLK = "recommendmore_clk"

        /**群聊创建显示*/
        const val VALUE_MSG_CREATEGROUP_SHOW = "creategroup_show"

        /**群聊创建点击*/
        const val VALUE_MSG_CREATEGROUP_CLICK = "creategroup_click"

        /*群聊邀请好友点击*/
        const val VALUE_MSG_INVITEFRIEND_CLICK = "invitefriend_click"

        /**群游戏加入点击*/
        const val VALUE_GROUPPLAYJOIN_CLK = "groupplayjoin_clk"

        const val VALUE_GROUPPLAY_SHOW = "groupplay_show"

        const val VALUE_GROUPPOPUP_SHOW = "grouppopup_show"

        /**操作类型，曝光*/
        const val TYPE_DISPLAY = "display"

        /**操作类型，点击*/
        const val TYPE_CLICK = "click"

        /**操作类型，访问*/
        const val TYPE_ACCESS = "access"

        /**游戏标签页点击*/
        const val VALUE_ROOM_TYPE_CLK = "roomtype_clk"

        /**热门房间标识*/
        const val SUBPAGE_MEET = "meet"

        /**弹窗标识*/
        const val SUBPAGE_POPUP = "popup"

        /**交友房间标识*/
        const val SUBPAGE_CHAT = "chat"

        const val VALUE_QUICKMATCH_CLK = "quickmatch_clk"

        const val VALUE_MODE_CLK = "mode_clk"

        const val VALUE_COURSE_CLK = "course_clk"

        const val VALUE_RANK_CLK = "rank_clk"

        const val VALUE_SETROOM_CLK = "setroom_clk"

        const val VALUE_CREATEROOM_CLK = "createroom_clk"

        const val VALUE_FEEDBACK_CLK = "feedback_clk"

        const val VALUE_SEARCHROOM_CLK = "searchroom_clk"

        const val VALUE_TASK_CLK = "task_clk"

        const val VALUE_QUICK_JOIN_CLK = "quickjoin_clk"

        const val VALUE_HOT_ROOM_CLK = "hotroom_clk"

        const val VALUE_ALL_ROOM_CHECK_CLK = "allroom_check_clk"

        const val VALUE_RECOMMEND_AVATAR_CLK = "recommendavatar_clk"

        const val VALUE_RECOMMEND_USER_CLK = "recommenduser_clk"

        const val VALUE_PLAY_JOIN_CLK = "playjoin_clk"

        const val VALUE_PLAY_TOGETHER_QUICKADD_CLK = "quickadd_clk"

        const val VALUE_GROUPGAME_CLK = "groupgame_clk"

        /*离开房间前弹窗-点击取消*/
        const val VALUE_CANCEL_CLK = "cancel_clk"

        /*离开房间前弹窗-点击继续换游戏*/
        const val VALUE_CHANGEGAME_CLK = "changegame_clk"

        /*离开房间前弹窗-点击继续离开房间*/
        const val VALUE_CANCELGAME_CLK = "cancelgame_clk"

        /*hotroom加入房间弹窗显示*/
        const val VALUE_HOTROOM_JOIN_DISPLAY = "hotroom_join_display"

        /*hotroom加入房间弹窗确认点击*/
        const val VALUE_HOTROOM_JOIN_CLK = "hotroom_join_clk"

        /**hot_room弹窗刷新点击*/
        const val VALUE_HOTROOM_REFRESH_CLK = "hotroom_refresh_clk"

        const val VALUE_PLAY_USER_CLK = "playuser_clk"

        /** 个人主页点击 */
        const val VALUE_PERSONINFO_CLK = "personinfo_clk"

        /** 查看更多banner点击 */
        const val VALUE_MORE_ICON_CLK = "moreicon_clk"

        /** 底部tab点击 */
        const val VALUE_MY_TAB_CLK = "my_tab_clk"

        /** 底部tab访问 */
        const val VALUE_MY_TAB_ACCESS = "my_tab_access"

        /** 底部tab点击 */
        const val VALUE_INDEX_TAB_CLK = "index_tab_clk"

        /** 底部tab访问 */
        const val VALUE_INDEX_TAB_ACCESS = "index_tab_access"

        /** mydraw入口点击 */
        const val VALUE_MY_DRAW_CLK = "mydraw_clk"

        /** mydraw入口显示 */
        const val VALUE_MY_DRAW_SHOW = "mydraw_show"

        /** 积分点击 */
        const val VALUE_SOCREDETAIL_CLK = "socredetail_clk"

        /** 游戏市场点击 */
        const val VALUE_MARKET_CLK = "market_clk"

        /**
         * The next value, page_show, is the same string as VALUE_ADDFRIEND_SCANICON_SHOW, and
         * VALUE_MYFRIEND_ADDFRIENDICON_CLK repeats VALUE_MSG_ADDFRIENDICON_CLK, so only other
         * fields such as page can tell such events apart.
         */
        const val VALUE_SEEMORE_CLK = "seemore_clk"

        /** 我的好友页面打开 */
        const val VALUE_MYFRIEND_PAGE_SHOW = "page_show"

        /** 我的好友新的朋友点击 */
        const val VALUE_MYFRIEND_NEWFRIEND_CLK = "newfriend_clk"

        /** 添加好友icon点击 */
        const val VALUE_MYFRIEND_ADDFRIENDICON_CLK = "addfriendicon_clk"

        /** 新的朋友推荐好友添加好友点击 */
        const val VALUE_RECOMMEND_ADD_FRIEND_CLK = "recommendaddfriend_clk"

        /** 新的朋友点击添加好友点击 */
        const val VALUE_MSG_RECOMMEND_ADD_FRIEND_CLK = "addfriend_clk"

        /** 使用过邀请游戏-取消 */
        const val VALUE_INVITE_REFUSE_CLICK = "invite_refuse_click"

        /** 使用过邀请游戏-确认 */
        const val VALUE_INVITE_ONE_GAME_CLICK = "invite_one_game_click"

        /**
         * Sends one event with type, value, page and the fixed source yiju under the given event
         * id. A JSONException while filling or sending is printed and the event is lost. Any other
         * exception, including a failed ubc lookup, reaches the caller.
         */
        fun sendUbcLog(type: String, value: String, page: String, id: String) {
            try {
                val obj = UBCObject()
                obj.put(KEY_TYPE, type)
                obj.put(KEY_VALUE, value)
                obj.put(KEY_PAGE, page)
                obj.put(KEY_SOURCE, VALUE_SOURCE_YIJU)
                // Every helper ends here, and the first call from any of them triggers the lazy
                // ubc lookup.
                ubc.onEvent(id, obj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Sets the same top-level fields as the four-argument overload but without source, and
         * adds gameRoomId to ext under gameroom_id.
         */
        fun sendUbcLog(type: String, value: String, page: String, id: String, gameRoomId: String) {
            try {
                val obj = UBCObject()
                obj.put(KEY_TYPE, type)
                obj.put(KEY_VALUE, value)
                obj.put(KEY_PAGE, page)
                obj.ext.put(KEY_EXT_GAMEROOM_ID, gameRoomId)
                ubc.onEvent(id, obj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Adds bannerId to ext under banner_id; like the other extended helpers, it sets no source
         * field.
         */
        fun sendBannerUbcLog(type: String, value: String, page: String, id: String, bannerId: String) {
            try {
                val obj = UBCObject()
                obj.put(KEY_TYPE, type)
                obj.put(KEY_VALUE, value)
                obj.put(KEY_PAGE, page)
                obj.ext.put(KEY_EXT_BANNER_ID, bannerId)
                ubc.onEvent(id, obj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Adds subpage to ext; the overloads below build the same object and also add a game id or
         * arbitrary pairs.
         */
        fun sendNewsUbcLog(type: String, value: String, page: String, id: String, subpage: String) {
            try {
                val obj = UBCObject()
                obj.put(KEY_TYPE, type)
                obj.put(KEY_VALUE, value)
                obj.put(KEY_PAGE, page)
                obj.ext.put(KEY_EXT_SUBPAGE, subpage)
                ubc.onEvent(id, obj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Adds both subpage and gameId to ext, with gameId stored under game_id.
         */
        fun sendNewsUbcLog(type: String, value: String, page: String, id: String, subpage: String, gameId: String) {
            try {
                val obj = UBCObject()
                obj.put(KEY_TYPE, type)
                obj.put(KEY_VALUE, value)
                obj.put(KEY_PAGE, page)
                obj.ext.put(KEY_EXT_SUBPAGE, subpage)
                obj.ext.put(KEY_GAME_ID, gameId)
                ubc.onEvent(id, obj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Adds subpage and then each usable pair from linkList to ext, in the list's order; a null
         * or empty list sends just the subpage.
         */
        fun sendNewsUbcLog(type: String, value: String, page: String, id: String, subpage: String, linkList: LinkedList<Pair<String, String>>?) {
            try {
                val obj = UBCObject()
                obj.put(KEY_TYPE, type)
                obj.put(KEY_VALUE, value)
                obj.put(KEY_PAGE, page)
                obj.ext.put(KEY_EXT_SUBPAGE, subpage)
                if (linkList != null && linkList.size > 0) {
                    for (pair in linkList) {
                        // A pair is skipped when its key is null or empty or its value is null;
                        // for [("nid","9"), ("","x"), ("id",null)] only nid=9 is added.
                        if (!TextUtils.isEmpty(pair.first) && pair.second != null) {
                            obj.ext.put(pair.first, pair.second)
                        }
                    }
                }
                ubc.onEvent(id, obj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Reports time spent in the game room under a fixed event id, with type notice, value
         * playtime and page gameroom, plus the raw startTime and endTime. The caller supplies all
         * three numbers, and none is checked against the others.
         */
        fun sendGamePageTimeLog(playTime: Long, startTime: Long, endTime: Long) {
            try {
                // The #.### pattern keeps up to three decimals and drops trailing zeros, using the
                // default locale's decimal separator.
                val decimalFormat = DecimalFormat("#.###")
                val obj = UBCObject()
                obj.put(KEY_TYPE, "notice")
                obj.put(KEY_VALUE, "playtime")
                obj.put(KEY_PAGE, "gameroom")
                obj.put("is_dura ", 1)
                // playTime is divided by 1000 and sent as a string: 12345 becomes "12.345", 1500
                // becomes "1.5" and 2000 becomes "2". A whole number divided by 1000 has at most
                // three decimals, so the pattern only trims and does not round away digits.
                obj.put("duration", decimalFormat.format(playTime.toDouble() / 1000))
                obj.put("starttime", startTime)
                obj.put("endtime", endTime)
                ubc.onEvent("2748", obj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Get ubc reference.
         *
         * @return the ubc reference
         */
        val ubc: UBCManager by lazy {
            // Resolved from ServiceManager on first access and cached by lazy, which by default
            // synchronizes that first lookup. If the service is missing or is not a UBCManager,
            // the cast throws and nothing is cached, so the next access tries again.
            ServiceManager.getService(UBCManager.SERVICE_REFERENCE) as UBCManager
        }
    }
}
