/*
 * Contract for a game: launch or kill it with JSON parameters, and expose its name and loader.
 */
package com.baidu.yiju.game.ioc

import com.baidu.yiju.game.IGameLoader

import org.json.JSONObject

interface IGame {
  fun launch(params: JSONObject)
  fun kill(params: JSONObject)
  val name: String
  val gameLoader: IGameLoader
}
