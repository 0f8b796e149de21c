/*
 * Base feed item holding a view type, with a default span size of one.
 */
package com.baidu.rm.widget.feedcontainer

open class FeedModel(val type: Int) {

    open fun getSpanSize(): Int {
        return 1
    }

}
