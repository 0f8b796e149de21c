/*
 * Middleware that checks task interrupt actions against the task state held by the controller
 * before passing them on. It is curried: given dispatch and a state getter, it returns a function
 * that takes the next handler, which in turn returns the action handler. When the task's state is
 * found and the task is not enabled, the action gets status code 305 and a message before it is
 * forwarded. Every other action passes straight through.
 */
package com.baidu.bdtask.ctrl.actions.interrupt

import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.framework.redux.ReduxAction
import com.baidu.bdtask.framework.utils.DebugTrace

class InterruptMiddleware {
    fun createMiddleware(): ((ReduxAction) -> Unit, () -> TaskController?) -> ((ReduxAction) -> Unit) -> (ReduxAction) -> Unit = { _, getState ->
        { next ->
            { action ->
                when (action) {
                    is TaskInterruptAction -> {
                        // the action is dropped when no state exists for the task
                        val state = getState()?.findState(action.getSingleKey())
                        if (state != null) {
                            // A disabled task is still forwarded. Only statusCode and statusMsg
                            // differ, so later handlers can tell it apart from an enabled one.
                            if (!state.taskStatus.isEnable()) {
                                DebugTrace.debug("will be in silence but task is not enable", "state")
                                action.statusCode = 305
                                action.statusMsg = "task is not enable , because of unregistered or keep in silence"
                                next.invoke(action)
                            } else {
                                next.invoke(action)
                            }
                        }
                    }

                    else -> next.invoke(action)
                }
            }
        }
    }
}
