/*
 * Downloads a whole file in one GET request, used when Config has no pieces. The response body is
 * streamed in Piece.SIZE chunks into the target file, which is emptied first, and then the task's
 * notifier reports completion. A non-2xx code, a missing body or any error thrown while writing is
 * routed through onFailure to notifyOnFail.
 */
package common.network.download.task

import common.network.core.OkHttpClientManager
import common.network.dispatcher.Channels
import common.network.download.ListenerNotifier
import common.network.download.RealTask

import java.io.IOException
import java.io.RandomAccessFile

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Util.closeQuietly

internal class ConnectionExecution(val realTask: RealTask) {
    companion object {
        /**
         * One client in the companion object serves every instance, on the DL_CONN dispatcher and
         * separate from the task's own okHttpClient.
         */
        private val okHttpClient: OkHttpClient = OkHttpClientManager.newBuilder()
            .dispatcher(Channels.DL_CONN.dispatcher)
            .build()
    }

    /**
     * The notifier is captured at construction, so replacing realTask.listenerNotifier later does
     * not change where this run reports.
     */
    private val listenerNotifier: ListenerNotifier = realTask.listenerNotifier

    fun execute() {
        val request = Request.Builder()
            .get()
            .url(realTask.task.url)
            .build()

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listenerNotifier.notifyOnFail(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // For example, a 404 response is closed and fails with the message "HTTP 404".
                if (!response.isSuccessful) {
                    closeQuietly(response)
                    onFailure(call, IOException("HTTP " + response.code()))
                    return
                }
                response.body()?.apply {
                    var total: RandomAccessFile? = null
                    try {
                        // Mode "rws" writes content and metadata synchronously to storage, and
                        // setLength(0) drops leftover bytes from a longer earlier file.
                        total = RandomAccessFile(realTask.targetFile, "rws")
                        total.setLength(0)
                        val buf = ByteArray(Piece.SIZE)
                        val source = source()
                        while (!source.exhausted()) {
                            total.write(buf, 0, source.read(buf))
                        }
                        // The file is closed before notifying, so it is complete when listeners
                        // see it; the quiet close in finally then has nothing left to do.
                        total.close()
                        listenerNotifier.notifyOnComplete(realTask.targetFile)
                    } catch (e: Throwable) {
                        onFailure(call, IOException(e))
                    } finally {
                        closeQuietly(total)
                        closeQuietly(this)
                    }
                } ?: run {
                    onFailure(call, IOException("见鬼了"))
                }
            }
        })
    }
}
