/*
 * Redux middleware that forwards every action other than TaskExecClickAction unchanged. For a
 * click it sets status 305 and a message when the task is not enabled, and otherwise forwards it
 * as it is.
 */
package com.baidu.bdtask.ctrl.actions.dotask.click

import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.framework.redux.ReduxAction
import com.baidu.bdtask.framework.utils.DebugTrace

class ClickActionMiddleware{
    fun clickMiddleware() = fun(dispatch: (ReduxAction) -> Unit, getState:()->TaskController?) = fun(next:(ReduxAction)->Unit)= fun(action:ReduxAction){
        if (action !is TaskExecClickAction){
            next(action)
            return
        }
        // Returning here stops the chain: next is not called, so a click with no controller or no
        // task state reaches nothing further.
        val taskController = getState()?:return
        val taskState = taskController.findState(action.getSingleKey())?:return
        if (!taskState.taskStatus.isEnable()){
            DebugTrace.debug("task is not enable","state")
            next(action.apply {
                setStatusCode(305)
                setStatusMsg("task is not enable , because of unregistered or keep in silence")
            })
            return
        }
        next(action)
    }
}
