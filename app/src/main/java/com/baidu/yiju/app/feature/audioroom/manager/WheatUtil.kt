/*
 * Sends the seat actions of an audio room to the server and reads seat and role facts about the
 * current user. Each request function takes the room id from the shared RoomEntity singleton and
 * builds an anonymous MVideoRequest with room_id plus fields for that action. It sends the request
 * through MVideoClient and reads the JSON errno field, where zero means success. The outcome goes
 * to an IDataListener or an IWheatCallback, and transport exceptions take the onFailure branch.
 * The class keeps no state of its own, so every function depends on RoomEntity being filled before
 * it is called.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import android.text.TextUtils
import com.baidu.hao123.framework.utils.LogUtils
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import org.json.JSONObject

/**
 * Has no instance members; callers use only the companion functions and the nested callback
 * interface.
 */
class WheatUtil {

    /**
     * Result sink for invite, quitChat, muteMic and kickUserFromRoom. onFail can get a null
     * message when the failure comes from an exception.
     */
    interface IWheatCallback {
        fun onFail(msg: String?)
        fun onSuccess()
    }

    companion object {
        /**
         * Log tag used by every debug line written here.
         */
        const val TAG: String = "WheatUtilLog"

        /**
         * Returns false both when no current user is set and when the user's isOnSeat is false, so
         * a caller cannot tell the two cases apart.
         */
        fun isCurrUserOnline(): Boolean {
            return RoomEntity.get().currentUserInfo?.isOnSeat ?: false
        }

        /**
         * The null-propagating access yields null for a missing user, and null == 1 is false, so a
         * missing user never counts here. The admin check below works the same way with the value
         * 2.
         */
        fun isCurrUserOwner(): Boolean {
            val currUser: BaseUserEntity? = RoomEntity.get().currentUserInfo
            return currUser?.identify == 1
        }

        fun isCurrUserAdmin(): Boolean {
            val currUser: BaseUserEntity? = RoomEntity.get().currentUserInfo
            return currUser?.identify == 2
        }

        /**
         * 加入连麦申请
         */
        fun joinChat(wheatNum: Int, listener: IDataListener?) {
            // With no room id in RoomEntity the function returns at once and never calls the
            // listener, so a caller waiting on the listener gets no callback in that case.
            val roomId: String = RoomEntity.get().roomId ?: return
            val request: MVideoRequest = object : MVideoRequest {
                // The values are captured from this call's arguments. For example, wheatNum 3 in
                // room "r1" gives the pairs room_id=r1 and number=3.
                override fun getParameters(): List<android.util.Pair<String, String>> {
                    val params: MutableList<android.util.Pair<String, String>> = ArrayList()
                    val roomPair = android.util.Pair.create("room_id", roomId)
                    params.add(roomPair)
                    val numberPair = android.util.Pair.create("number", wheatNum.toString())
                    params.add(numberPair)
                    return params
                }

                override fun getApiName(): String {
                    return "audioroom/onseat"
                }
            }

            MVideoClient.getInstance().call(request, object : MVideoCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    // optInt yields 0 when errno is missing or not numeric, so a response without
                    // errno takes the success branch. optString gives an empty string when errmsg
                    // is missing.
                    val errno = jsonObject.optInt("errno")
                    val errmsg = jsonObject.optString("errmsg")
                    if (errno != 0) {
                        listener?.onFailed(errmsg)
                        LogUtils.d(TAG, "joinRoom error code:" + errno + errmsg)
                    } else {
                        // On success the listener gets a plain true, not any data from the
                        // response body.
                        listener?.onSuccess(true)
                        LogUtils.d(TAG, "joinRoom success！")
                    }
                }

                // On a transport exception the listener gets an empty message, while invite and
                // quitChat pass on the exception's own message.
                override fun onFailure(e: Exception) {
                    LogUtils.d(TAG, "joinRoom fail :" + e?.message)
                    listener?.onFailed("")
                }
            })
        }

        /**
         * 邀请用户上麦
         */
        fun invite(user: BaseUserEntity, seatNum: Int, callback: IWheatCallback) {
            // Uses the same room-id guard as joinChat: without a room id the callback is never
            // called.
            val roomId: String = RoomEntity.get().roomId ?: return
            val request: MVideoRequest = object : MVideoRequest {
                override fun getParameters(): List<android.util.Pair<String, String>> {
                    val params: MutableList<android.util.Pair<String, String>> = ArrayList()
                    val roomPair = android.util.Pair.create("room_id", roomId)
                    params.add(roomPair)
                    val numberPair = android.util.Pair.create("number", seatNum.toString())
                    params.add(numberPair)
                    // The user's ext value is sent as it is under the ext key, next to the target
                    // seat number.
                    val userPair = android.util.Pair.create("ext", user.ext)
                    params.add(userPair)
                    return params
                }

                override fun getApiName(): String {
                    return "audioroom/putonseat"
                }
            }

            MVideoClient.getInstance().call(request, object : MVideoCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    // Uses the same errno rule as joinChat: a missing or zero errno goes to
                    // onSuccess, and anything else goes to onFail with the server's errmsg.
                    val errno = jsonObject.optInt("errno")
                    val errmsg = jsonObject.optString("errmsg")
                    if (errno != 0) {
                        callback?.onFail(errmsg)
                        LogUtils.d(TAG, "joinRoom error code:" + errno + errmsg)
                    } else {
                        callback?.onSuccess()
                        LogUtils.d(TAG, "joinRoom success！")
                    }
                }

                override fun onFailure(e: Exception) {
                    LogUtils.d(TAG, "joinRoom fail :" + e?.message)
                    // The callback gets the exception message as is, which may be null.
                    callback?.onFail(e.message)
                }
            })
        }

        /**
         * 退出连麦
         */
        fun quitChat(isManual: Boolean, wheatNum: Int, callback: IWheatCallback) {
            // Without a room id the function returns early and neither callback method runs.
            val roomId: String = RoomEntity.get().roomId ?: return
            val request: MVideoRequest = object : MVideoRequest {
                // Only room_id is put into this request.
                override fun getParameters(): List<android.util.Pair<String, String>> {
                    val params: MutableList<android.util.Pair<String, String>> = ArrayList()
                    val roomPair = android.util.Pair.create("room_id", roomId)
                    params.add(roomPair)
                    return params
                }

                override fun getApiName(): String {
                    return "audioroom/offseat"
                }
            }

            MVideoClient.getInstance().call(request, object : MVideoCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    val errno = jsonObject.optInt("errno")
                    val errmsg = jsonObject.optString("errmsg")
                    if (errno != 0) {
                        callback?.onFail(errmsg)
                        LogUtils.d(TAG, "offseat error code:" + errno + errmsg)
                    } else {
                        callback?.onSuccess()
                        LogUtils.d(TAG, "offseat success！")
                    }
                }

                override fun onFailure(e: Exception) {
                    LogUtils.d(TAG, "offseat fail :" + e?.message)
                    callback?.onFail(e.message)
                }
            })
        }

        /**
         * 是否开启喇叭
         */
        fun muteSpeaker(isMute: Boolean) {
        }

        /**
         * 操作自己麦
         */
        fun muteMic(isMute: Boolean, callback: IWheatCallback) {
            RoomEntity.get().appExtension
        }

        /**
         * 踢出麦位
         */
        fun kickOffChat(ext: String, listener: IDataListener?) {
            // Names the target user only by the ext string, with no seat number, and returns early
            // without a listener call when there is no room id.
            val roomId: String = RoomEntity.get().roomId ?: return
            val request: MVideoRequest = object : MVideoRequest {
                override fun getParameters(): List<android.util.Pair<String, String>> {
                    val params: MutableList<android.util.Pair<String, String>> = ArrayList()
                    val roomPair = android.util.Pair.create("room_id", roomId)
                    params.add(roomPair)
                    val userPair = android.util.Pair.create("ext", ext)
                    params.add(userPair)
                    return params
                }

                override fun getApiName(): String {
                    return "audioroom/putoffseat"
                }
            }

            MVideoClient.getInstance().call(request, object : MVideoCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    val errno = jsonObject.optInt("errno")
                    val errmsg = jsonObject.optString("errmsg")
                    if (errno != 0) {
                        listener?.onFailed(errmsg)
                        LogUtils.d(TAG, "kickOff error code:" + errno + errmsg)
                    } else {
                        listener?.onSuccess(true)
                        LogUtils.d(TAG, "kickOff success！")
                    }
                }

                // A transport exception gives the listener a fixed network-timeout message instead
                // of the exception text, so the UI always gets something to show.
                override fun onFailure(e: Exception) {
                    LogUtils.d(TAG, "kickOff fail :" + e?.message)
                    listener?.onFailed("网络连接超时，请检查网络设置")
                }
            })
        }

        /**
         * 踢出房间
         */
        fun kickUserFromRoom(ext: String, callback: IWheatCallback) {
            // Without a room id neither callback method runs.
            val roomId: String = RoomEntity.get().roomId ?: return
            // Hands the work to AudioRoomDataManager.kickOutRoom and turns its IDataListener
            // result into IWheatCallback calls. The success data is dropped.
            AudioRoomDataManager.kickOutRoom(roomId, ext, object : IDataListener {
                override fun onSuccess(data: Any) {
                    LogUtils.d(TAG, "kickUserFromRoom success")
                    callback.onSuccess()
                }

                override fun onFailed(errmsg: String) {
                    LogUtils.d(TAG, "kickUserFromRoom Failed false" + errmsg)
                    callback.onFail(errmsg)
                }
            })
        }

        /**
         * 换麦
         */
        fun changeSeat(roomId: String?, seatNumber: Int?, listener: IDataListener?) {
            // Unlike the other request functions, this one takes roomId from the caller instead of
            // RoomEntity and has no guard. A null roomId is stored in the pair as it is, and a
            // null seatNumber becomes the string "null" through toString.
            val request: MVideoRequest = object : MVideoRequest {
                override fun getParameters(): List<android.util.Pair<String, String>> {
                    val params: MutableList<android.util.Pair<String, String>> = ArrayList()
                    val roomPair = android.util.Pair.create<String, String>("room_id", roomId)
                    params.add(roomPair)
                    val numberPair = android.util.Pair.create("number", seatNumber.toString())
                    params.add(numberPair)
                    return params
                }

                override fun getApiName(): String {
                    return "audioroom/changeseat"
                }
            }

            MVideoClient.getInstance().call(request, object : MVideoCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    val errno = jsonObject.optInt("errno")
                    val errmsg = jsonObject.optString("errmsg")
                    if (errno != 0) {
                        listener?.onFailed(errmsg)
                        LogUtils.d(TAG, "changeSeat Failed $errno$errmsg")
                    } else {
                        listener?.onSuccess(true)
                        LogUtils.d(TAG, "changeSeat success")
                    }
                }

                // As in kickOffChat, a transport exception reports the fixed network-timeout
                // message.
                override fun onFailure(e: Exception) {
                    LogUtils.d(TAG, "changeSeat Failed ${e?.message}")
                    listener?.onFailed("网络连接超时，请检查网络设置")
                }
            })
        }

        /**
         * 关闭打开某个麦
         */
        fun operateClosedWheat(seatNumber: Int, type: Int) {
            // The outcome of this call is only logged, because the function takes no listener or
            // callback, so callers learn nothing about success or failure.
            val roomId: String = RoomEntity.get().roomId ?: return
            val request: MVideoRequest = object : MVideoRequest {
                override fun getParameters(): List<android.util.Pair<String, String>> {
                    val params: MutableList<android.util.Pair<String, String>> = ArrayList()
                    val roomPair = android.util.Pair.create("room_id", roomId)
                    params.add(roomPair)
                    val numberPair = android.util.Pair.create("number", seatNumber.toString())
                    params.add(numberPair)
                    // type is sent as its decimal string next to the seat number. For seat 2 with
                    // type 1 the pairs are number=2 and type=1.
                    val typePair = android.util.Pair.create("type", type.toString())
                    params.add(typePair)
                    return params
                }

                override fun getApiName(): String {
                    return "audioroom/setmuteseat"
                }
            }

            // Both branches only write a debug line, so the server's result does not reach any
            // caller.
            MVideoClient.getInstance().call(request, object : MVideoCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    val errno = jsonObject.optInt("errno")
                    val errmsg = jsonObject.optString("errmsg")
                    if (errno != 0) {
                        LogUtils.d(TAG, "operateClosedWheat error code:" + errno + errmsg)
                    } else {
                        LogUtils.d(TAG, "operateClosedWheat success！")
                    }
                }

                override fun onFailure(e: Exception) {
                    LogUtils.d(TAG, "operateClosedWheat fail :" + e?.message)
                    e.message
                }
            })
        }

        /**
         * Scans RoomEntity's seat list in order and returns the number of the first seat whose
         * user's uk equals uk. TextUtils.equals treats two nulls as equal, so a null uk matches
         * the first seat with no user or with a user whose uk is null. If nothing matches, the
         * result is 0. For example, seats 1 to 3 with users whose uk values are a, b and c give 2
         * for "b" and 0 for "z".
         */
        fun getWheatNumber(uk: String?): Int? {
            // size holds the last index. For an empty list it is -1, and 0..-1 is an empty range,
            // so the loop is skipped and 0 is returned.
            val size = RoomEntity.get().wheatList.size - 1
            for (i in 0..size) {
                // An entry that is not a SeatEntity throws ClassCastException.
                val item: SeatEntity = RoomEntity.get().wheatList[i]
                item.let {
                    val user = it.user
                    // Comparing through user?.uk avoids a null dereference on seats that have no
                    // user.
                    if (TextUtils.equals(user?.uk, uk)) {
                        return it.number
                    }
                }
            }
            return 0
        }
    }
}
