package com.baidu.bdtask.ctrl

import com.baidu.bdtask.callbacks.TaskCallback
import com.baidu.bdtask.ctrl.model.TaskStatus
import com.baidu.bdtask.model.info.TaskInfo
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Stand-in for the task SDK's state of one task: its info, its status and the callbacks of those
 * who registered it.
 */
class SubTaskState(var taskInfo: TaskInfo, var taskStatus: TaskStatus, callback: TaskCallback?) {

    val callbacks: MutableSet<TaskCallback> = CopyOnWriteArraySet()

    /**
     * Set once the task has been cleared: its callbacks are gone and a pending response only
     * unregisters it.
     */
    var isForceCleaned = false
        private set

    init {
        callback?.let { callbacks.add(it) }
    }

    fun clear() {
        callbacks.clear()
        isForceCleaned = true
    }

    /**
     * Lets the task run again; with [resetProcess] its progress starts from zero.
     */
    fun reset2Running(resetProcess: Boolean) {
        taskStatus.curStatus = TaskStatus.STATUS_RUNNING
        taskStatus.curStatusCode = 0
        taskStatus.curStatusMsg = ""
        taskStatus.interruptErrorNo = 0
        if (resetProcess) {
            taskStatus.process.reset()
        }
    }

    fun deepCopy(): SubTaskState = SubTaskState(taskInfo.deepCopy(), taskStatus.deepCopy(), null).also {
        it.callbacks.addAll(callbacks)
        it.isForceCleaned = isForceCleaned
    }

    fun toJson(): String = "{\"taskInfo\":${taskInfo.toJson()},\"status\":\"$taskStatus\",\"forceCleaned\":$isForceCleaned}"
}
