/*
 * Dispatches game launch, kill and loader requests by name to IGame implementations. These are
 * collected once, when the object is first used, into a list holder filled by a generated list
 * provider. launch forwards the request to AudioRoomActivity while isAudioRoomRunning is true.
 * Otherwise it finds the game by name and calls its launch. kill and getGameLoader always look the
 * game up directly. An unknown name raises IllegalArgumentException.
 */
package com.baidu.yiju.game

import android.app.Activity
import android.content.Intent

import com.baidu.pyramid.annotation.component.DefaultListHolder
import com.baidu.pyramid.annotation.component.ListHolder
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity
import com.baidu.yiju.game.ioc.IGame
import com.baidu.yiju.game.ioc.`IGame_GameLauncher$Games_ListProvider`

import org.json.JSONObject

object GameLauncher {

    private val games = Games()

    class Games {
        var games: ListHolder<IGame>? = null

        init {
            initgames()
        }

        // Returns the first game whose name equals the argument, so the earlier entry wins if
        // names repeat; returns null if the holder or its list is null.
        fun firstOrNull(game: String) = games?.list?.firstOrNull {
            it.name == game
        }

        fun initgames() {
            games = DefaultListHolder.create()
            games?.setList(`IGame_GameLauncher$Games_ListProvider`())
        }
    }

    /**
     * While true, launch does not start the game itself but passes the game name and params to
     * AudioRoomActivity.
     */
    var isAudioRoomRunning = false

    fun launch(game: String) {
        launch(game, JSONObject())
    }

    fun launch(game: String, params: JSONObject) {
        if (isAudioRoomRunning) {
            val context = AppRuntime.getAppContext()
            // FLAG_ACTIVITY_NEW_TASK is required because the application context is not an
            // activity; params travel as a JSON string.
            context.startActivity(Intent(context, AudioRoomActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("finish", true)
                    .putExtra("game", game)
                    .putExtra("params", params.toString()))
            return
        }

        val selectedGame = games.firstOrNull(game) ?: throw IllegalArgumentException("未找到对应游戏")

        selectedGame.launch(params)
    }

    fun kill(game: String) {
        kill(game, JSONObject())
    }

    fun kill(game: String, params: JSONObject) {
        val selectedGame = games.firstOrNull(game) ?: throw IllegalArgumentException("未找到对应游戏")

        selectedGame.kill(params)
    }

    fun getGameLoader(game: String): IGameLoader {
        val selectedGame = games.firstOrNull(game) ?: throw IllegalArgumentException("未找到对应游戏")

        // A game that is found but has no loader also raises the same exception.
        return selectedGame.gameLoader ?: throw IllegalArgumentException("未找到对应游戏")
    }

    /**
     * These names match the name values returned by KillerGame and PictionaryGame, so they can be
     * passed to launch, kill and getGameLoader.
     */
    const val AMONG_US = "killer"

    const val PICTIONARY = "pictionary"

    fun bringMainTaskToFront(activity: Activity) {
        // Starts an activity that finishes at once, bringing this task to the front
        activity.startActivity(Intent(activity, MainTaskDoNothingActivity::class.java))
    }
}
