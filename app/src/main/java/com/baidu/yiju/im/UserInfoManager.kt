/*
 * Keeps the signed-in user's profile as an in-memory JSON cache, filled by the "user/userinfo"
 * request. Both getters serve the cache when it is present and otherwise start fetchUserInfo;
 * clear() empties it so the next read fetches again.
 */
package com.baidu.yiju.im

import android.util.Pair
import com.baidu.rm.pass.SapiProxy
import com.baidu.searchbox.SocialEncodeUtils
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import org.json.JSONObject

object UserInfoManager {
    private var cache: JSONObject? = null

    /**
     * Returns the cache as it stands at return time; a fetch started here only fills cache when
     * its response arrives.
     */
    fun getUserInfo(): JSONObject? {
        if (cache == null) {
            fetchUserInfo(null)
        }
        return cache
    }

    fun getUserInfo(callback: (JSONObject?) -> Unit) {
        cache?.let {
            callback(it)
        } ?: fetchUserInfo(callback)
    }

    private fun fetchUserInfo(callback: ((JSONObject?) -> Unit)?) {
        // Without a uid nothing is requested, so a pending callback is never invoked.
        SapiProxy.getUid()?.let { uid ->
            MVideoClient.getInstance().call(object : MVideoRequest {
                override fun getApiName(): String {
                    return "user/userinfo"
                }

                override fun getParameters(): List<Pair<String, String>> {
                    return listOf(
                        Pair.create("ext", buildExt(uid))
                    )
                }
            }, object : MVideoCallback {
                override fun onResponse(json: JSONObject?) {
                    try {
                        // A missing "data" key throws before the assignment, leaving cache
                        // unchanged and the callback uncalled; a null response stores null.
                        cache = json?.getJSONObject("data")
                        callback?.invoke(cache)
                    } catch (e: Exception) {
                        onFailure(e)
                    }
                }

                override fun onFailure(exception: Exception) {
                }
            })
        }
    }

    fun clear() {
        cache = null
    }

    @JvmStatic
    fun buildExt(uid: String): String {
        return JSONObject().apply {
            put("uk", SocialEncodeUtils.getSocialEncryption(uid, "baiduuid_"))
            put("user_type", "ugc")
        }.toString()
    }
}
