/*
 * Supplies the feed container with items: the first load and each refresh request home/audiohall
 * and turn each section of its data into typed items, while load-more pages through
 * home/audiohotroom for the current gameId. Each reply is framed by DataLoader's notifyLoadStart
 * and then either notifyLoadEnd or notifyError. doInitialize first picks a 4-column layout when
 * the screen is wider than tall and 2 columns otherwise, then fetches the hall. gameId and pn are
 * the shared paging state: refresh resets them, and each hot-room page that has rows advances pn.
 */
package com.baidu.yiju.app.feature.index.manager

import android.util.Pair

import com.baidu.rm.widget.feedcontainer.FeedLayout
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.json.DataLoader
import com.baidu.rm.widget.feedcontainer.json.FeedContainer
import com.baidu.searchbox.common.util.UIUtils
import com.baidu.yiju.app.feature.index.template.IndexFeedAction
import com.baidu.yiju.app.feature.index.template.IndexStyle
import com.baidu.yiju.app.preference.IndexPreference

import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest

import org.json.JSONObject

class IndexDataLoader3(private val feedContainer: FeedContainer) : DataLoader() {

    //每次切换游戏，游戏ID
    var gameId = "-1"

    //当前页码
    var pn = 2

    /**
     * 首页请求，刷新
     */
    private fun hallRequest() {
        // The hall call sends no parameters, so gameId and pn play no part in it.
        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                return emptyList()
            }

