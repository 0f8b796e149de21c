package com.baidu.yiju.app.feature.audioroom.network

/**
 * Two-step callback: parse the response off the UI thread into T, then receive the response
 * together with the parsed data.
 */
interface LiveNetCallback<T> {

    fun onParseResponseInBackground(res: NetResponse?): T?

    fun onNetResponse(res: NetResponse, resData: T?)
}
