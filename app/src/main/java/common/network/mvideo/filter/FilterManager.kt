/*
 * Keeps an ordered list of response filters and applies them to a JSON response in insertion
 * order. All three methods synchronize on the instance, so adding or removing a filter waits until
 * a running filterResponse finishes.
 */
package common.network.mvideo.filter

import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList

/**
 * 过滤器管理
 */
internal class FilterManager {
    /**
     * 响应过滤器
     */
    private val responseFilters = LinkedList<IResponseFilter>()

    /**
     * 添加过滤器
     *
     * @param filter 过滤器
     */
    @Synchronized
    fun addResponseFilter(filter: IResponseFilter) {
        responseFilters.add(filter)
    }

    /**
     * 移除过滤器
     *
     * @param filter 过滤器
     */
    @Synchronized
    fun removeResponseFilter(filter: IResponseFilter) {
        responseFilters.remove(filter)
    }

    /**
     * 过滤响应
     *
     * @param json 响应
     */
    @Synchronized
    @Throws(JSONException::class)
    fun filterResponse(json: JSONObject) {
        // A JSONException from one filter stops the remaining filters and propagates to the
        // caller.
        responseFilters.forEach { it.filter(json) }
    }
}
