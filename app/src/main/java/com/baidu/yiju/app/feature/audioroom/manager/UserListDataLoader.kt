/*
 * Loads the current room's user list from "audioroom/userlist" page by page for a feed container,
 * and emits each user as a TYPE_USER item. Initialization and load-more both request page pn, and
 * only a fully parsed response advances it, so a failed page is requested again next time. Users
 * already emitted, matched by yiju_uid, are dropped across pages. Refresh does nothing.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import android.text.TextUtils
import android.util.Pair
import com.baidu.rm.widget.feedcontainer.json.DataLoader
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.widget.UserListWithLoadingDialog
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import org.json.JSONObject

class UserListDataLoader : DataLoader() {

    /**
     * One-based page index, incremented only after a response has been fully parsed.
     */
    private var pn = 1

    /**
     * Ids of every user emitted so far. It is never cleared, so duplicates are filtered across all
     * pages.
     */
    private val list = ArrayList<String>()

    override fun doInitialize() {
        request()
    }

    override fun doRefresh() {
    }

    override fun doLoadMore() {
        request()
    }

    private fun request() {
        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getApiName(): String {
                return "audioroom/userlist"
            }

            override fun getParameters(): List<Pair<String, String>> {
                return listOf(
                        Pair.create("room_id", RoomEntity.get().roomId ?: ""),
                        Pair.create("pn", pn.toString())
                )
            }

        }, object : MVideoCallback {

            override fun onResponse(json: JSONObject?) {
                // The load start is signalled before the null check, so a null response is
                // followed by notifyError.
                notifyLoadStart(json)
                try {
                    if (json == null) {
                        // Sends a null body through the catch to onFailure, the same path as a
                        // malformed body.
                        throw NullPointerException()
                    }
                    val data = json.getJSONObject("data")
                    val list = data.getJSONArray("list")
                    (0 until list.length()).forEach { index ->
                        val obj = list.getJSONObject(index)
                        if (!isRepetition(obj)) {
                            notifyLoadItem(UserListWithLoadingDialog.TYPE_USER, obj)
                        }
                    }
                    // A missing has_more reads as 0, which reports that there are no further
                    // pages.
                    notifyLoadEnd(data.optInt("has_more", 0) > 0, json)
                    pn++
                } catch (e: Exception) {
                    onFailure(e)
                }
            }

            override fun onFailure(e: Exception?) {
                notifyError(e?.message)
            }

        })
    }

    /**
     * Linear scan that also records a new id as a side effect. A user without yiju_uid reads as
     * "", so only the first such user is kept.
     */
    private fun isRepetition(obj: JSONObject): Boolean {
        val id = obj.optString("yiju_uid")
        for (item in list) {
            if (TextUtils.equals(id, item))
                return true
        }
        list.add(id)
        return false
    }
}
