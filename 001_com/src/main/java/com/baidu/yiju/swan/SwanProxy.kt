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
     * Equality on the class, so a scheme resolved to a subclass of AbsSwanSchemeMatcher returns
     * false.
     */
    fun isSwanScheme(scheme: String): Boolean {
        return SchemeManager.getInstance().schemeDispatcher.findDispatcherClass(
            SchemeBuilder(scheme)
        ) == AbsSwanSchemeMatcher::class.java
    }

}
