/*
 * Routes each lifecycle step for a sub-task to the passive or initiative lifecycle strategy,
 * chosen by flags on the task's info. Both strategies are built once per dispatcher over the same
 * store, so they read and change the same TaskController state. Instances are made only through
 * create.
 */
package com.baidu.bdtask.strategy

import com.baidu.bdtask.ctrl.SubTaskState
import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.framework.redux.Store
import com.baidu.bdtask.model.info.TaskInfo
import com.baidu.bdtask.strategy.impl.lifecycle.InitiativeLifecycleStrategy
import com.baidu.bdtask.strategy.impl.lifecycle.PassiveLifecycleStrategy

class TaskStrategyDispatcher private constructor(
    private val store: Store<TaskController>
) {
    
    private val initiativeLifecycle = InitiativeLifecycleStrategy(store)
    private val passiveLifecycle = PassiveLifecycleStrategy(store)
    
    fun showUi(subState: SubTaskState) {
        // Passive is tested first, so a task flagged as both goes the passive way; a task with
        // neither flag is silently ignored, as in every method below.
        when {
            taskInfoOf(subState).isPassiveTask -> passiveLifecycle.showUi(subState)
            taskInfoOf(subState).isInitiActiveTask -> initiativeLifecycle.showUi(subState)
        }
    }
    
    fun finishIfCompleted(subState: SubTaskState) {
        when {
            taskInfoOf(subState).isPassiveTask -> passiveLifecycle.finishIfCompleted(subState)
            taskInfoOf(subState).isInitiActiveTask -> initiativeLifecycle.finishIfCompleted(subState)
        }
    }
    
    fun handleResponse(subState: SubTaskState) {
        when {
            taskInfoOf(subState).isPassiveTask -> passiveLifecycle.handleResponse(subState)
            taskInfoOf(subState).isInitiActiveTask -> initiativeLifecycle.handleResponse(subState)
        }
    }
    
    /**
     * The two strategies recover differently: the passive one may skip recovery depending on the
     * interrupt code, while the initiative one does nothing.
     */
    fun recoverTask(subState: SubTaskState) {
        when {
            taskInfoOf(subState).isPassiveTask -> passiveLifecycle.recoverIfInterrupted(subState)
            taskInfoOf(subState).isInitiActiveTask -> initiativeLifecycle.recover(subState)
        }
    }
    
    fun removeTask(subState: SubTaskState) {
        when {
            taskInfoOf(subState).isPassiveTask -> passiveLifecycle.removeTask(subState)
            taskInfoOf(subState).isInitiActiveTask -> initiativeLifecycle.removeTask(subState)
        }
    }
    
    private fun taskInfoOf(state: SubTaskState): TaskInfo = state.taskInfo
    
    companion object {
        fun create(store: Store<TaskController>): TaskStrategyDispatcher {
            return TaskStrategyDispatcher(store)
        }
    }
}
