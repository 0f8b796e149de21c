/*
 * Wraps any throwable as the cause of an Error.
 */
package com.baidu.yiju.app.feature.audioroom.util

class GameInstantiateError(e: Throwable) : Error(e)
