/*
 * Gives the update component the app icon and name resources, plus a fixed channel id and channel
 * name.
 */
package com.baidu.yiju.pyramid

import com.baidu.rm.update.ioc.IUpdateContext
import com.baidu.yiju.R

class UpdateContext : IUpdateContext {
    override fun getAppIconRes() = R.mipmap.app_icon

    override fun getAppNameRes() = R.string.app_name

    override fun getChannelId() = "com.baidu.yiju.update"

    override fun getChannelName() = "升级"
}
