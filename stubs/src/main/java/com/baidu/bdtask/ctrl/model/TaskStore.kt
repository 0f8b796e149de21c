package com.baidu.bdtask.ctrl.model

import com.baidu.bdtask.ctrl.SubTaskState
import com.baidu.bdtask.model.info.TaskInfo

/**
 * Stand-in for the task SDK's task store: the states of the registered tasks by single key, in the
 * order they were added. The last one is the current task.
 */
class TaskStore() {
    private val states = LinkedHashMap<String, SubTaskState>()

    constructor(other: TaskStore) : this() {
        synchronized(other) {
            other.states.forEach { (key, state) -> states[key] = state.deepCopy() }
        }
    }

    /**
     * A state added again for a key replaces the old one (keeping its callbacks) and becomes the
     * current one.
     */
    @Synchronized
    fun addState(state: SubTaskState) {
        val key = state.taskInfo.singleKey
        states.remove(key)?.let { state.callbacks.addAll(it.callbacks) }
        states[key] = state
    }

    @Synchronized
    fun getState(singleKey: String): SubTaskState? = states[singleKey]

    /**
     * Replaces the info of the task with the same key, or adds the task with a fresh status.
     */
    @Synchronized
    fun putTaskInfo(taskInfo: TaskInfo) {
        val state = states[taskInfo.singleKey]
        if (state != null) {
            state.taskInfo = taskInfo
        } else {
            states[taskInfo.singleKey] =
                SubTaskState(taskInfo, TaskStatus(taskRule = TaskProcess.fromTaskRule(taskInfo.taskRule)), null)
        }
    }

    @Synchronized
    fun removeState(singleKey: String) {
        states.remove(singleKey)
    }

    @Synchronized
    fun findStateByActionId(actionId: String): SubTaskState? =
        states.values.firstOrNull { it.taskInfo.actionId == actionId }

    /**
     * The latest task that can still run.
     */
    @Synchronized
    fun peekState(): SubTaskState? =
        states.values.lastOrNull { it.taskStatus.isEnable() && !it.isForceCleaned }

    @Synchronized
    fun currentState(): SubTaskState? = states.values.lastOrNull()

    @Synchronized
    fun describe(): String = states.values.joinToString(",", "[", "]") { it.toJson() }
}
