package com.baidu.yiju.app.login

import android.util.Pair
import com.baidu.yiju.app.feature.index.entity.RegisterSuccDlgEntity
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import org.json.JSONObject

/**
 * Tells the app's server about a login (API user/login) and hands back what it answers for the
 * account: first_login (1 on the account's first login), ban_info, and an invite award.
 */
object LoginDataManager {

    const val API_NAME = "user/login"

    interface ILoadListener {
        fun onSuccess(json: JSONObject)

        fun onInviteSucc(dlgData: RegisterSuccDlgEntity?)

        fun onFail()
    }

    /**
     * The account is the one of the BDUSS cookie the request carries. The invite award, if any,
     * is handed on before onSuccess, which may leave the screen.
     */
    @JvmStatic
    fun requestData(listener: ILoadListener) {
        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getApiName(): String = API_NAME

            override fun getParameters(): List<Pair<String, String>> = emptyList()
        }, object : MVideoCallback {
            override fun onResponse(response: JSONObject?) {
                val data = response?.optJSONObject("data")
                if (response == null || response.optInt("errno") != 0 || data == null) {
                    listener.onFail()
                    return
                }
                data.optJSONObject("invite_award")?.let {
                    val entity = RegisterSuccDlgEntity()
                    entity.parseData(it)
                    listener.onInviteSucc(entity)
                }
                listener.onSuccess(data)
            }

            override fun onFailure(exception: Exception?) {
                listener.onFail()
            }
        })
    }
}
