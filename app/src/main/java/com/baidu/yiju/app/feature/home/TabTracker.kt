/*
 * Tracks which home tab is showing, changed only through update, and its companion reports whether
 * opening a tab must first ask for login.
 */
package com.baidu.yiju.app.feature.home

import com.baidu.rm.pass.SapiProxy

// 首页Tab正在展示的fragment处理类
class TabTracker(defaultTab: String) {

// 当前tab
var currentTab: String = defaultTab
    private set

fun update(tab: String) {
    currentTab = tab
}

fun isCurrentTab(tab: String): Boolean = currentTab == tab

interface ITabTrackable{
    fun getTabTracker(): TabTracker
}

companion object{
    const val TAB_INIT = "init"
    const val TAB_INDEX = "index"
    const val TAB_NEWS = "news"
    const val TAB_MY = "my"
    private val needLoginTabs = arrayOf(TAB_NEWS, TAB_MY)

    @JvmStatic
    fun checkLogin(tab: String): Boolean {
        // True only for news or my while logged out; init and index never need login.
        return needLoginTabs.contains(tab) && SapiProxy.isLogin().not()
    }
}
}
