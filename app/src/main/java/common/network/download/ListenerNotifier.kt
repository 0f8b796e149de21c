/*
 * Logs each download event on the caller's thread, then posts it to the handler, which uses the
 * main looper by default. In the posted block the per-task TaskListener runs first and the task's
 * shared ListenerManager second. Completion and failure also set the task state at once, before
 * the posted callbacks run. After those posted callbacks they drop the TaskListener, so any later
 * event on this notifier reaches only the shared listeners.
 */
package common.network.download

import android.os.Handler
import android.os.Looper

import common.network.util.ExceptionFormatter
import common.network.util.Logger

import java.io.File

class ListenerNotifier @JvmOverloads constructor(
    private val realTask: RealTask,
    private var taskListener: TaskListener?,
    val handler: Handler = Handler(Looper.getMainLooper())
) {

    private val logger = Logger.get("ListenerNotifier")

    fun notifyOnStart(downloadedFile: File, completed: Int, total: Int) {
        logger?.i("onStart(${realTask.name}, $completed, $total)")
        handler.post {
            taskListener?.onStart(downloadedFile, completed, total)
            realTask.downloaderListenerManager.notifyOnStart(realTask)
        }
    }

    fun notifyOnProgress(completed: Int, total: Int) {
        logger?.i("onProgress(${realTask.name}, $completed, $total)")
        handler.post {
            taskListener?.onProgress(completed, total)
            realTask.downloaderListenerManager.notifyOnProgress(realTask)
        }
    }

    fun notifyOnComplete(downloadedFile: File) {
        // The state is set synchronously, so a RealTask.start call made before the posted callback
        // runs already sees COMPLETED.
        realTask.state = State.COMPLETED
        logger?.i("onComplete(${realTask.name})")
        handler.post {
            taskListener?.onComplete(downloadedFile)
            realTask.downloaderListenerManager.notifyOnComplete(realTask)
            taskListener = null
        }
    }

    fun notifyOnFail(exception: Exception) {
        realTask.state = State.FAILED
        logger?.i("onFail(${realTask.name}, ${ExceptionFormatter.format(exception)})")
        handler.post {
            taskListener?.onFail(exception)
            realTask.downloaderListenerManager.notifyOnFail(realTask, exception)
            taskListener = null
        }
    }
}
