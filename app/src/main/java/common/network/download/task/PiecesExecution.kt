/*
 * Downloads the not-yet-completed byte ranges recorded in config in parallel and assembles them
 * into targetFile. execute sizes the file, then enqueues one ranged GET per unfinished piece. Each
 * network callback hands its result to schedulerExecutor, which writes the bytes at the piece's
 * offset, marks the piece completed or failed, and saves config. All callbacks share one open
 * RandomAccessFile. Whichever callback finds every piece either completed or failed closes it and
 * sends the single complete or fail notification.
 */
package common.network.download.task

import common.network.download.ListenerNotifier
import common.network.download.RealTask
import common.network.download.Task

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ExecutorService

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PiecesExecution(realTask: RealTask) {
    private val task: Task = realTask.task
    private val okHttpClient: OkHttpClient = realTask.okHttpClient
    internal val listenerNotifier: ListenerNotifier = realTask.listenerNotifier
    internal val config: Config = realTask.config
    internal val targetFile: File = realTask.targetFile
    internal val schedulerExecutor: ExecutorService = realTask.schedulerExecutor

    /**
     * @return 是否下载完成
     */
    internal fun isCompleted(): Boolean {
        config.pieces.forEach {
            if(!it.isCompleted) {
                return false
            }
        }
        return true
    }

    /**
     * @return 是否全部执行完毕
     */
    internal fun isExecuted(): Boolean {
        // Unlike isCompleted, a failed piece also counts as finished here, so this turns true once
        // no piece is still pending.
        config.pieces.forEach {
            if(!it.isCompleted && !it.isFailed) {
                return false
            }
        }
        return true
    }

    fun getCompletedCount(): Int {
        return config.pieces.count {
            it.isCompleted
        }
    }

    fun getTotalCount(): Int {
        // Never returns 0; with no pieces, progress is reported as n of 1.
        return if(config.pieces.size == 0) 1 else config.pieces.size
    }

    fun execute() = try {
        // Mode rws writes content and metadata synchronously, so a piece's bytes reach the device
        // before config.write() records the piece as completed.
        val randomAccessFile = RandomAccessFile(targetFile, "rws")
        try {
            // Sizing the file up front lets pieces arriving in any order be written at their own
            // offsets; on failure the file is closed and the outer catch reports the exception.
            randomAccessFile.setLength(config.fileLength.toLong())
        } catch (exception: Exception) {
            randomAccessFile.close()
            throw exception
        }
        config.pieces.filterNot { it.isCompleted }.forEach { piece ->
            val request = Request.Builder().get().url(task.url).header("Range", piece.toRange()).build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (call.isCanceled()) {
                        return
                    }
                    // The piece is marked failed on the executor; the file is closed and the
                    // failure reported only when this leaves no piece pending, so earlier failures
                    // are not reported on their own.
                    schedulerExecutor.execute {
                        config.failPiece(piece)
                        if (isExecuted()) {
                            randomAccessFile.close()
                            listenerNotifier.notifyOnFail(e)
                        }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()
                    if (body == null) {
                        // Routing through onFailure keeps a single failure path, including the
                        // cancellation check.
                        onFailure(call, IOException("见鬼了"))
                        return
                    }
                    // Only a partial-content answer carries the requested range.
                    if (response.code() != 206) {
                        body.close()
                        onFailure(call, IOException("HTTP " + response.code()))
                        return
                    }
                    // The whole range is read into memory on the network thread, so the executor
                    // never touches the response.
                    val byteArray = try {
                        body.bytes()
                    } catch (e: IOException) {
                        onFailure(call, e)
                        return
                    }
                    schedulerExecutor.execute {
                        try {
                            // Example: a piece starting at 131072 writes its bytes from offset
                            // 131072, whatever order the responses arrive in.
                            randomAccessFile.seek(piece.start.toLong())
                            randomAccessFile.write(byteArray)
                            // Config is saved after each piece, so a later run resumes with only
                            // the pieces still incomplete.
                            config.completePiece(piece)
                            config.write()
                            listenerNotifier.notifyOnProgress(getCompletedCount(), getTotalCount())
                            // After the last pending piece finishes, success is reported only if
                            // no piece failed; otherwise one failure is reported for the whole
                            // download.
                            if (isExecuted()) {
                                randomAccessFile.close()
                                if (isCompleted()) {
                                    config.complete()
                                    listenerNotifier.notifyOnComplete(targetFile)
                                } else {
                                    listenerNotifier.notifyOnFail(Exception("有分片失败"))
                                }
                            }
                        } catch (throwable: Throwable) {
                            // A write or bookkeeping error makes this piece failed and follows the
                            // same last-piece rule as network failures.
                            config.failPiece(piece)
                            if (isExecuted()) {
                                randomAccessFile.close()
                                listenerNotifier.notifyOnFail(IOException(throwable))
                            }
                        }
                    }
                }
            })
        }
    } catch (exception: Exception) {
        // Errors opening or sizing the file land here and are reported as a failure.
        listenerNotifier.notifyOnFail(exception)
    }
}
