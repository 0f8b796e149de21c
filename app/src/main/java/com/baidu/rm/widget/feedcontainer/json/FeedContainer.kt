/*
 * Builds feed models from JSON: each item handed over by the data loader is matched by its type to
 * a registered factory, and the model that factory produces is queued.
 */
package com.baidu.rm.widget.feedcontainer.json

import android.content.Context
import android.util.AttributeSet

import org.json.JSONObject

/**
 * 以Json对象作为数据载体的FeedContainer
 *
 */
class FeedContainer : com.baidu.rm.widget.feedcontainer.FeedContainer<JSONObject>, DataLoader.DataLoaderListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onLoadItem(itemType: Int, index: Int, data: JSONObject) {
        val factory = mRegistry[itemType]
        // Unregistered types and null models are skipped, so fewer models than loaded items may be
        // queued.
        if (factory != null) {
            val model = factory.createModel(data)
            if (model != null) {
                mTempDataList.add(model)
            }
        }
    }

}
