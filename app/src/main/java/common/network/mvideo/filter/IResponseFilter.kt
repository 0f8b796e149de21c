/*
 * A single step that inspects or changes a response JSON in place and may throw JSONException.
 */
package common.network.mvideo.filter

import org.json.JSONException
import org.json.JSONObject

/**
 * 响应过滤接口
 */
interface IResponseFilter {
    @Throws(JSONException::class)
    fun filter(json: JSONObject)
}
