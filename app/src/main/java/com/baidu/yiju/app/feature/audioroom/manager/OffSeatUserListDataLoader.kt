/*
 * Loads the off-seat users of the current audio room for a feed container, through DataLoader.
 * Initialization and load-more send the same request, carrying the room id. The response is passed
 * back as a load start, one TYPE_USER item per entry of data.list, and a load end. Any error
 * becomes notifyError. Refresh does nothing.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import android.util.Pair
import com.baidu.rm.widget.feedcontainer.json.DataLoader
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.widget.UserListWithLoadingDialog
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import org.json.JSONObject

class OffSeatUserListDataLoader : DataLoader() {

    private fun request() {
        MVideoClient.getInstance()
            .call(object : MVideoRequest {
                override fun getApiName(): String {
                    return "audioroom/offseatuserlist"
                }

                override fun getParameters(): MutableList<Pair<String, String>>? {
                    val params: MutableList<Pair<String, String>> = mutableListOf()
                    // With no current room, room_id is still sent, as an empty string.
                    val roomId = RoomEntity.get()?.roomId ?: "";
                    params.add(Pair.create("room_id", roomId))
                    return params
                }
            }, object : MVideoCallback {
                override fun onResponse(resultJson: JSONObject?) {
                    // Load start is signalled with the raw response before parsing, even when the
                    // response is null.
                    notifyLoadStart(resultJson)
                    try {
                        // A null response is thrown so that the catch below sends it down the same
                        // error path as malformed JSON.
                        if (resultJson == null) {
                            throw NullPointerException()
                        }
                        val userListArray =
                            resultJson.getJSONObject("data").getJSONArray("list");
                        val userSize = userListArray.length()
                        for (i in 0 until userSize) {
                            val userJson = userListArray.getJSONObject(i)
                            notifyLoadItem(UserListWithLoadingDialog.TYPE_USER, userJson)
                        }
                        // Reached only after every user item is passed on; a parse failure partway
                        // leaves the earlier items delivered and ends in notifyError instead.
                        notifyLoadEnd(false, resultJson)
                    } catch (e: Exception) {
                        onFailure(e)
                    }
                }

                override fun onFailure(e: Exception?) {
                    notifyError(e?.message)
                }
            })
    }

    override fun doInitialize() {
        request()
    }

    /**
     * Sends the same request and parameters as doInitialize.
     */
    override fun doLoadMore() {
        request()
    }

    override fun doRefresh() {

    }
}
