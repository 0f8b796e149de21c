/*
 * Sends signed POST requests on a single background thread and reports results on the UI thread.
 * request appends common URL parameters, adds timestamp, version and sign fields, and posts them
 * merged with the caller's params through BdNetworkImpl. It then parses the response in the
 * background through the callback and posts onNetResponse to the UI thread. The single instance is
 * exposed as sInstance.
 */
package com.baidu.yiju.app.feature.audioroom.network

import com.baidu.android.common.others.url.UrlUtil
import com.baidu.android.imsdk.BIMManager
import com.baidu.common.param.CommonUrlParamManager
import com.baidu.hao123.framework.utils.UiUtils
import com.baidu.yiju.utils.Md5Util
import common.executor.ThreadPool
import java.util.Collections

class NetworkHelper private constructor() {
    companion object {
        const val LIVE_SDK_VERSION = "4.3.2"
        private const val SIGN_SUFFIX = "SIGN_SUFFIX_PLACEHOLDER"
        val sInstance: NetworkHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            NetworkHelper()
        }
    }

    /**
     * 在后台线程post请求，附加公共参数和sign，解析结果在UI线程回调
     *
     * @param url
     * @param params post的参数
     * @param callback
     */
    fun <ResponseDataT> request(url: String, params: Map<String, String>, callback: LiveNetCallback<ResponseDataT>?) {
        val fullUrl = addLiveCommonToUrl(url)
        // The sign covers the caller's params, the common fields and the query params of the
        // processed URL, and it is computed before the task is queued.
        val fullParams = addLiveCommonParameters(params, getUrlParamsFromUrl(fullUrl))
        ThreadPool.single().execute(Runnable {
            val iNetWork = BdNetworkImpl()
            iNetWork.setUrl(fullUrl)
            // On a key clash the right-hand map wins, so a caller param such as "timestamp"
            // replaces the generated one, although the sign included both values.
            val response: NetResponse? = iNetWork.postSync(fullParams + params)
            val data: ResponseDataT? =
                try {
                    // A parse exception is swallowed and yields null data, and the callback still
                    // receives the response.
                    callback?.onParseResponseInBackground(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            UiUtils.runOnUiThread(Runnable {
                // When postSync returns null, no callback is made at all.
                if (response != null) {
                    callback?.onNetResponse(response, data)
                }
            })
        })
    }

    /**
     * 添加客户端公共参数到原始url上
     *
     * @param url   原始url
     * @return append公参后的url
     */
    private fun addLiveCommonToUrl(url: String): String {
        return CommonUrlParamManager.getInstance().processUrl(url)
    }

    private fun getUrlParamsFromUrl(url: String): Map<String, String> {
        val params = UrlUtil.stringToMap(UrlUtil.getParams(url))!!
        return params
    }

    /**
     * 给请求添加Live的公共参数
     * 包括签名和各种version
     */
    private fun addLiveCommonParameters(postParams: Map<String, String>?,
                                        urlParams: Map<String, String>?): Map<String, String> {
        val commonParams = HashMap<String, String>()
        commonParams["timestamp"] = System.currentTimeMillis().toString()
        commonParams["sdk_version"] = LIVE_SDK_VERSION
        commonParams["im_sdk_version"] = BIMManager.getVersion()
        // The sign is added last, so it covers timestamp and both version fields but not itself.
        commonParams["sign"] = genSignParamsStr(postParams, commonParams, urlParams)
        return commonParams
    }

    /**
     * 生成sign
     */
    private fun genSignParamsStr(postParams: Map<String, String>?, commonParams: Map<String, String>?, urlParams: Map<String, String>?): String {
        val entryList = ArrayList<Map.Entry<String, String>>()
        if (postParams != null) {
            entryList.addAll(postParams.entries)
        }
        if (commonParams != null) {
            entryList.addAll(commonParams.entries)
        }
        if (urlParams != null) {
            entryList.addAll(urlParams.entries)
        }
        // Entries are sorted by key only. The sort is stable, so the same key coming from two maps
        // appears twice, in the order post, common, URL.
        Collections.sort(entryList) { obj: Map.Entry<String, String>, other: Map.Entry<String, String> -> obj.key.compareTo(other.key) }
        val md5SourceStr = StringBuffer(1024)
        addParamsToStringBuffer(md5SourceStr, entryList)
        // Pairs are joined as key=value with no separator, and the suffix is appended before
        // hashing. For example, {b=2, a=1} becomes "a=1b=2" followed by the suffix.
        val signParamsMd5Str = Md5Util.toMd5(md5SourceStr.append(SIGN_SUFFIX).toString().toByteArray(), true)
        return signParamsMd5Str
    }

    private fun addParamsToStringBuffer(md5Source: StringBuffer, params: ArrayList<Map.Entry<String, String>>?): StringBuffer {
        if (params == null || params.isEmpty()) {
            return md5Source
        }
        for ((key, value) in params) {
            // Skips any incoming "sign" entry so that an earlier signature never feeds the new
            // one.
            if ("sign" == key) {
                continue
            }
            md5Source.append(key).append("=").append(value)
        }
        return md5Source
    }
}
