/*
 * Handles game/{name} schemes by looking up the game loader for the name. If the game is not ready
 * yet, the scheme is either kept on the clipboard or the game loads behind a progress dialog. Once
 * the game is ready, microphone permission is requested when needed, and then maintenance and ban
 * checks run in a fixed chain before launch. A failed server request at either check falls through
 * to the next step instead of blocking. Lookup and parameter failures answer the caller through
 * handleJsCallback with code -1.
 */
package com.baidu.yiju.app.scheme.matcher

import android.Manifest
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.app.feature.news.entity.MessageBanEntity
import com.baidu.yiju.app.feature.plugin.LoaderProgressDialog
import com.baidu.yiju.app.manager.BannedManager
import com.baidu.yiju.app.manager.MaintenanceManager
import com.baidu.yiju.app.permission.PermissionCallback
import com.baidu.yiju.app.permission.PermissionHelper
import com.baidu.yiju.app.preference.GamePreference
import com.baidu.yiju.app.scheme.SchemeActivity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.game.GameLauncher
import com.baidu.yiju.game.IGameLoader
import com.baidu.yiju.utils.ClipboardCommand
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

@Schemer(host = "game", path = "/{name}")
class GameSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context?, builder: SchemeBuilder?): Boolean {
        if (context != null && builder != null) {

            // An unknown game name throws here; it gets the same JS callback as a failed launch.
            var loader: IGameLoader = try {
                GameLauncher.getGameLoader(builder.getExtraValue("name", ""))
            } catch (e: Exception) {
                handleJsCallback(builder, -1, "没有找到游戏", JSONObject())
                return false
            }
            val progressProvider = loader.progressProvider

            // An incomplete progress provider means the game must still load before it can launch.
            if (!progressProvider.isCompleted) {
                // the scheme is kept on the clipboard so it can be replayed later
                if (context is SchemeActivity) {
                    ClipboardCommand.getInstance().enableScheme()
                    ClipboardCommand.getInstance().setScheme(builder.uri.toString())
                    // Inside SchemeActivity no dialog opens and no load starts; false is returned
                    // after the scheme is stored.
                    return false
                }

                val dialog = LoaderProgressDialog(context)
                dialog.name(builder.getExtraValue("name", ""))
                        .progressProvider(progressProvider)
                        .schemeBuilder(builder)
                        .show()

                // Loading starts after the dialog is bound to the same progressProvider. True
                // means the scheme was handled, even though the launch is still pending.
                loader.load()
                return true
            } else {
                try {
                    val permission: Array<String> = Array(1) {
                        Manifest.permission.RECORD_AUDIO
                    }

                    // Permission is requested only on Android M or later, and only when
                    // RECORD_AUDIO is missing and the game is not in NONE_VOICE_GAME. For example,
                    // "pictionary" skips the request and goes straight to the checks. A denial
                    // shows a toast and the game never launches.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !EasyPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO) && !NONE_VOICE_GAME.contains(builder.getExtraValue("name", ""))) {
                        PermissionHelper.with(context).permission(permission).callback(object : PermissionCallback {
                            override fun onPermissionGranted() {
                                judgeCanLaunchGame(builder)
                            }

                            override fun onPermissionsDenied() {
                                MToast.showToastMessage("获取麦克风权限失败")
                            }
                        }).request()
                    } else {
                        judgeCanLaunchGame(builder)
                    }
                } catch (e: Exception) {
                    handleJsCallback(builder, -1, "没有找到游戏", JSONObject())
                    return false
                }

                // True here only means the checks have started. Maintenance, ban and launch may
                // finish later inside async callbacks.
                return true
            }
        }
        return false
    }

    /**
     * Local flags decide whether a server request is needed. With neither flag set, the game
     * launches at once.
     */
    private fun judgeCanLaunchGame(builder: SchemeBuilder) {
        if (GamePreference.isMaintenance()) {
            requestMaintenance(builder)
        } else {
            judgeIsBanned(builder)
        }
    }

    private fun judgeIsBanned(builder: SchemeBuilder) {
        if (GamePreference.isBanned()) {
            requestBanInfo(builder)
        } else {
            launchGame(builder)
        }
    }

    private fun requestMaintenance(builder: SchemeBuilder) {
        MaintenanceManager.requestData(object : MaintenanceManager.DataCallback {
            override fun onSuccess(data: JSONObject?) {
                // Maintenance blocks the launch only if the flag is still set after the request
                // and the text is non-empty. Otherwise the chain continues to the ban check.
                if (GamePreference.isMaintenance() && !TextUtils.isEmpty(GamePreference.getMaintenanceText())) {
                    MToast.showToastMessage(GamePreference.getMaintenanceText(), 5000)
                } else {
                    judgeIsBanned(builder)
                }
            }

            // A failed maintenance request does not block the game.
            override fun onFailed(msg: String?) {
                judgeIsBanned(builder)
            }
        })
    }

    private fun requestBanInfo(builder: SchemeBuilder) {
        BannedManager.requestData(object : BannedManager.DataCallback {
            override fun onSuccess(data: JSONObject?) {
                val entity = MessageBanEntity.parseData(data)
                // A null entity, or is_banned being false, lets the game launch. A failed request
                // launches it too.
                if (entity != null && entity.is_banned) {
                    MToast.showToastMessage(entity.text, 5000)
                } else {
                    launchGame(builder)
                }
            }

            override fun onFailed(msg: String?) {
                launchGame(builder)
            }
        })
    }

    private fun launchGame(builder: SchemeBuilder) {
        val params = try {
            // Missing params default to "{}". Malformed JSON reports -1, and the game is not
            // launched.
            JSONObject(builder.getExtraValue("params", "{}"))
        } catch (e: JSONException) {
            handleJsCallback(builder, -1, "没有找到游戏", JSONObject())
            return
        }
        GameLauncher.launch(builder.getExtraValue("name", ""), params)
    }

    companion object {

        /**
         * Games listed here skip the microphone permission request.
         */
        val NONE_VOICE_GAME = arrayOf("pictionary")
    }
}
