/*
 * Wraps the audio-room server endpoints behind one stateless object, so screens can request
 * actions without handling HTTP or JSON themselves. Each method builds an anonymous MVideoRequest
 * that supplies an API name and a parameter list captured from the method's arguments, then hands
 * it to MVideoClient together with an anonymous MVideoCallback. Every callback except the one in
 * getRefuseRecovery follows the same path: a non-zero errno goes to IDataListener.onFailed with
 * the server's errmsg, and a transport failure goes to onFailed with one fixed timeout message. On
 * success, the payload passed to onSuccess differs by endpoint: the whole response, its data
 * object, a single string, a parsed list or a Boolean. No state is kept between calls, so calls
 * may be made in any order.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import android.text.TextUtils
import android.util.Base64
import android.util.Pair
import com.baidu.yiju.app.feature.audioroom.entity.RoomAgreementEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomModeEntity
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import org.json.JSONObject

/**
 * Holds no fields, so concurrent calls share nothing here; any shared room state lives in the
 * entity classes that some responses are parsed into.
 */
object AudioRoomDataManager {

    /**
     * Uploads an image as Base64 text to the audioroom directory and reports the resulting URL
     * string to the listener.
     */
    fun uploadCover(bytes: ByteArray, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                // Base64.DEFAULT inserts line breaks into long output, so the server receives
                // wrapped Base64 text.
                val encodeString = Base64.encodeToString(bytes, Base64.DEFAULT)
                // An empty byte array encodes to an empty string, so the request is sent with no
                // parameters at all rather than with an empty image field.
                if (!TextUtils.isEmpty(encodeString)) {
                    parameters.add(Pair.create("image", encodeString))
                    parameters.add(Pair.create("dir", "audioroom"))
                }
                return parameters
            }

