/*
 * Keeps per-task state in a TaskStore and sends task change and error events to each task's
 * registered callbacks. Registration, copying and event delivery run under one fair lock shared by
 * every controller. Lookups, putTask and removeTask reach the store without taking it. copy builds
 * a new controller over a TaskStore made from the current one, which is how this class serves as
 * the reducer's state.
 */
package com.baidu.bdtask.ctrl

import com.baidu.bdtask.callbacks.TaskCallback
import com.baidu.bdtask.ctrl.model.TaskProcess
import com.baidu.bdtask.ctrl.model.TaskStatus
import com.baidu.bdtask.ctrl.model.TaskStore
import com.baidu.bdtask.framework.redux.Reducer
import com.baidu.bdtask.model.info.TaskInfo
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 按照职责划分，这里只用简单的读写逻辑，并且在内存中加锁
 * 不要在这里写业务逻辑
 */
class TaskController : TaskCallback, Reducer<TaskController>{

    companion object {
        /**
         * The lock lives in the companion, so controllers made by copy serialize on the same lock
         * as the original; true makes it fair.
         */
        private val lock = ReentrantLock(true)
    }


    private var taskStore = TaskStore()

    /**
     * 可以是注册或者是重新注册
     */
    fun registerCallback(taskInfo: TaskInfo, callback: TaskCallback?) {
        lock.withLock {
            taskStore.addState(
                SubTaskState(
                    taskInfo,
                    TaskStatus(taskRule = TaskProcess.fromTaskRule(taskInfo.taskRule)),
                    callback
                )
            )
        }
    }

    fun clearTask(taskInfo: TaskInfo) {
        // Does nothing when no state exists for the key; the clearing itself is done by the found
        // SubTaskState.
        findState(taskInfo.singleKey)?.run {
            clear()
        }
    }

    private fun findCallbacks(taskInfo: TaskInfo): Set<TaskCallback>? {
        return taskStore.getState(taskInfo.singleKey)?.callbacks
    }

    override fun copy(): TaskController {
        lock.withLock {
            TaskStore(taskStore).let {
                return TaskController().run {
                    taskStore = it
                    this
                }
            }
        }
    }

    fun findTaskInfo(singleKey: String): TaskInfo? = findState(singleKey)?.taskInfo


    /**
     * A null key gives null without touching the store.
     */
    fun findState(singleKey: String?): SubTaskState? = singleKey?.run {
        taskStore.getState(singleKey)
    }

    fun putTask(taskInfo: TaskInfo) {
        taskStore.putTaskInfo(taskInfo)
    }

    fun removeTask(singleKey: String?) {
        singleKey?: return
        taskStore.removeState(singleKey)
    }

    fun findByActionId(actionId:String):TaskInfo?{
        return findTask {
            it.actionId == actionId
        }?.taskInfo
    }

    fun findTaskByActionId(actionId: String): TaskInfo? {
        return taskStore.findStateByActionId(actionId)?.taskInfo
    }

    fun peekState(): SubTaskState? = taskStore.peekState()

    /**
     * Looks only at the store's current state and returns it when the filter accepts its TaskInfo,
     * else null, so findByActionId never searches other tasks.
     */
    fun findTask(filter:(TaskInfo)->Boolean = {true}): SubTaskState? = taskStore.currentState()?.run{
        if (filter(taskInfo)) this else null
    }

    override fun onChanged(taskInfo: TaskInfo, taskStatus: TaskStatus) {
        lock.withLock {
            // Callbacks receive the deepCopy results, not the objects passed in.
            val taskInfo = taskInfo.deepCopy()
            val taskStatus = taskStatus.deepCopy()
            findCallbacks(taskInfo)?.forEach {
                it?.onChanged(taskInfo, taskStatus)
            }
        }
    }

    override fun onError(taskInfo: TaskInfo, errorCode: Int, errorMsg: String) {
        lock.withLock {
            val storedTaskInfo =
                findTaskInfo(taskInfo.singleKey)?.deepCopy()
            // Each callback gets the TaskInfo stored under this key when there is one, and falls
            // back to the passed TaskInfo when none is registered.
            findCallbacks(taskInfo)?.forEach {
                it?.onError(
                    storedTaskInfo?.copy() ?: taskInfo,
                    errorCode,
                    errorMsg
                )
            }
        }
    }

    override fun describe() = taskStore.describe()

}
