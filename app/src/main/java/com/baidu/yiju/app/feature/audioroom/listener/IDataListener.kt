/*
 * Declares a callback that reports either a failure message or an untyped success result.
 */
package com.baidu.yiju.app.feature.audioroom.listener

/**
 * Result callback.
 */
interface IDataListener {
    fun onFailed(error: String)

    fun onSuccess(any: Any)
}
