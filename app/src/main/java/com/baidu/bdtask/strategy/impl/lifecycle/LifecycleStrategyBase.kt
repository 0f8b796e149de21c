/*
 * Shared lifecycle steps for task strategies over a redux store of TaskController: showing a
 * task's guide UI, finishing completed tasks, and removing a task then recovering the next one.
 * Each helper reads the store's current state afresh through getStore, so later steps see changes
 * made by earlier ones.
 */
package com.baidu.bdtask.strategy.impl.lifecycle

import com.baidu.bdtask.BDPTask
import com.baidu.bdtask.component.ComponentManager
import com.baidu.bdtask.ctrl.SubTaskState
import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.ctrl.actions.finishreq.TaskFinishReqAction
import com.baidu.bdtask.ctrl.model.TaskStatus
import com.baidu.bdtask.framework.redux.Store
import com.baidu.bdtask.framework.utils.DebugTrace
import com.baidu.bdtask.model.guide.TaskGuideData
import com.baidu.bdtask.model.info.TaskInfo

abstract class LifecycleStrategyBase(private val store: Store<TaskController>) {
    
    protected fun taskInfoOf(subState: SubTaskState): TaskInfo = subState.taskInfo
    protected fun guideOf(subState: SubTaskState): TaskGuideData = taskInfoOf(subState).taskGuide
    protected fun statusOf(subState: SubTaskState): TaskStatus = subState.taskStatus
    
    open fun showUi(subState: SubTaskState) {
        if (!guideOf(subState).isEmpty) {
            ComponentManager.getInstance().showComponent(guideOf(subState).uiType, guideOf(subState).ui)
        }
    }
    
    open fun finishIfCompleted(subState: SubTaskState) {
        if (statusOf(subState).isCompleted) {
            finishTask(taskInfoOf(subState).actionId)
        }
    }
    
    open fun removeTask(subState: SubTaskState) {
        // The order is clear, put back, then recover, so recoverCurrentTask peeks the store after
        // both changes.
        getStore().clearTask(taskInfoOf(subState))
        getStore().putTask(taskInfoOf(subState))
        recoverCurrentTask()
    }
    
    private fun finishTask(actionId: String) {
        val targetTask = getStore().findTaskByActionId(actionId)
        // A deep copy of the found task is dispatched with a finish request keyed by its single
        // key; if no task has the action id, nothing is sent.
        targetTask?.deepCopy()?.let { task ->
            BDPTask.getInnerInstance().storeDispatch(task, TaskFinishReqAction(task.singleKey))
        }
    }
    
    protected fun getStore(): TaskController = store.getState()
    
    protected fun recoverCurrentTask() {
        // Does nothing when peekState finds no state.
        getStore().peekState()?.let { nextState ->
            DebugTrace.debug { "recover task: ${nextState.taskInfo.toJson()}" }
            BDPTask.getInnerInstance().resetTaskInfo2Running(nextState.taskInfo)
            DebugTrace.debug { "cur active:${getStore().findTask()?.toJson()}" }
        }
    }
}
