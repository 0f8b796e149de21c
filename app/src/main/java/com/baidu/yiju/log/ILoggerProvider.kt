/*
 * Implemented by types that supply a PageLogger through getLogger().
 */
package com.baidu.yiju.log

interface ILoggerProvider {
    fun getLogger(): PageLogger
}
