/*
 * Fetches the home/popwindow list and shows one dialog per entry through DialogManager, and its
 * companion reports a click or close with home/popwindowop. requestData starts the call with this
 * loader as its callback. onResponse checks errno and data, then parseData builds a
 * CommonOperationDialog tied to the activity for each window_list item. The report call gives no
 * result back: its callback ignores both the reply and any failure.
 */
package com.baidu.yiju.app.feature.index.manager

import android.util.Pair

import com.baidu.yiju.app.activity.BaseFragmentActivity
import com.baidu.yiju.app.feature.index.entity.CommonOperationDialogEntity
import com.baidu.yiju.app.feature.index.wigdet.CommonOperationDialog
import com.baidu.yiju.app.manager.DialogManager

import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest

import org.json.JSONObject

class CommonOperationDialogDataLoader(val activity: BaseFragmentActivity) : MVideoCallback {

    /**
     * 入口
     */
    fun requestData() {
        // The request sends no parameters, and the reply comes back to this loader's onResponse or
        // onFailure.
        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> {
                return emptyList()
            }

            override fun getApiName(): String {
                return "home/popwindow"
            }
        }, this)
    }

    /**
     * 返回数据内容
     */
    override fun onResponse(jsonObject: JSONObject?) {
        try {
            // A null reply makes errno null, which is not 0, so it returns here like a nonzero
            // errno. A reply without errno gets 0 from optInt and carries on.
            val errno = jsonObject?.optInt("errno")
            if (errno != 0) {
                return
            }
            val dataObject = jsonObject?.optJSONObject("data") ?: return
            parseData(dataObject)
        } catch (e: java.lang.Exception) {
            // onFailure is empty, so a reply that fails to parse shows no further dialogs and
            // reports nothing.
            onFailure(e)
        }
    }

    private fun parseData(jsonObject: JSONObject?) {
        jsonObject ?: return

        val windowsArray = jsonObject.optJSONArray("window_list") ?: return

        val length = windowsArray.length()
        for (i in 0 until length) {
            // getJSONObject throws when an entry is not an object. The catch in onResponse then
            // stops the loop, and dialogs already passed to DialogManager stay queued.
            val item = windowsArray.getJSONObject(i) ?: continue
            val operationDialog = CommonOperationDialog(activity)
            // parseData may return null, and that value goes to bindData as is.
            operationDialog.bindData(CommonOperationDialogEntity.parseData(item))
            // Each list entry gets its own dialog, handed over in list order.
            DialogManager.getInstance().showDlg(operationDialog)
        }

    }

    override fun onFailure(e: Exception?) {

    }

    /**
     * OPERATION_OPEN and OPERATION_CLOSE are the values sent as the operation parameter of
     * home/popwindowop.
     */
    companion object {
        /**
         * 开启
         */
        const val OPERATION_OPEN = 1

        /**
         * 关闭
         */
        const val OPERATION_CLOSE = 2

        /**
         * 请求数据，点击、关闭
         */
        fun requestDialogClickOrClose(entity: CommonOperationDialogEntity?, operation: Int) {
            // Without an entity there is no id to send, so no request is made.
            entity ?: return
            MVideoClient.getInstance().call(object : MVideoRequest {
                override fun getParameters(): MutableList<Pair<String, String>> {
                    val list = mutableListOf<Pair<String, String>>()
                    // A null id is sent as the text "null", because toString on a nullable Int
                    // gives that.
                    list.add(Pair("id", entity.id.toString()))
                    list.add(Pair("operation", operation.toString()))
                    return list
                }

                override fun getApiName(): String {
                    return "home/popwindowop"
                }
            }, object : MVideoCallback {
                override fun onResponse(json: JSONObject?) {
                }

                override fun onFailure(e: Exception?) {
                }

            })
        }
    }
}
