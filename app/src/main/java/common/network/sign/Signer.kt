/*
 * Signs request strings with a native library that is downloaded, checked, loaded into the process
 * and then called through RealSigner. The constructor connects SysSoLoader to SoLoaderDownloader
 * and to a completion callback. It then restores the last SoInfo from signer.json, or from
 * Legacy's preferences if reading fails. applyConfig replaces the SoInfo, saves the JSON in the
 * background and starts a load. sign throws IllegalArgumentException until the loader reports the
 * library present; after that it loads the library once and delegates, while combineRequest builds
 * the sorted string that gets signed.
 */
package common.network.sign

import android.content.Context
import android.os.AsyncTask
import android.util.Pair

import com.baidu.haokan.soloader.OnLoadCallback
import com.baidu.haokan.soloader.SoInfo
import com.baidu.haokan.soloader.sopathadder.SysSoLoader
import com.baidu.haokan.soloader.sopathadder.SystemLoadConfig

import common.network.NetworkAppFactory
import common.network.core.OkHttpClientManager
import common.network.util.SoLoaderDownloader
import common.network.util.WriteToFile

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

class Signer : common.network.mvideo.Signer {
    private val realSigner: RealSigner = NetworkAppFactory.getInstance().createRealSigner()
    private var isLibraryLoaded = false
    private val context: Context = OkHttpClientManager.globalConfig.context
    private val soLoader: SysSoLoader
    private val downloader: SoLoaderDownloader
    private var soInfo: SoInfo?
    private val cacheFile: File

    //是否正在loading，防止回掉时导致重复loading
    private val isLoading = AtomicBoolean(false)
    private val legacy: Legacy

    constructor() {
        soLoader = SysSoLoader(context)
        downloader = SoLoaderDownloader(context)
        cacheFile = File(context.filesDir, "signer.json")
        legacy = Legacy(context)

        soLoader.addConfig(object : SystemLoadConfig() {
            override fun getSoFileName(): String = "libsignMini.so"

            override fun isLoadFromNetwork(): Boolean = true
        })
        soLoader.fileDownloader = downloader
        soLoader.onLoadCallback = object : OnLoadCallback {
            // Clearing isLoading here lets a later load() start again, for example after a failed
            // download, and observers receive the same success flag.
            override fun onLoadComplete(success: Boolean) {
                isLoading.set(false)
                legacy.notifyAllObservers(success)
            }
        }

        // A missing or unreadable cache file throws and falls back to the preferences. Malformed
        // JSON makes parseSoInfo return null, and that null is used with no fallback.
        soInfo = try {
            parseSoInfo(cacheFile.readText())
        } catch (e: Exception) {
            legacy.readSoInfoFromDeprecatedSP()
        }
    }

    fun getDownloader(): SoLoaderDownloader = downloader

    fun getLegacy() = legacy

    /**
     * False whenever no SoInfo is known.
     */
    fun isLoaded(): Boolean = soInfo?.let { soLoader.isLoaded(it) } ?: false

    /**
     * The lock and isLoading stop a second soLoader.load from starting while one is pending. With
     * no SoInfo this does nothing.
     */
    @Synchronized
    fun load(): Unit = soInfo?.let {
        if (isLoaded()) {
            return
        }
        if (isLoading.get()) {
            return
        }
        isLoading.set(true)
        soLoader.load(it)
    } ?: Unit

    fun applyConfig(json: String) {
        // Invalid JSON leaves the current SoInfo and the cache file unchanged.
        val so = parseSoInfo(json) ?: return
        soInfo = so
        //不影响当前操作，放到异步中执行
        WriteToFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json, cacheFile)
        // A new SoInfo that the loader does not yet report as loaded starts a load at once, not on
        // the next sign call.
        if (!isLoaded()) {
            load()
        }
    }

    @Synchronized
    private fun loadLibraryOnce() {
        // The flag is checked under the lock, so loadLibrary runs once per Signer instance.
        if (isLibraryLoaded) return
        soLoader.loadLibrary("signMini")
        isLibraryLoaded = true
    }

    override fun sign(query: String, apiName: String, parameters: String): String {
        return sign(Signer.combineRequest(query, apiName, parameters))
    }

    override fun sign(query: String, parameters: List<Pair<String, String>>): String {
        return sign(Signer.combineRequest(query, parameters))
    }

    fun sign(toSign: String): String {
        // Starts a load so that a later call can succeed, but this call still fails.
        if (!isLoaded()) {
            load()
            throw IllegalArgumentException("签名库没有下载完成")
        }
        try {
            loadLibraryOnce()
            return realSigner.sign(toSign)
        } catch (e: Throwable) {
            // Any failure, including errors thrown by the native call, is rethrown wrapped in
            // IllegalArgumentException.
            throw IllegalArgumentException(e)
        }
    }

    companion object {
        @JvmStatic
        fun combineRequest(query: String, apiName: String, parameters: String): String {
            // Each query part must contain "=", or the destructuring throws. For example,
            // "b=2&a=1" with apiName "x" and parameters "p" sorts to "a=1&b=2&x=p&", ending with a
            // trailing "&".
            val sorted = ArrayList<String>(query.split("&").size + 1)
            //保证字段升序
            sorted.addAll(query.split("&").map { kv ->
                val (k, v) = kv.split("=")
                "$k=$v"
            })
            sorted += "$apiName=$parameters"
            sorted.sort()
            return sorted.joinToString("&") + "&"
        }

        @JvmStatic
        fun combineRequest(query: String, parameters: List<Pair<String, String>>): String {
            val sorted = ArrayList<String>(query.split("&").size + 1)
            //保证字段升序
            sorted.addAll(query.split("&").map { kv ->
                val (k, v) = kv.split("=")
                "$k=$v"
            })
            sorted += parameters.map { "${it.first}=${it.second}" }
            sorted.sort()
            return sorted.joinToString("&") + "&"
        }

        @JvmStatic
        private fun parseSoInfo(json: String): SoInfo? {
            try {
                val obj = JSONObject(json)
                val file = obj.getString("android_file")
                val md5 = obj.getString("android_md5")

                val soInfo = SoInfo(file)
                soInfo.mFileMd5 = md5
                return soInfo
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
