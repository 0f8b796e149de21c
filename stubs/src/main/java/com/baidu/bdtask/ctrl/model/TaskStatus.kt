package com.baidu.bdtask.ctrl.model

/**
 * Stand-in for the task SDK's task status: the status the last action moved the task to, the
 * status code and message of the last refused action, the interrupt reason and the progress.
 */
class TaskStatus(
    var curStatus: Int = STATUS_INIT,
    var curStatusCode: Int = 0,
    var curStatusMsg: String = "",
    var interruptErrorNo: Int = 0,
    taskRule: TaskProcess
) {
    val process: TaskProcess = taskRule

    val isCompleted: Boolean
        get() = process.isCompleted

    /**
     * An unregistered or interrupted (silent) task takes no action.
     */
    fun isEnable(): Boolean = curStatus != STATUS_UNREGISTERED && curStatus != STATUS_INTERRUPTED

    fun deepCopy(): TaskStatus =
        TaskStatus(curStatus, curStatusCode, curStatusMsg, interruptErrorNo, process.deepCopy())

    override fun toString(): String =
        "status:$curStatus code:$curStatusCode interrupt:$interruptErrorNo $process"

    companion object {
        const val STATUS_INIT = 1
        const val STATUS_REGISTERED = 2
        const val STATUS_UNREGISTERED = 4
        const val STATUS_RUNNING = 8
        const val STATUS_FINISHED = 22
        const val STATUS_INTERRUPTED = 50
    }
}
