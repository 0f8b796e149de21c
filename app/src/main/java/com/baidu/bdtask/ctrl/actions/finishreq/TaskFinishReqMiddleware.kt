/*
 * Submits the finish request for a completed task and passes the action on with the outcome. The
 * middleware looks up the task state by single key, rejects tasks that are not yet completed with
 * status 302, and otherwise sends the TaskInfo through TaskRepo. Its callbacks share the
 * inFlightKeys set and a local mergedTaskInfo: onParsed may build a replacement task from the
 * reply, and onResponse or onError clears the key and forwards the action.
 */
package com.baidu.bdtask.ctrl.actions.finishreq

import android.text.TextUtils
import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.ctrl.repo.TaskRepo
import com.baidu.bdtask.ctrl.repo.TaskRepoCallback
import com.baidu.bdtask.ctrl.repo.TaskResponseParser
import com.baidu.bdtask.framework.redux.ReduxAction
import com.baidu.bdtask.framework.utils.DebugTrace
import com.baidu.bdtask.model.TaskInfoBuilder
import com.baidu.bdtask.model.info.TaskInfo
import com.baidu.bdtask.model.response.TaskResponseData
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 提交任务完成请求
 */
class TaskFinishReqMiddleware {

    private val taskRepo = TaskRepo()

    //用于规避短时间内同一个taskinfo请求多次
    private val inFlightKeys: MutableSet<String> = CopyOnWriteArraySet()

    /**
     * The dispatch argument is unused; getState gives the TaskController used to find the task
     * state.
     */
    fun middleware(): ((ReduxAction) -> Unit, () -> TaskController?) -> ((ReduxAction) -> Unit) -> (ReduxAction) -> Unit = { _, getState ->
        { next ->
            { action ->
                if (action is TaskFinishReqAction) {
                    val findState = getState()?.findState(action.getSingleKey())
                    // When no state matches the key, the action is dropped rather than forwarded.
                    findState?.run {
                        val taskInfo = this.taskInfo
                        if (!this.taskStatus.isCompleted) {
                            next(action.apply {
                                statusCode = 302
                                statusMsg = "task has been not completed"
                            })
                        } else {
                            // add returns false when the key is already present, so a second
                            // submission for the same task while its request is pending is dropped
                            // without reaching next.
                            if (inFlightKeys.add(taskInfo.singleKey)) {
                                var mergedTaskInfo: TaskInfo? = null
                                taskRepo.request(taskInfo, object : TaskRepoCallback {

                                    override fun onError(errmsg: String, errcode: Int) {
                                        inFlightKeys.remove(taskInfo.singleKey)
                                        next(action.apply {
                                            statusCode = errcode
                                            statusMsg = errmsg
                                        })
                                    }

                                    override fun onParsed(parser: TaskResponseParser) {
                                        if (parser.isSuccess) {
                                            val data = parser.data
                                            if (data != null) {
                                                val nextActive = data.nextActive
                                                // A replacement TaskInfo is built only when the
                                                // reply is successful and non-empty and carries a
                                                // non-empty nextActive.taskInfo string.
                                                if (!data.isEmpty && !TextUtils.isEmpty(nextActive.taskInfo)) {
                                                    mergedTaskInfo = TaskInfoBuilder(nextActive.taskInfo).build()
                                                    DebugTrace.debug { "get need merged taskInfo:${mergedTaskInfo?.toJson()}" }

                                                }
                                            }
                                        }
                                    }

                                    override fun onResponse(data: TaskResponseData) {
                                        // Removing the key lets a later finish action for this
                                        // task send a new request. The forwarded values are deep
                                        // copies, and replaceTaskInfo stays null unless onParsed
                                        // stored one before this call.
                                        inFlightKeys.remove(taskInfo.singleKey)
                                        next(action.apply {
                                            responseData = data.deepCopy()
                                            replaceTaskInfo = mergedTaskInfo?.deepCopy()
                                        })
                                    }

                                }
                                )

                            }
                        }

                    }
                } else {
                    next(action)
                }
            }
        }
    }

}
