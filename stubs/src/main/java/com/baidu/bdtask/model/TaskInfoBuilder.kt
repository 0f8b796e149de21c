package com.baidu.bdtask.model

import com.baidu.bdtask.model.info.TaskInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * Stand-in for the task SDK's task info parser. A text that is not a JSON object, or has no
 * action id, builds nothing.
 */
class TaskInfoBuilder(private val json: String) {
    fun build(): TaskInfo? {
        return try {
            val info = TaskInfo.parse(JSONObject(json))
            if (info.actionId.isEmpty()) null else info
        } catch (e: JSONException) {
            null
        }
    }
}
