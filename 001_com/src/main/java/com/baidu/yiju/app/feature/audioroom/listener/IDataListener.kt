package com.baidu.yiju.app.feature.audioroom.listener

/**
 * Result callback: the error text and the success payload may each be null.
 */
interface IDataListener {
    fun onFailed(error: String?)

    fun onSuccess(any: Any?)
}
