/*
 * Pages a user's drawings into a FeedContainer. doInitialize, doRefresh and doLoadMore set the
 * page counter mPn and call requestData, which sends a request whose API name and pn, rn and ext
 * parameters are read from the loader's fields. The reply comes back to onResponse. An error rolls
 * back a load-more page; a reply without data shows the empty state; otherwise parseData emits the
 * layout, header, drawing and empty items and then ends the load with a has-more flag. mPn is the
 * state shared by every step, so it must change before a request and be undone when that request
 * fails.
 */
package com.baidu.yiju.app.feature.game.manager

import android.graphics.Rect
import android.text.TextUtils
import android.util.Pair
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.baidu.rm.widget.feedcontainer.DataLoader
import com.baidu.rm.widget.feedcontainer.FeedContainer
import com.baidu.rm.widget.feedcontainer.FeedLayout
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.game.template.UserDrawStyle
import com.baidu.yiju.utils.CommonUtil

import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest

import java.util.LinkedList

import org.json.JSONArray
import org.json.JSONObject

class UserDrawDataLoader(private val mContainer: FeedContainer<*>) : DataLoader<JSONObject>(), MVideoCallback {

    /**
     * Zero-based page index sent as pn. Page 0 uses DOMAIN and any other page uses DOMAIN_MORE.
     */
    var mPn: Int = 0
    /**
     * Page size, sent as rn on every request.
     */
    var mRn: Int = 10
    /**
     * Sent as the ext parameter only when it is neither null nor empty.
     */
    var mExt: String? = null

    /**
     * The counter is raised before the request, so going from page 0 to 1 also switches the API to
     * DOMAIN_MORE.
     */
    override fun doLoadMore() {
        mPn++
        requestData()
    }

    /**
     * Resetting to page 0 makes getApiName pick DOMAIN again.
     */
    override fun doRefresh() {
        mPn = 0
        requestData()
    }

    /**
     * Uses mPn as it stands, which is 0 for a new loader.
     */
    override fun doInitialize() {
        requestData()
    }

    /**
     * A null reply returns without calling notifyError or notifyEmpty.
     */
    override fun onResponse(`object`: JSONObject?) {
        if (`object` == null) return
        try {
            val errno = `object`.optInt("errno")
            val errMsg = `object`.optString("errmsg")
            if (errno != 0) {
                // A failed load-more goes back to the page before it, so a retry asks for it again.
                if (getLoadType() == DataLoader.MORE) mPn--
                notifyError(errMsg)
                return
            }
            // A successful reply with no data object shows the empty state rather than an error.
            val data: JSONObject? = `object`.optJSONObject("data")
            if (data == null) {
                empty(`object`)
                return
            }
            parseData(data)
        } catch (e: Exception) {
            onFailure(e)
        }

    }

    /**
     * Emits in a fixed order: notifyLoadStart, the two-column layout for load type 0, the header
     * item for load types 0 or 1, one ITEM_DRAW per array entry in array order, then
     * notifyLoadEnd.
     */
    fun parseData(data: JSONObject) {
        notifyLoadStart(data)
        if (getLoadType() == 0) {
            initLoadLayout()
        }
        if (getLoadType() == 0 || getLoadType() == 1) {
            notifyLoadItem(UserDrawStyle.ITEM_OPERATION_INFO, data)
        }
        val paintingList: JSONObject? = data.optJSONObject("painting_list")
        var hasMore = false
        if (paintingList != null) {
            // optInt falls back to 0, so a missing has_more or a value of 0 gives false, and a
            // value of 1 gives true.
            hasMore = paintingList.optInt("has_more") > 0
            val list: JSONArray? = paintingList.optJSONArray("list")
            // An absent or empty list ends the load with hasMore false, whatever has_more says.
            if (list == null || list.length() == 0) {
                if (getLoadType() == 0 || getLoadType() == 1) {
                    //empty
                    notifyLoadItem(UserDrawStyle.ITEM_EMPTY, data)
                }
                notifyLoadEnd(false, paintingList)
                return
            }
            val len = list.length()
            for (i in 0 until len) {
                notifyLoadItem(UserDrawStyle.ITEM_DRAW, list.getJSONObject(i))
            }
        } else {
            if (getLoadType() == 0 || getLoadType() == 1) {
                notifyLoadItem(UserDrawStyle.ITEM_EMPTY, data)
            }
        }
        notifyLoadEnd(hasMore, data)
    }

    /**
     * Shows the empty state with a blank message and the no_data drawable.
     */
    private fun empty(`object`: JSONObject) {
        notifyEmpty("", R.drawable.no_data)
    }

    /**
     * Rolls back the page in the same way as an errno failure, so a retried load-more asks for the
     * same page.
     */
    override fun onFailure(e: Exception) {
        if (getLoadType() == DataLoader.MORE) mPn--
        notifyError(e.message)
    }

    fun requestData() {
        // getApiName and getParameters read mPn, mRn and mExt when the client calls them, not when
        // this object is built.
        val request = object : MVideoRequest {

            override fun getApiName(): String {
                return if (mPn == 0) DOMAIN else DOMAIN_MORE
            }

            // For example, mPn 2, mRn 10 and a null mExt give pn=2 and rn=10, with no ext entry.
            override fun getParameters(): List<Pair<String, String?>> {
                val list = LinkedList<Pair<String, String?>>()
                var pair = Pair.create<String, String?>("pn", mPn.toString())
                list.add(pair)
                pair = Pair.create<String, String?>("rn", mRn.toString())
                list.add(pair)
                val ext = mExt
                if (!TextUtils.isEmpty(ext)) {
                    pair = Pair.create("ext", ext)
                    list.add(pair)
                }
                return list
            }
        }
        MVideoClient.getInstance().call(request, this)
    }

    private fun initLoadLayout() {
        // Two-column layout. Position 0 gets only a 16dp bottom gap. Other even positions get 5dp
        // left and 14dp right, and odd positions get 14dp left and 5dp right, so position 1 gets
        // 14dp left and 5dp right.
        val layout = FeedLayout.create(2, mContainer, object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                when {
                    pos == 0 -> {
                        outRect.bottom = CommonUtil.dip2px(parent.context, 16.0f)
                    }
                    pos % 2 == 0 -> {
                        outRect.left = CommonUtil.dip2px(parent.context, 5.0f)
                        outRect.right = CommonUtil.dip2px(parent.context, 14.0f)
                        outRect.bottom = CommonUtil.dip2px(parent.context, 10.0f)
                    }
                    pos % 2 == 1 -> {
                        outRect.left = CommonUtil.dip2px(parent.context, 14.0f)
                        outRect.right = CommonUtil.dip2px(parent.context, 5.0f)
                        outRect.bottom = CommonUtil.dip2px(parent.context, 10.0f)
                    }
                    else -> {
                        outRect.bottom = CommonUtil.dip2px(parent.context, 10.0f)
                    }
                }
            }
        })
        notifyLoadLayout(layout)
    }

    companion object {

        const val DOMAIN = "painting/mypainting"
        const val DOMAIN_MORE = "painting/list"
    }


}
