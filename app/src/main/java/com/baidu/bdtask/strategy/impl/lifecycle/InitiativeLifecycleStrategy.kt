/*
 * Lifecycle for initiative tasks: after a response its UI is shown if present, then the task is
 * unregistered when the processed data is done, or otherwise its state is put back to running.
 */
package com.baidu.bdtask.strategy.impl.lifecycle

import com.baidu.bdtask.BDPTask
import com.baidu.bdtask.component.ComponentManager
import com.baidu.bdtask.ctrl.SubTaskState
import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.framework.redux.Store
import com.baidu.bdtask.framework.utils.DebugTrace

class InitiativeLifecycleStrategy(store: Store<TaskController>) : LifecycleStrategyBase(store) {
    
    fun handleResponse(subState: SubTaskState) {
        val responseGuide = taskInfoOf(subState).response
        if (!responseGuide.isEmpty) {
            ComponentManager.getInstance().showComponent(responseGuide.uiType, responseGuide.ui)
        }
        
        val processedData = responseGuide.processData
        DebugTrace.debug { "processedData:${processedData.toJson()}" }
        
        if (processedData.isDone) {
            BDPTask.unregisterTaskWithActionId(taskInfoOf(subState).actionId)
        } else {
            // If no state matches the single key, the call is skipped and the task stays as it
            // was.
            getStore().findState(taskInfoOf(subState).singleKey)?.reset2Running(true)
        }
    }
    
    fun recover(subState: SubTaskState) {}
}
