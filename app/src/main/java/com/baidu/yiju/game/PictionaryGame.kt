/*
 * Describes the pictionary game, loaded through AbsNPSGame from its own package by the class named
 * below. launch and kill receive the loaded instance and forward to IPictionaryGame start or kill,
 * passing the application context. An instance of any other type is ignored without error.
 */
package com.baidu.yiju.game

import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.game.pictionary.IPictionaryGame

import org.json.JSONObject

class PictionaryGame : AbsNPSGame() {

    override val name: String get() {
        return "pictionary"
    }

    override fun getPackageName(): String {
        return "com.baidu.yiju.game.pictionary"
    }

    override fun getGameClazz(): Class<*> {
        return IPictionaryGame::class.java
    }

    override fun getGameClazzName(): String {
        return "com.baidu.yiju.game.pictionary.PictionaryGame"
    }

    /**
     * The safe cast turns a mismatched instance into a no-op rather than a ClassCastException.
     */
    override fun launch(instance: Any, params: JSONObject) {
        (instance as? IPictionaryGame)?.start(AppRuntime.getAppContext(), params)
    }

    override fun kill(instance: Any, params: JSONObject) {
        (instance as? IPictionaryGame)?.kill(AppRuntime.getAppContext(), params)
    }
}
