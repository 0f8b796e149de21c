/*
 * Guards task-visit actions. For a TaskExecVisitAction it looks up the task state by the action's
 * single key and forwards the action, setting status 305 when the task is disabled. Other action
 * types pass straight to next. A visit action whose state cannot be found is not forwarded at all.
 */
package com.baidu.bdtask.ctrl.actions.dotask.visit

import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.framework.redux.ReduxAction
import com.baidu.bdtask.framework.utils.DebugTrace

/**
 * 开始任务防护 找到对应的任务后，如果任务是禁用的则带上错误状态继续分发该Action
 */

class TaskExecGuardMiddleware {


    /**
     * This is a curried Redux middleware: the dispatch argument is ignored and getState supplies
     * the TaskController.
     */
    fun middleware(): ((ReduxAction) -> Unit, () -> TaskController?) -> ((ReduxAction) -> Unit) -> (ReduxAction) -> Unit = {
        _,
        getState
        ->
        {
            next ->
            {
                action ->
                if (action is TaskExecVisitAction) {
                    val findState = getState()?.findState(action.getSingleKey())
                    findState?.run {
                        if (!this.taskStatus.isEnable()) {
                            DebugTrace.debug("task is not enable", "state")
                            next(action.apply {
                                statusCode = 305
                                statusMsg = "task is not enable , because of unregistered or keep in silence"
                            }) //表示 说不能执行action;
                        } else {
                            next(action)
                        }
                    }
                } else {
                    next(action)
                }
            }
        }
    }
}
