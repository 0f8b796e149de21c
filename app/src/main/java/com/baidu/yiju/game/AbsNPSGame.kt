/*
 * Turns a bundle package name into a live game object and hands it to a subclass's launch or kill.
 * Both public entry points go through instantiateGameClazz, which either loads the named class
 * from the bundle and instantiates it, or starts installing the bundle and reports loading. Every
 * outcome callback is posted to the main-thread handler. Each call creates a fresh instance, so
 * launch and kill never share one object. The gameLoader property wraps the package's loader
 * helper apart from this path.
 */
package com.baidu.yiju.game

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.baidu.hao123.framework.widget.MToast
import com.baidu.nps.main.install.IInstallCallback
import com.baidu.nps.main.invoke.IInvokeCallback
import com.baidu.nps.main.manager.NPSManager
import com.baidu.nps.pm.manager.NPSPackageManager
import com.baidu.rm.nps.NPSLoaderHelper
import com.baidu.rm.progress.ProgressProvider
import com.baidu.yiju.game.ioc.IGame
import org.json.JSONObject

abstract class AbsNPSGame : IGame {
    companion object {
        /**
         * This is the loadClazz result code that counts as success; any other code is routed to
         * the failure callback.
         */
        private const val CODE_SUCCESS = 14
    }

    /**
     * This main-looper handler makes the success, failure and loading callbacks run on the UI
     * thread, whatever thread the NPS callback arrives on.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun instantiateGameClazz(
        success: (Any) -> Unit,
        failure: (Exception) -> Unit,
        loading: () -> Unit
    ) {
        // Status 43: the bundle can be loaded directly, otherwise it gets installed first
        if (NPSPackageManager.getInstance()
                .getBundleStatus(getPackageName()) == 43
        ) {
            NPSManager.getInstance()
                .loadClazz(
                    getPackageName()
                    , getGameClazzName(),
                    getGameClazz(),
                    object : IInvokeCallback {
                        override fun onResult(code: Int, msg: String?, instance: Any?) {
                            try {
                                if (code == CODE_SUCCESS) {
                                    // The callback is expected to deliver a Class. Anything else
                                    // gives null here, which, like an exception from newInstance,
                                    // ends in failure through the catch below.
                                    val obj = (instance as? Class<*>)?.newInstance()
                                    obj ?: throw IllegalStateException("newInstance failed")
                                    handler.post { success(obj) }
                                } else {
                                    throw IllegalStateException("code is $code, message is $msg")
                                }
                            } catch (e: Exception) {
                                handler.post { failure(e) }
                            }
                        }
                    })
        } else {
            handler.post { loading() }
            // The install callbacks only log, so this branch never calls success or failure;
            // loading is the only outcome it reports.
            NPSPackageManager.getInstance()
                .installBundle(getPackageName(), object : IInstallCallback {
                    override fun onProgress(completed: Long, total: Long) {
                        Log.i("NPSGame", "onProgress($completed,$total)")
                    }

                    override fun onResult(code: Int, errMsg: String?) {
                        Log.i("NPSGame", "onResult($code,$errMsg)")
                    }

                })
        }
    }

    abstract fun getGameClazzName(): String

    abstract fun getGameClazz(): Class<*>

    protected abstract fun launch(instance: Any, params: JSONObject)

    protected abstract fun kill(instance: Any, params: JSONObject)

    abstract fun getPackageName(): String

    override fun launch(params: JSONObject) {
        instantiateGameClazz({ launch(it, params) }, {
            MToast.showToastMessage("加载失败")
        }, {
            MToast.showToastMessage("加载中")
        })
    }

    override fun kill(params: JSONObject) {
        instantiateGameClazz({ kill(it, params) }, {
            MToast.showToastMessage("加载失败")
        }, {
            MToast.showToastMessage("加载中")
        })
    }

    /**
     * Each read builds a new loader over the package's helper, and each progressProvider read asks
     * the helper for a new provider.
     */
    override val gameLoader: IGameLoader
        get() {
            val npsLoaderHelper = NPSLoaderHelper.get(getPackageName())
            return object : IGameLoader {
                override fun load() {
                    npsLoaderHelper.load()
                }

                override val progressProvider: ProgressProvider get() {
                    return npsLoaderHelper.newProgressProvider()
                }
            }
        }
}
