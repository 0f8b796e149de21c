package com.baidu.yiju.app.task

import android.util.Log
import com.baidu.yiju.app.Application
import java.util.concurrent.Executors

/**
 * Runs the tasks of a [TaskPool] that belong to this process, in the pool's order.
 */
class LaunchTaskSchedule private constructor() {

    private var processType: Int = 0
    private var pool: TaskPool? = null
    private var startedFor: Application? = null

    fun init(processType: Int, pool: TaskPool): LaunchTaskSchedule {
        this.processType = processType
        this.pool = pool
        return this
    }

    /**
     * The tasks run one after the other in the pool's order, as each may need the ones before it:
     * with one thread on the calling thread; with more asked, on a single thread of their own, off
     * the calling thread. The tasks run once for the Application: a start asked again for it (a
     * repeated privacy confirmation) does nothing.
     */
    @Synchronized
    fun start(threads: Int) {
        val tasks = pool?.tasks?.filter { it.process and processType != 0 } ?: return
        pool = null
        if (startedFor === Application.get()) {
            return
        }
        startedFor = Application.get()
        if (threads <= 1) {
            tasks.forEach { run(it) }
        } else {
            val executor = Executors.newSingleThreadExecutor()
            tasks.forEach { task -> executor.execute { run(task) } }
            executor.shutdown()
        }
    }

    private fun run(task: LaunchTask) {
        val begin = System.currentTimeMillis()
        task.execute()
        Log.d(TAG, "${task.name} " + (System.currentTimeMillis() - begin) + "ms")
    }

    companion object {
        private const val TAG = "LaunchTaskSchedule"
        private val sInstance = LaunchTaskSchedule()

        @JvmStatic
        fun getInstance(): LaunchTaskSchedule = sInstance
    }
}
