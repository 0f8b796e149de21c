package com.baidu.rm.widget.feedcontainer.json

import org.json.JSONObject

/**
 * DataLoader whose items are JSON objects, for the JSON FeedContainer. Loaders may pass null as
 * the page data of notifyLoadStart/notifyLoadEnd.
 */
abstract class DataLoader : com.baidu.rm.widget.feedcontainer.DataLoader<JSONObject?>() {

    interface DataLoaderListener {
        fun onLoadItem(itemType: Int, index: Int, data: JSONObject)
    }
}
