/*
 * Points the NPS game flow at a Cocos bundle by naming its package and class, and forwards launch
 * and kill to the loaded ICocosGame with the app context; subclasses supply the assets path.
 */
package com.baidu.yiju.game

import com.baidu.searchbox.common.runtime.AppRuntime
import org.json.JSONObject

abstract class AbsCocosGame : AbsNPSGame() {

    override fun getGameClazzName() = "com.baidu.yiju.game.CocosGame"

    override fun getGameClazz() = ICocosGame::class.java

    override fun launch(instance: Any, params: JSONObject) {
        (instance as? ICocosGame)?.start(AppRuntime.getAppContext(), getAssetsPath(), params)
    }

    override fun kill(instance: Any, params: JSONObject) {
        (instance as? ICocosGame)?.kill(AppRuntime.getAppContext(), params)
    }

    abstract fun getAssetsPath(): String

    override fun getPackageName(): String = "com.baidu.yiju.cocos"
}