            override fun getApiName(): String?{
                return "upload/image"
            }
        }
        // The callback is the only path back to the caller; the listener is optional, and a null
        // listener simply drops the outcome.
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                // optInt returns 0 when errno is absent, so a response with no errno field is
                // handled as a success.
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                // Any non-zero errno, for example 1 or -1, ends here and forwards the server's
                // errmsg text unchanged; optString turns a missing errmsg into an empty string.
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                try {
                    val jsonObject = json.getJSONObject("data") ?: return
                    // A response whose data object has no url reaches onSuccess as an empty
                    // string, not as a failure.
                    val url = jsonObject.optString("url")
                    listener?.onSuccess(url)
                } catch (e: Exception) {
                    // Parse errors are routed through the same handler as network errors, so the
                    // listener sees the generic timeout text instead of the exception.
                    onFailure(e)
                }
            }

            override fun onFailure(exception: Exception) {
                // The message is fixed, so the listener cannot tell a timeout apart from other
                // transport or parsing failures.
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Creates a room and passes the server's data object to onSuccess; the caller reads the new
     * room's details from it.
     */
    fun createRoom(icon: String?, name: String?, gameId: String?, roomMode: Int, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                // Name, icon and mode are always sent, even when name or icon is null.
                parameters.add(Pair.create("name", name))
                parameters.add(Pair.create("icon", icon))
                parameters.add(Pair.create("room_mode", roomMode.toString()))
                // game_id is optional: a null or empty gameId leaves the key out of the request
                // entirely.
                if (!TextUtils.isEmpty(gameId)) {
                    parameters.add(Pair.create("game_id", gameId))
                }
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/createroom"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                val jsonObject = json.getJSONObject("data") ?: return
                // Unlike uploadCover, this handler has no try/catch around reading data.
                listener?.onSuccess(jsonObject)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Joins a room and passes the full response, including errno, to onSuccess rather than only
     * its data object.
     */
    fun joinRoom(roomId: String?, listener: IDataListener?) {
        // A null or empty roomId returns before any request is made, and the listener is never
        // called, so callers get no callback in that case.
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                // need_push_url is always "1" for this endpoint.
                parameters.add(Pair.create("need_push_url", "1"))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/joinroom"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }

                listener?.onSuccess(json)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Leaves a room; it follows the same guard and callback pattern as joinRoom, with only room_id
     * sent.
     */
    fun leaveRoom(roomId: String?, listener: IDataListener?) {
        // As in joinRoom, an empty roomId makes the call a silent no-op with no listener callback.
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/leaveroom"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                listener?.onSuccess(json)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Removes a member from a room; ext is passed through to the server as given, and the full
     * response goes to onSuccess.
     */
    fun kickOutRoom(roomId: String?, ext: String?, listener: IDataListener?) {
        // Both roomId and ext must be non-empty; if either is null or empty, nothing is sent and
        // the listener is not called.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(ext)) {
            return
        }
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("ext", ext))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/kickoutroom"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                listener?.onSuccess(json)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Fetches the selectable room modes and delivers them as an ArrayList of RoomModeEntity.
     */
    fun getModeList(listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                return emptyList()
            }

            override fun getApiName(): String?{
                return "audioroom/availableroommodelist"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                try {
                    // The nested lets mean onSuccess runs only when data contains a list array; if
                    // the array is absent, the listener gets neither success nor failure.
                    val jsonObject = json.getJSONObject("data")
                    jsonObject?.let {
                        val jsonArray = it.optJSONArray("list")
                        jsonArray?.let { array ->
                            val list = ArrayList<RoomModeEntity>()
                            val length = array.length()
                            // Elements are parsed in server order. An empty array yields onSuccess
                            // with an empty list, and an element that is not an object throws and
                            // ends in the catch below.
                            for (i in 0 until length) {
                                val entity = RoomModeEntity.parseData(array.getJSONObject(i))
                                list.add(entity)
                            }
                            // Called once, after every element has parsed; a failure on any
                            // element discards the entries parsed before it.
                            listener?.onSuccess(list)
                        }
                    }
                } catch (e: Exception) {
                    // The try also covers listener.onSuccess, so an exception thrown inside the
                    // listener also ends in onFailed with the generic text.
                    onFailure(e)
                }
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Requests a generated room name and passes data.name to the listener as a string, which is
     * empty when the field is absent.
     */
    fun getRandomTitle(listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                return emptyList()
            }

            override fun getApiName(): String?{
                return "audioroom/roomname"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                try {
                    val jsonObject = json.getJSONObject("data") ?: return
                    val name = jsonObject.optString("name")
                    listener?.onSuccess(name)
                } catch (e: Exception) {
                    onFailure(e)
                }
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Fetches the recovery-dialog response and passes the whole JSON, unparsed, to the listener.
     */
    fun getRecovery(listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                return emptyList()
            }

            override fun getApiName(): String?{
                return "audioroom/recoverydialog"
            }
        }

        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                try {
                    // Only the listener call is inside the try, so the catch handles exceptions
                    // thrown by the listener itself.
                    listener?.onSuccess(json)
                } catch (e: Exception) {
                    onFailure(e)
                }
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Sends the refuse-recovery request without a listener; the caller learns nothing about
     * whether it succeeded.
     */
    fun getRefuseRecovery() {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                return emptyList()
            }

            override fun getApiName(): String?{
                return "audioroom/refuserecovery"
            }
        }
        // Both callback bodies are empty, so the response and any transport failure are both
        // discarded.
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {

            }

            override fun onFailure(exception: Exception) {

            }
        })
    }

    /**
     * Loads a room's details. Unlike joinRoom, it sends room_id even when roomId is null or empty.
     */
    fun getRoomInfo(roomId: String?, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/roominfo"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                val jsonObject = json.getJSONObject("data") ?: return
                // The data object is handed to RoomEntity.get().parseData before the listener
                // runs, so the parsing has already happened by the time onSuccess is called.
                RoomEntity.get().parseData(jsonObject)
                // The full response is passed on, not the data object that was just parsed.
                listener?.onSuccess(json)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Loads a user card for one member of a room, identified by ext, and passes the data object to
     * onSuccess.
     */
    fun getUserInfo(roomId: String?, ext: String?, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("ext", ext))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/usercard"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                val jsonObject = json.getJSONObject("data") ?: return
                // The caller receives the raw data JSONObject and parses the card fields itself.
                listener?.onSuccess(jsonObject)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Sends a room collect request of the given type; the full response goes to onSuccess.
     */
    fun collect(roomId: String?, type: String?, listener: IDataListener?) {
        // Both roomId and type are required; an empty value returns silently without a listener
        // callback.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(type)) {
            return
        }
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("type", type))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/roomcollect"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                listener?.onSuccess(json)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Changes a room's mode and reports onSuccess(true) once the server accepts it.
     */
    fun setRoomMode(roomId: String?, entity: RoomModeEntity, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                // roomMode is sent as its decimal string, for example 2 becomes "2".
                parameters.add(Pair.create("room_mode", entity.roomMode.toString()))
                // the game id is only sent for the game room mode (2)
                if (entity.gameInfo != null && entity.roomMode == 2) {
                    // When roomMode is 2 but gameInfo is null, the request goes out with no
                    // game_id. For any other mode, a gameInfo that is present is still left out.
                    parameters.add(Pair.create("game_id", entity.gameInfo.gameId))
                }

                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/setroommode"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                // The Boolean is a constant true; it carries no data from the response.
                listener?.onSuccess(true)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Applies or removes a ban on the member identified by ext, depending on type.
     */
    fun setUserBan(roomId: String?, ext: String?, type: String?, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("ext", ext))
                parameters.add(Pair.create("type", type))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/setban"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                // The result is derived from the request, not the response: type "1" gives true,
                // while "0", any other text or null gives false. This lets the caller tell which
                // state it asked for.
                listener?.onSuccess("1" == type)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Locks or unlocks the seat given by number in a room, with type selecting the action.
     */
    fun lockSeat(roomId: String?, number: String?, type: String?, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("number", number))
                parameters.add(Pair.create("type", type))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/lockseat"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                // As in setUserBan, success reports true only when type was exactly "1".
                listener?.onSuccess("1" == type)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Grants or removes admin rights for the member identified by ext.
     */
    fun setAdmin(roomId: String?, ext: String?, type: String?, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("ext", ext))
                parameters.add(Pair.create("type", type))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/setadmin"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                // The Boolean echoes the requested type: "1" gives true and anything else gives
                // false.
                listener?.onSuccess("1" == type)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Posts a chat message to a room; atNickName is sent as nick_name only when it is non-empty.
     */
    fun sendImMsg(roomId: String?, content: String?, atNickName: String?, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("content", content))
                // A null or empty nickname leaves nick_name out, so the message is sent without a
                // mention.
                if (!TextUtils.isEmpty(atNickName)) {
                    parameters.add(Pair.create("nick_name", atNickName))
                }
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/chat"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                // Success carries no response data; the listener receives a constant true.
                listener?.onSuccess(true)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Reports the member identified by ext with free-text content; all three values are sent even
     * if null.
     */
    fun sendReport(roomId: String?, ext: String?, content: String?, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("ext", ext))
                parameters.add(Pair.create("content", content))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/userreport"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                listener?.onSuccess(true)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Requests a seat for the member identified by ext. The server's errno decides whether it
     * succeeded, and the caller receives only true or an error message.
     */
    fun robSeat(roomId: String?, ext: String?, listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                val parameters = ArrayList<Pair<String, String>>()
                parameters.add(Pair.create("room_id", roomId))
                parameters.add(Pair.create("ext", ext))
                return parameters
            }

            override fun getApiName(): String?{
                return "audioroom/robseat"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(json: JSONObject) {
                val errno = json.optInt("errno")
                val errmsg = json.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                // Any details the response carries about the seat are not passed on; the listener
                // only learns that the request succeeded.
                listener?.onSuccess(true)
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }

    /**
     * Loads the room agreement and delivers it as the entity built by
     * RoomAgreementEntity.parseData.
     */
    fun fetchAgreementData(listener: IDataListener?) {
        val request = object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                return emptyList()
            }

            override fun getApiName(): String?{
                return "audioroom/agreement"
            }
        }
        MVideoClient.getInstance().call(request, object : MVideoCallback {
            override fun onResponse(data: JSONObject) {
                val errno = data.optInt("errno")
                val errmsg = data.optString("errmsg")
                if (errno != 0) {
                    listener?.onFailed(errmsg)
                    return
                }
                // data is read without a try, unlike getModeList and uploadCover.
                data.getJSONObject("data")?.let{
                    // If parseData returns null, the listener receives no callback at all, neither
                    // success nor failure.
                    RoomAgreementEntity.parseData(it)?.let {
                        listener?.onSuccess(it)
                    }
                }
            }

            override fun onFailure(exception: Exception) {
                listener?.onFailed("网络连接超时，请检查网络设置")
            }
        })
    }
}
