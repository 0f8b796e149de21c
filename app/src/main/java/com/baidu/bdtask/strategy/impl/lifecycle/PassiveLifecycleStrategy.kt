/*
 * Lifecycle for passive tasks: a response shows its UI, then ends the task by unregistering when
 * the state was force cleaned, interrupts it with code 400 when processing is done, or puts it
 * back to running. Recovery after an interrupt is skipped for one interrupt code.
 */
package com.baidu.bdtask.strategy.impl.lifecycle

import com.baidu.bdtask.BDPTask
import com.baidu.bdtask.component.ComponentManager
import com.baidu.bdtask.ctrl.SubTaskState
import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.framework.redux.Store
import com.baidu.bdtask.framework.utils.DebugTrace

class PassiveLifecycleStrategy(store: Store<TaskController>) : LifecycleStrategyBase(store) {
    
    fun handleResponse(subState: SubTaskState) {
        val responseGuide = taskInfoOf(subState).response
        if (!responseGuide.isEmpty) {
            ComponentManager.getInstance().showComponent(responseGuide.uiType, responseGuide.ui)
        }
        
        // Checked before the processed data is read, so a force-cleaned task is unregistered even
        // if its data is not done; the response UI has already been shown.
        if (subState.isForceCleaned) {
            BDPTask.unregisterTaskWithActionId(taskInfoOf(subState).actionId)
            DebugTrace.debug { "force clean:${taskInfoOf(subState).toJson()}" }
            return
        }
        
        val processedData = responseGuide.processData
        DebugTrace.debug { "processedData:${processedData.toJson()}" }
        
        if (processedData.isDone) {
            BDPTask.getInnerInstance().interruptPassiveTask(subState.taskInfo, 400)
        } else {
            getStore().findState(taskInfoOf(subState).singleKey)?.reset2Running(true)
        }
    }
    
    fun recoverIfInterrupted(subState: SubTaskState) {
        val taskStatus = statusOf(subState)
        DebugTrace.debug { "get interruptErrorNo:${taskStatus.interruptErrorNo}" }
        
        if (taskStatus.interruptErrorNo == 102) {
            return
        }
        
        recoverCurrentTask()
    }
}
