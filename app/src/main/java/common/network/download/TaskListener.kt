/*
 * Per-task download callbacks, called by ListenerNotifier on its handler's thread before the
 * shared listeners.
 */
package common.network.download

import java.io.File

interface TaskListener {

    fun onStart(downloadedFile: File, completed: Int, total: Int)

    fun onProgress(completed: Int, total: Int)

    fun onComplete(downloadedFile: File)

    fun onFail(e: Exception)
}
