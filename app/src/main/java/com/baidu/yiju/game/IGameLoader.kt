/*
 * Pairs a load action with a provider that reports its loading progress.
 */
package com.baidu.yiju.game

import com.baidu.rm.progress.ProgressProvider

interface IGameLoader {
    val progressProvider: ProgressProvider
    fun load()
}
