/*
 * Single-method listener that receives a UserDrawEntity once its data has loaded.
 */
package com.baidu.yiju.app.feature.game.callback

import com.baidu.yiju.app.feature.game.entity.UserDrawEntity

/**
 * 用户画作数据回调
 */
interface IUserDrawDataCallback {

    fun onDataLoad(entity: UserDrawEntity)
}
