/*
 * Holds a single process-wide registry that maps JS method names to handlers. attach fills it with
 * four handlers, and three of them forward to the given bridge. get looks a handler up by name,
 * and detach empties the registry.
 */
package com.baidu.yiju.app.feature.audioroom.game.jssdk

import com.baidu.yiju.app.feature.audioroom.game.IAudioRoomBridge

/**
 * JS接口调用管理器，注册、调用、注销、移除JS接口
 */
object JSSDKCall {

    /** 存储方法名称和JS接口对象的映射关系 */
    private val jssdkMethodMap: HashMap<String, IJSSDKMethod> = HashMap()

    /** 注册JS接口 */
    fun attach(bridge: IAudioRoomBridge) {
        // Calling attach again replaces every entry, so the handlers then forward to the newest
        // bridge.
        jssdkMethodMap[ShowToast.NAME] = ShowToast()
        jssdkMethodMap[OpenUserCard.NAME] = OpenUserCard { id ->
            bridge.openUserCard(id)
        }
        jssdkMethodMap[EnableMic.NAME] = EnableMic { enable ->
            bridge.enableMic(enable)
        }
        jssdkMethodMap[EnableTextInput.NAME] = EnableTextInput { enable ->
            bridge.enableTextInput(enable)
        }
    }

    /** 移除所有JS接口 */
    fun detach() {
        // After this, get returns null for every name until attach runs again.
        jssdkMethodMap.clear()
    }

    /**
     * 获取JS接口
     *
     * @param name 接口的方法名字
     */
    fun get(name: String): IJSSDKMethod? {
        // Returns null for an unknown name or before attach.
        return jssdkMethodMap[name]
    }
}