            override fun getApiName(): String {
                return "home/audiohall"
            }
        }, object : MVideoCallback {
            override fun onResponse(json: JSONObject?) {
                // Start is signaled only once a reply arrives, so a network failure reaches
                // notifyError with no start before it.
                notifyLoadStart(null)
                // A get call that fails in a later section jumps to onFailure after earlier
                // sections were already passed to notifyLoadItem, and notifyLoadEnd is skipped.
                try {
                    //获取data
                    val dataJsonObject = json?.getJSONObject("data")
                    // hasMore stays false unless a hot_room section sets it, so a hall without hot
                    // rooms ends paging.
                    var hasMore = false
                    //如果有个人信息数据
                    if (dataJsonObject != null && dataJsonObject.has("user_info")) {
                        val userInfoJsonObject = dataJsonObject.getJSONObject("user_info")
                        //缓存创建房间内容
                        val cmdJsonObject = dataJsonObject.getJSONObject("cmd")
                        // The cmd object is stored inside the user-info object under __room__, so
                        // that single item carries both.
                        userInfoJsonObject.put("__room__", cmdJsonObject)
                        //个人信息
                        notifyLoadItem(IndexStyle.ITEM_USER_INFO, userInfoJsonObject)
                    }

                    //如果有运营位数据
                    if (dataJsonObject != null && dataJsonObject.has("operation")) {
                        // The whole data object is passed, not only the operation value, so this
                        // item can read every section.
                        notifyLoadItem(IndexStyle.ITEM_OPERATION, dataJsonObject)
                    }

                    //运营图Banner
                    if (dataJsonObject != null && dataJsonObject.has("banner")) {
                        val bannerJsonObject = dataJsonObject.getJSONObject("banner")
                        notifyLoadItem(IndexStyle.ITEM_BANNER, bannerJsonObject)
                    }

                    //游戏授课
                    if (dataJsonObject != null && dataJsonObject.has("play_game")) {
                        val playGameJsonObject = dataJsonObject.getJSONObject("play_game")

                        // The play_game object is sent once as a whole before its list entries.
                        notifyLoadItem(5, playGameJsonObject)

                        // course is optional: optJSONObject gives null when it is absent, and that
                        // null is passed to parseCourse3.
                        IndexPreference.parseCourse3(playGameJsonObject.optJSONObject("course"))

                        // Once play_game exists, list is required and its absence throws.
                        val bannerList = playGameJsonObject.getJSONArray("list")
                        val size = bannerList.length()
                        for (index in 0 until size) {
                            val bannerItemJsonObject = bannerList.getJSONObject(index)
                            // is_long equal to 1 picks the entrance style. Any other value,
                            // including 0 for a missing key, picks the recommend style.
                            if (bannerItemJsonObject.optInt("is_long") == 1) {
                                notifyLoadItem(IndexStyle.ITEM_GAME_ENTRANCE, bannerItemJsonObject)
                            } else {
                                notifyLoadItem(IndexStyle.ITEM_RECOMMEND_GAME, bannerList.getJSONObject(index))
                            }
                        }
                    }

                    if (dataJsonObject != null && dataJsonObject.has("hot_room")) {
                        val hotRoomJsonObject = dataJsonObject.getJSONObject("hot_room")
                        // Any positive has_more, for example 1, allows more pages, while 0 or a
                        // missing key stops them.
                        hasMore = hotRoomJsonObject.optInt("has_more", 0) > 0
                        val hotRoomList = hotRoomJsonObject.getJSONArray("list")

                        val adJsonObject = hotRoomJsonObject
                        // The title gets the whole hot_room object. hotRoomRequest later looks for
                        // this title type to find where the hot-room rows begin.
                        notifyLoadItem(IndexStyle.ITEM_HOT_ROOM_TITLE_3, adJsonObject)

                        val size = hotRoomList.length()
                        for (index in 0 until size) {
                            notifyLoadItem(IndexStyle.ITEM_HOT_ROOM_3, hotRoomList.getJSONObject(index))
                        }
                    }
                    notifyLoadEnd(hasMore, null)
                } catch (e: Exception) {
                    onFailure(e)
                }
            }

            override fun onFailure(e: Exception?) {
                // A null exception or a null message is reported as an empty string.
                notifyError(e?.message ?: "")
            }
        })
    }

    /**
     * Loads page pn of hot rooms for gameId and appends the rows. When pn is 1, it first clears
     * the rows after the hot-room title so the new page replaces them.
     */
    private fun hotRoomRequest() {
        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                return listOf(
                    Pair.create("game_id", gameId),
                    Pair.create("pn", pn.toString())
                )
            }

            override fun getApiName(): String {
                return "home/audiohotroom"
            }
        }, object : MVideoCallback {
            override fun onResponse(json: JSONObject?) {
                // Start is signaled before the null check, so a null reply gives a start followed
                // by an error.
                notifyLoadStart(null)
                json ?: run {
                    onFailure(RuntimeException("json is null"))
                    return
                }
                var hasMore = false

                // This branch runs only when pn is 1, which none of this class's methods set: pn
                // starts at 2, doRefresh sets it to 2 and it only ever increases.
                if (pn == 1) {
                    var toRemoveIndex = -1
                    for (index in 0 until feedContainer.mDataList.size) {
                        // The cast expects every list entry to be a FeedModel, and only the first
                        // title of that type is used.
                        val item = feedContainer.mDataList[index] as FeedModel
                        if (item.type == IndexStyle.ITEM_HOT_ROOM_TITLE_3) {
                            toRemoveIndex = index
                            break
                        }
                    }
                    // Without a type 13 header there is nothing to replace: the response is dropped
                    // and the load ends.
                    if (toRemoveIndex < 0) {
                        notifyLoadEnd(false, null)
                        return
                    }
                    // 移除热门房间标题之后的全部条目
                    while (toRemoveIndex + 1 < feedContainer.mDataList.size) {
                        feedContainer.mDataList.removeAt(toRemoveIndex + 1)
                    }
                }

                val dataJsonObject = json.optJSONObject("data")
                val hallArray = dataJsonObject?.optJSONArray("list")
                if (dataJsonObject == null || hallArray == null) {
                    // On page 1 the rows may already be gone, so the adapter is refreshed before
                    // the error is reported.
                    feedContainer.recyclerView?.adapter?.notifyDataSetChanged()
                    onFailure(RuntimeException("data is invalid"))
                    return
                }
                // An empty page adds a filter-empty item holding the data object and ends paging
                // without advancing pn.
                if (hallArray.length() == 0) {
                    notifyLoadItem(IndexStyle.ITEM_HOT_ROOM_3_FILTER_EMPTY, dataJsonObject)
                    notifyLoadEnd(false, null)
                    feedContainer.recyclerView?.adapter?.notifyDataSetChanged()
                    return
                } else {
                    for (index in 0 until hallArray.length()) {
                        val item = hallArray.getJSONObject(index)
                        notifyLoadItem(IndexStyle.ITEM_HOT_ROOM_3, item)
                    }
                    // has_more is read only for a page that has rows.
                    hasMore = dataJsonObject.optInt("has_more", 0) > 0
                }

                notifyLoadEnd(hasMore, null)
                feedContainer.recyclerView?.adapter?.notifyDataSetChanged()
                // pn advances only after a page with rows. For example, a good load at pn 2 moves
                // it to 3 for the next doLoadMore.
                pn++
            }

            override fun onFailure(e: Exception?) {
                // Unlike hallRequest, the message is passed through as is, so it can be null.
                notifyError(e?.message)
            }
        })
    }

    override fun doInitialize() {
        val context = feedContainer.context
        val feedAction = feedContainer.feedAction
        // Only an IndexFeedAction provides a decoration and the full-span setup. With any other
        // action the layout gets a null decoration and setFullSpan is skipped.
        val feedActionIndex: IndexFeedAction? = if (feedAction is IndexFeedAction) {
            feedAction
        } else {
            null
        }

        // A screen wider than tall gets 4 columns, and any other screen, square included, gets 2.
        // The same count is passed to setFullSpan.
        if (UIUtils.getDisplayWidth(context) > UIUtils.getDisplayHeight(context)) {
            notifyLoadLayout(FeedLayout.createCustom(4, feedContainer, feedActionIndex?.newItemDecoration()))
            feedActionIndex?.setFullSpan(4)
        } else {
            notifyLoadLayout(FeedLayout.createCustom(2, feedContainer, feedActionIndex?.newItemDecoration()))
            feedActionIndex?.setFullSpan(2)
        }
        // The layout is sent before the hall request starts.
        hallRequest()
    }

    override fun doLoadMore() {
        // Each load-more fetches page pn for the current gameId.
        hotRoomRequest()
    }

    override fun doRefresh() {
        // The hall answers the first page of all games, so paging starts again after it.
        pn = 2
        // -1 is the id that GameEntity.all uses.
        gameId = "-1"
        hallRequest()
    }
}
