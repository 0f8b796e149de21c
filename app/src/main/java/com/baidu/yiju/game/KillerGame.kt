/*
 * Describes the game named "killer". Its resources come from a plugin APK in the app's private
 * "megapp" directory, and its engine comes from the NPS package returned by getPackageName. Each
 * access to gameLoader builds a new loader. That loader reports the combined progress of both
 * parts and loads whichever part is not yet loaded.
 */
package com.baidu.yiju.game

import com.baidu.rm.aps.PluginLoaderHelper
import com.baidu.rm.nps.NPSLoaderHelper
import com.baidu.rm.progress.CombineProgressProvider
import com.baidu.rm.progress.ProgressProvider
import com.baidu.searchbox.common.runtime.AppRuntime

import java.io.File

class KillerGame : AbsCocosGame() {
    override val name: String get() {
        return "killer"
    }

    override fun getAssetsPath(): String {
        return File(AppRuntime.getAppContext().getDir("megapp", 0), "$resPackageName.apk").absolutePath
    }

    /**
     * Read only when getAssetsPath or gameLoader is called, after construction, so its position
     * after getAssetsPath does no harm.
     */
    private val resPackageName = "com.baidu.yiju.game.killer"

    override val gameLoader: IGameLoader get() {

        // Helpers are looked up on each access to gameLoader, one for the resource plugin and one
        // for the engine package.
        val resLoaderHelper = PluginLoaderHelper.get(resPackageName)
        val engineLoaderHelper = NPSLoaderHelper.get(getPackageName())
        return object : IGameLoader {
            // A new combined provider is built on every read, merging resource and engine
            // progress.
            override val progressProvider: ProgressProvider
                get() = CombineProgressProvider(resLoaderHelper.newProgressProvider(), engineLoaderHelper.newProgressProvider())

            override fun load() {
                // Each part is loaded only if it is not loaded yet, so calling load again only
                // finishes what is still missing.
                if (!resLoaderHelper.isLoaded) {
                    resLoaderHelper.tryLoad()
                }
                if (!engineLoaderHelper.isLoaded()) {
                    engineLoaderHelper.load()
                }
            }
        }
    }
}
