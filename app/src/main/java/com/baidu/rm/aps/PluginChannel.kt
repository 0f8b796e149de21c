/*
 * Fetches every package on one channel, then fans the outcome out to the callbacks of the two
 * channels passed in. Degrade data and fetch errors go unchanged to both callbacks. A result is
 * split into two new ResultData objects by parsing each package's extraServer JSON. A package goes
 * to the APS side only when its plugin_type reads as 0. Any other value, a missing key or data
 * that throws JSONException sends it to the NPS side.
 */
package com.baidu.rm.aps

import com.baidu.searchbox.pms.bean.DegradeData
import com.baidu.searchbox.pms.bean.ErrorInfo
import com.baidu.searchbox.pms.bean.PackageInfo
import com.baidu.searchbox.pms.bean.ResultData
import com.baidu.searchbox.pms.callback.PackageCallback
import com.baidu.searchbox.pms.init.RequestParams
import org.json.JSONException
import org.json.JSONObject

/**
 * Fetches all packages on one channel and splits the results between the APS and NPS channels
 * by the "plugin_type" field of each package's server extra data.
 */
class PluginChannel(channelId: String, apsChannel: RequestParams.Channel, npsChannel: RequestParams.Channel) : RequestParams.Channel() {

    private val apsChannel = apsChannel
    private val npsChannel = npsChannel

    init {
        setChannelId(channelId)
        setFetchAllPackages(true)
        // Inside this init block the names apsChannel and npsChannel refer to the constructor
        // parameters. Each callback is read when the event arrives, and a null callback is skipped
        // by the safe call.
        setCallback(object : PackageCallback {
            override fun onDegradeData(degradeData: DegradeData?) {
                apsChannel.callback?.onDegradeData(degradeData)
                npsChannel.callback?.onDegradeData(degradeData)
            }

            override fun onFetchError(errorInfo: ErrorInfo?) {
                apsChannel.callback?.onFetchError(errorInfo)
                npsChannel.callback?.onFetchError(errorInfo)
            }

            override fun onResultData(resultData: ResultData?) {
                // A null result is forwarded as is to both sides, so neither listener misses the
                // outcome.
                if (resultData == null) {
                    apsChannel.callback?.onResultData(resultData)
                    npsChannel.callback?.onResultData(resultData)
                    return
                }
                // plugin_type 0 marks an APS package; unparsable data is not APS
                val filter: (PackageInfo) -> Boolean = {
                    try {
                        // getInt throws JSONException when the key is missing or not numeric, so
                        // {"plugin_type":1} and {} both land in the catch or the false branch and
                        // go to NPS.
                        val jsonObject = JSONObject(it.extraServer)
                        jsonObject.getInt("plugin_type") == 0
                    } catch (e: JSONException) {
                        false
                    }
                }

                // everything not marked as APS goes to NPS
                val filter2: (PackageInfo) -> Boolean = {
                    try {
                        val jsonObject = JSONObject(it.extraServer)
                        jsonObject.getInt("plugin_type") != 0
                    } catch (e: JSONException) {
                        true
                    }
                }

                // Each of the five lists is filtered into a fresh ArrayList, leaving the incoming
                // lists unchanged. For example, an addList of A (type 0), B (type 2) and C (bad
                // JSON) gives APS [A] and NPS [B, C].
                val apsResultData = ResultData()
                apsResultData.addList = resultData.addList.filterTo(ArrayList(), filter)
                apsResultData.updateList = resultData.updateList.filterTo(ArrayList(), filter)
                apsResultData.configChangeList = resultData.configChangeList.filterTo(ArrayList(), filter)
                apsResultData.filterList = resultData.filterList.filterTo(ArrayList(), filter)
                apsResultData.invalidList = resultData.invalidList.filterTo(ArrayList(), filter)


                val npsResultData = ResultData()
                npsResultData.addList = resultData.addList.filterTo(ArrayList(), filter2)
                npsResultData.updateList = resultData.updateList.filterTo(ArrayList(), filter2)
                npsResultData.configChangeList = resultData.configChangeList.filterTo(ArrayList(), filter2)
                npsResultData.filterList = resultData.filterList.filterTo(ArrayList(), filter2)
                npsResultData.invalidList = resultData.invalidList.filterTo(ArrayList(), filter2)

                // The APS callback runs before the NPS one, and both run on whatever thread
                // delivered onResultData.
                apsChannel.callback?.onResultData(apsResultData)
                npsChannel.callback?.onResultData(npsResultData)
            }

        });
    }

}
