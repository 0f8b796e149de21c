package com.baidu.yiju.app.task

/**
 * One step of the app's start. [process] is a mask of the process types of
 * [com.baidu.yiju.app.Application.getProcessType] (1 main, 2 veloce, 4 veloceapp, 8 media,
 * 16 helios, 1 shl 28 any other) in which the step runs; by default it runs in every process.
 */
abstract class LaunchTask {

    abstract val name: String

    open val process: Int
        get() = PROCESS_ALL

    abstract fun execute()

    companion object {
        const val PROCESS_ALL = -1
    }
}
