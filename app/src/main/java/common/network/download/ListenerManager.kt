/*
 * Fans each download event out to every DownloaderListener in the public mutable list, in list
 * order. RealTask exposes it as downloaderListenerManager, and ListenerNotifier calls it from
 * inside its handler posts.
 */
package common.network.download

class ListenerManager {
    val listeners: MutableList<DownloaderListener> = ArrayList()

    fun notifyOnStart(task: RealTask) {
        for (listener in listeners) {
            listener.onStart(task)
        }
    }

    fun notifyOnProgress(task: RealTask) {
        for (listener in listeners) {
            listener.onProgress(task)
        }
    }

    fun notifyOnComplete(task: RealTask) {
        for (listener in listeners) {
            listener.onComplete(task)
        }
    }

    internal fun notifyOnFail(task: RealTask, e: Exception) {
        for (listener in listeners) {
            listener.onFail(task, e)
        }
    }
}
