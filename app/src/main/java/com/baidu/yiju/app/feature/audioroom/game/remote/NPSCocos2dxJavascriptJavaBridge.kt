/*
 * Forwards JavaScript strings to a bridge object built from a class inside a plugin loaded by
 * NPSManager. The first call loads the class through a result callback. On success it creates an
 * instance, caches it in bridge and passes it the string. Later calls reuse the cached instance.
 * Any failure is ignored, so that string is dropped and the next call tries loading again.
 */
package com.baidu.yiju.app.feature.audioroom.game.remote

import com.baidu.nps.main.manager.NPSManager
import com.baidu.yiju.app.feature.audioroom.game.ICocos2dxJavascriptJavaBridge

@CCAR
object NPSCocos2dxJavascriptJavaBridge : ICocos2dxJavascriptJavaBridge {

    /** 包名 */
    const val PACKAGE_NAME = "com.baidu.yiju.cocos.audioroom"

    /** 类名 */
    private const val CLAZZ_NAME = "com.baidu.yiju.cocos.audioroom.JSBridge"

    /** 加载成功的返回码 */
    const val CODE_SUCCESS = 14

    /** Remote接口对象 */
    private var bridge: com.baidu.yiju.cocos.audioroom.ICocos2dxJavascriptJavaBridge? = null;

    /**
     *  交给插件中的Remote接口执行，始终返回0
     */
    override fun evalString(value: String): Int {
        // Delivery happens either right away or inside the load callback, so the fixed 0 below
        // says nothing about whether the string arrived.
        instantiate { bridge ->
            bridge?.evalString(value);
        }
        return 0;
    }

    /**
     * 异步方式加载插件，从插件中获取Remote接口类的对象
     *
     * @param end 执行的扩展提供的API
     */
    private fun instantiate(end: (com.baidu.yiju.cocos.audioroom.ICocos2dxJavascriptJavaBridge?) -> Unit) {
        // The field is copied to a local so that the null check and the call see the same value.
        val bridge = this.bridge
        if (bridge != null) {
            end(bridge)
            return;
        }
        NPSManager.getInstance()
            .loadClazz(PACKAGE_NAME, CLAZZ_NAME, com.baidu.yiju.cocos.audioroom.ICocos2dxJavascriptJavaBridge::class.java,
                { code, message, clazz ->
                    try {
                        // Any code other than CODE_SUCCESS (14) counts as a failure and is sent to
                        // the catch below.
                        if (code != CODE_SUCCESS) {
                            throw IllegalStateException("code is $code, message is $message")
                        }
                        (clazz as? Class<*>)
                            ?.newInstance()?.apply {
                                // If the instance does not implement the interface, bridge becomes
                                // null without an exception, so end receives null and nothing is
                                // evaluated.
                                this@NPSCocos2dxJavascriptJavaBridge.bridge =
                                    (this as? com.baidu.yiju.cocos.audioroom.ICocos2dxJavascriptJavaBridge)
                            }
                            ?: throw IllegalStateException("newInstance failed")
                        end(this@NPSCocos2dxJavascriptJavaBridge.bridge)
                    } catch (e: Exception) {
                        // 加载失败时忽略
                    }
                })
    }

}
