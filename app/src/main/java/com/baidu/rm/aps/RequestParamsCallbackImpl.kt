/*
 * When default parameters are given, sets their run type from the APS config and overwrites every
 * channel's id with the configured channel id, then returns that same object. With null it returns
 * a new RequestParams. requestType is not read.
 */
package com.baidu.rm.aps

import com.baidu.searchbox.aps.center.callback.RequestParamsCallback
import com.baidu.searchbox.pms.init.RequestParams

class RequestParamsCallbackImpl : RequestParamsCallback {

    override fun onChangeRequestParams(requestType: Int, defaultRequestParams: RequestParams?): RequestParams {
        defaultRequestParams?.let {
            defaultRequestParams.runType = APSContext.getAPSConfig().runType
            defaultRequestParams.channelList.forEach {
                it.setChannelId(APSContext.getAPSConfig().channelId);
            }
            return defaultRequestParams;
        }
        return RequestParams()
    }
}
