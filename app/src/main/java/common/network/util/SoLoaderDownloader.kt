/*
 * Lets SysSoLoader fetch a file through the app's Downloader, blocking the calling thread until
 * the task ends. Start and progress events update progress and are passed on to listeners
 * registered with addListener. After the wait, the downloaded file's MD5 must equal the expected
 * value before it replaces target.
 */
package common.network.util

import android.content.Context
import android.text.TextUtils

import com.baidu.hao123.framework.utils.FileUtils
import com.baidu.hao123.framework.utils.Md5
import com.baidu.haokan.soloader.filedownloader.FileDownloader

import common.network.download.Downloader
import common.network.download.Task
import common.network.download.TaskListener

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch

class SoLoaderDownloader(val context: Context) : FileDownloader {
    private var downloadedPath: String? = null

    var progress = 0f
    private val listeners = ArrayList<TaskListener>()

    override fun downloadFile(url: String, target: File, md5: String): Boolean {
        val task = Task(url, "soloader-$md5")

        // Both onComplete and onFail count down the latch, so the wait below ends on either
        // outcome.
        val lock = CountDownLatch(1)
        Downloader.getInstance().start(task, object : TaskListener {
            override fun onStart(downloadedFile: File, completed: Int, total: Int) {
                // A total of zero gives NaN or infinity from float division, not an exception.
                progress = 1.0f * completed / total
                for (l in listeners) {
                    l.onStart(downloadedFile, completed, total)
                }
            }

            override fun onProgress(completed: Int, total: Int) {
                progress = 1.0f * completed / total
                for (l in listeners) {
                    l.onProgress(completed, total)
                }
            }

            override fun onComplete(downloadedFile: File) {
                downloadedPath = downloadedFile.absolutePath
                for (l in listeners) {
                    l.onComplete(downloadedFile)
                }
                lock.countDown()
            }

            override fun onFail(e: Exception) {
                for (l in listeners) {
                    l.onFail(e)
                }
                lock.countDown()
            }
        })

        try {
            lock.await()
        } catch (e: InterruptedException) {
            // An interrupted wait counts as a failure.
            downloadedPath = null
        }

        val path = downloadedPath ?: return false
        try {
            val fileMd5 = Md5.getFileMD5(path)
            if (!TextUtils.equals(fileMd5, md5)) {
                return false
            }

            // Any existing target is deleted first so that the copy replaces it.
            if (target.exists()) {
                target.delete()
            }

            FileUtils.copyFile(FileInputStream(path), target.absolutePath)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun addListener(listener: TaskListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: TaskListener) {
        listeners.remove(listener)
    }
}
