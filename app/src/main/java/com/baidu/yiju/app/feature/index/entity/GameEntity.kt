/*
 * Pairs a game id with a display name. Two shared instances use ids -1 and -2.
 */
package com.baidu.yiju.app.feature.index.entity

import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.R

class GameEntity(val gameId: String, val name: String) {
    companion object {
        val all = GameEntity("-1", AppRuntime.getAppContext().getString(R.string.index_hot_room_title_all))

        val EMPTY = GameEntity("-2", "")
    }
}
