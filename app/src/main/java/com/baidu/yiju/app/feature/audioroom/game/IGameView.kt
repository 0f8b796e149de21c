/*
 * Contract for a view that starts a chosen game or stops it.
 */
package com.baidu.yiju.app.feature.audioroom.game

import com.baidu.yiju.app.feature.audioroom.entity.GameChooseEntity

interface IGameView {

    fun startGame(game: GameChooseEntity?)

    fun stopGame()

}
