package com.baidu.yiju.swan

import com.baidu.swan.facade.launcher.SwanAppLaunchHelper
import com.baidu.yiju.app.feature.basefunctions.scheme.matcher.impl.swan.AbsSwanSchemeMatcher
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.SchemeManager

object SwanProxy {

    fun start(swanScheme: String) {
        SwanAppLaunchHelper.launch(swanScheme)
    }

    /**
     * True when the app's scheme dispatcher hands the scheme to a swan matcher (the registered
     * matchers are subclasses of AbsSwanSchemeMatcher).
     */
    fun isSwanScheme(scheme: String): Boolean {
        return SchemeManager.getInstance().schemeDispatcher.findDispatcherClass(
            SchemeBuilder(scheme)
        )?.let { AbsSwanSchemeMatcher::class.java.isAssignableFrom(it) } == true
    }

}
