/*
 * Resolves the HTTP User-Agent string once, caches it in memory and in a per-device file, and
 * appends app segments from the injected config. getUserAgent and invalidate can be called from
 * any thread. Off the main thread they post their work to the main looper and block until it
 * finishes, so mUserAgent is only written on the main thread. On a cache miss the value comes from
 * the file first, then from WebSettings or the http.agent property, then from a fixed template.
 */
package common.network.core

import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebSettings
import common.network.NetworkFactory
import common.network.util.WriteToFile
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.CountDownLatch
import kotlin.jvm.JvmStatic

object UserAgentManager {
    private val mGlobalConfig = OkHttpClientManager.globalConfig
    /**
     * An empty string means "not resolved yet"; every getter recomputes until a non-empty value is
     * stored.
     */
    private var mUserAgent: String = ""
    /**
     * Lazy, so the factory is first asked for the config when a file path or app segment is
     * needed.
     */
    private val config: UserAgentConfig by lazy { NetworkFactory.getInstance().createUserAgentConfig() }

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getUserAgent(): String {
        // The caller gets the value already stored, even if another thread clears it right after.
        if (TextUtils.isEmpty(mUserAgent)) {
            if (isUiThread()) {
                refreshUserAgent()
            } else {
                waitForUiThread { refreshUserAgent() }
            }
        }
        return mUserAgent
    }

    @JvmStatic
    fun getBackupUserAgent(): String {
        // Built from the fixed template only, so it never touches the cache, the file or WebView
        // and works on any thread.
        return "${readFromString()} ${apkType()}"
    }

    @JvmStatic
    fun invalidate() {
        if (isUiThread()) {
            mUserAgent = ""
            // The file is deleted as well, or the next refresh would reload the stale value from
            // disk.
            getUserAgentFile().delete()
        } else {
            // Re-enters itself on the main thread, where the first branch runs; the caller blocks
            // until that is done.
            waitForUiThread { invalidate() }
        }
    }

    @JvmStatic
    fun refreshUserAgent() {
        assertUiThread()
        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = readFromFile()
        }
        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = readSystemUserAgent()
        }
    }

    @JvmStatic
    private fun readFromFile(): String {
        return try {
            getUserAgentFile().readText(Charset.forName("utf-8"))
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    private fun getUserAgentFile(): File {
        val dir = config.getUserAgentFileDir()
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // For example, cuid "a|b", release "10" and segments ("x","1"),("y","2") give
        // "a-b-10-1-2", so an OS or segment version change starts a new cache file.
        return File(dir, String.format("%s-%s-%s", mGlobalConfig.cuid.replace('|', '-'), Build.VERSION.RELEASE, config.getUserAgentSegments().joinToString(separator = "-") { it.second }))
    }

    @JvmStatic
    private fun readSystemUserAgent(): String {
        var save = false
        var str = ""
        // WebView is only queried when processName is empty, and only a WebView result is marked
        // for saving.
        if (TextUtils.isEmpty(mGlobalConfig.processName)) {
            str = readFromWebSettings()
            save = true
        }
        if (TextUtils.isEmpty(str)) {
            str = readFromSystemProperty()
            // A value from the system property is used but not written to the cache file.
            save = false
        }

        if (TextUtils.isEmpty(str)) {
            str = readFromString()
        }
        // The app segments from apkType are appended to every source, including the fixed
        // template.
        val userAgent = String.format("%s %s", str, apkType())
        if (save) {
            // The write runs on the thread pool, so a read before it completes still misses the
            // file.
            WriteToFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userAgent, getUserAgentFile())
        }
        return userAgent
    }

    @JvmStatic
    @Suppress("deprecation")
    private fun readFromWebSettings(): String {
        try {
            return WebSettings.getDefaultUserAgent(mGlobalConfig.context)
        } catch (e: Exception) {
            return ""
        }
    }

    @JvmStatic
    @Suppress("deprecation")
    private fun readFromSystemProperty(): String {
        return System.getProperty("http.agent") ?: ""
    }

    @JvmStatic
    private fun readFromString(): String {
        return "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; Android Phone Build/${Build.ID}; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/55.0.2883.91 Mobile Safari/537.36"
    }

    @JvmStatic
    private fun apkType(): String {
        return String.format("%s (Baidu; P1 %s)", config.getUserAgentSegments().joinToString(separator = " ") { it.first + "/" + it.second }, Build.VERSION.RELEASE)
    }

    private fun assertUiThread() {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw IllegalStateException("请在UI线程使用该方法")
        }
    }

    private fun assertNonUiThread() {
        if (isUiThread()) {
            throw IllegalStateException("请在UI线程使用该方法")
        }
    }

    private fun isUiThread() = Looper.getMainLooper().thread == Thread.currentThread()

    private fun waitForUiThread(block: () -> Unit) {
        // 当前不是UI线程, 则等待UI线程任务完成
        assertNonUiThread()
        val cdl = CountDownLatch(1)
        handler.post {
            block()
            cdl.countDown()
        }
        // Blocks the calling thread until the posted block has run on the main thread.
        cdl.await()
    }
}
