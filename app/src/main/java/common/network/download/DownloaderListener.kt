/*
 * Callbacks for every task of a Downloader, from start through progress to completion or failure.
 */
package common.network.download

/**
 * 监听Downloader的所有任务，事件在主线程回调
 */
interface DownloaderListener {

    fun onStart(task: RealTask)

    fun onProgress(task: RealTask)

    fun onComplete(task: RealTask)

    fun onFail(task: RealTask, e: Exception)
}
