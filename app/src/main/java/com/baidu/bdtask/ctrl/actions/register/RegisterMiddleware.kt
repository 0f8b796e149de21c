/*
 * Middleware that holds back task registration when the running app version is below the version
 * limit in the task rule. Like the interrupt middleware, it is curried over dispatch, a state
 * getter and the next handler, but it uses neither dispatch nor state. A rejected registration is
 * not forwarded. Instead, the scheme service is told to intercept the rule's URL with code 4. All
 * other actions pass through unchanged.
 */
package com.baidu.bdtask.ctrl.actions.register

import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.framework.redux.ReduxAction
import com.baidu.bdtask.framework.service.ServiceLocator
import com.baidu.bdtask.framework.utils.DebugTrace
import com.baidu.bdtask.utils.VersionUtil

class RegisterMiddleware {
    fun createMiddleware(): ((ReduxAction) -> Unit, () -> TaskController?) -> ((ReduxAction) -> Unit) -> (ReduxAction) -> Unit = { _, _ ->
        { next ->
            { action ->
                when (action) {
                    is TaskRegisterAction -> {
                        val taskInfo = action.taskInfo
                        val taskGuide = taskInfo.taskGuide
                        val taskRule = taskInfo.taskRule
                        if (!VersionUtil.isAtLeastVersion(taskRule.versionLimit)) {
                            DebugTrace.debug("less than limit version ,require ${taskRule.versionLimit} now:${VersionUtil.getAppVersion()}")
                            // The registration stops here because next is not invoked, so later
                            // middleware never receives this action.
                            ServiceLocator.DELEGATE.schemeService.onIntercept(taskRule.url, 4)
                        } else {
                            next.invoke(action)
                        }
                    }
                    else -> next.invoke(action)
                }
            }
        }
    }
}
