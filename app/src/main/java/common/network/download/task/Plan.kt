/*
 * Prepares a download before its pieces are fetched, either reusing a saved config or building a
 * new one from a HEAD request. execute reports the start to listeners. When config.read()
 * succeeds, it hands back at once with the saved pieces. Otherwise requestConfig reads
 * Content-Length and Accept-Ranges, splits the length into 131072-byte pieces, checks free
 * internal storage, and then initializes and writes config. The callback runs on schedulerExecutor
 * for the HEAD path and on the calling thread when a saved config is reused.
 */
package common.network.download.task

import android.os.Environment
import android.os.StatFs
import android.text.TextUtils

import common.network.download.RealTask

import java.io.IOException
import java.util.concurrent.ExecutorService

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class Plan(val realTask: RealTask) {

    interface PlanCallback {

        fun onComplete(plan: Plan)

        fun onError(e: Exception)

    }

    internal val config: Config = realTask.config

    internal val schedulerExecutor: ExecutorService = realTask.schedulerExecutor

    fun execute(callback: PlanCallback) {
        if (config.read()) {
            // On resume, progress starts at the number of pieces already completed out of all
            // saved pieces.
            realTask.listenerNotifier.notifyOnStart(realTask.targetFile, config.pieces.count { it.isCompleted }, config.pieces.size)//执行后续间断下载任务
            callback.onComplete(this)
        } else {
            // Before the size is known, progress is reported as 0 of 1.
            realTask.listenerNotifier.notifyOnStart(realTask.targetFile, 0, 1)
            requestConfig(callback)
        }
    }

    private fun requestConfig(callback: PlanCallback) {
        config.startTime = System.currentTimeMillis()
        realTask.okHttpClient.newCall(Request.Builder().head().url(realTask.task.url).build()).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                schedulerExecutor.execute {
                    callback.onError(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.run {
                    var fileLength = 0
                    var pieces: Array<Piece> = arrayOf()
                    try {
                        // A missing length header reads as 0; without byte ranges, or with an
                        // unparseable length, the plan continues with length 0 and no pieces.
                        fileLength = header("Content-Length", "0")!!.toInt()
                        if (TextUtils.equals(header("Accept-Ranges"), "bytes")) {
                            pieces = split(fileLength)
                        } else {
                            throw Exception("不支持分片")
                        }
                    } catch (exception: Exception) {
                        fileLength = 0
                        pieces = arrayOf()
                    }
                    schedulerExecutor.execute {
                        try {
                            // Equality is also rejected: a file exactly as large as the free space
                            // throws.
                            if (fileLength >= getAvailableInternalStorageSize()) {
                                throw Exception("空间不足")
                            }
                            // Writing at once means a later execute can take the config.read()
                            // path.
                            config.initialize(fileLength, pieces)
                            config.write()
                            callback.onComplete(this@Plan)
                        } catch (exception: Exception) {
                            callback.onError(exception)
                        }
                    }
                }
            }

        })
    }

    companion object {

        /**
         * 得到存储空间
         */
        @JvmStatic
        fun getAvailableInternalStorageSize(): Long {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            // Free bytes on the data partition: blocks available to the app times block size.
            return stat.availableBlocksLong * stat.blockSizeLong
        }

        /**
         * 分片
         */
        @JvmStatic
        fun split(length: Int): Array<Piece> = with(131072) {
            // Example: length 300000 gives nMax 2, since 300000 / 131072 truncates to 2.
            val nMax = length / this
            when {
                length == 0 -> {
                    arrayOf()
                }
                // Lengths below 131072, such as 100000, give a single Piece(0, 0).
                nMax == 0 -> {
                    arrayOf(Piece(0, 0))
                }
                else -> {
                    // For 300000, 300000 % 2 is 0, so two pieces are built, Piece(0) and
                    // Piece(131072, 0); the last piece always gets 0 as its second argument.
                    if (length % nMax == 0) {
                        Array(nMax) { index -> if (index == nMax - 1) Piece(index * this, 0) else Piece(index * this) }
                    } else {
                        // Example: length 400000 gives nMax 3 and 400000 % 3 = 1, so four pieces
                        // start at 0, 131072, 262144 and 393216.
                        Array(nMax + 1) { index -> if (index == nMax) Piece(index * this, 0) else Piece(index * this) }
                    }
                }
            }
        }

    }

}
