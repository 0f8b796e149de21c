package com.baidu.bdtask.ctrl

import com.baidu.bdtask.framework.redux.ReduxAction

/**
 * Stand-in for the task SDK's action contract: the status an action moves its task to (see
 * TaskStatus), its type (the status unless the action says otherwise) and its name for the trace.
 */
interface TaskStateHolder : ReduxAction {
    fun getStatus(): Int = 0

    fun getActionType(): Int = getStatus()

    fun getActionName(): String
}
