/*
 * Passes a swan scheme to the launch helper, and tells whether a scheme is swan by checking which
 * matcher class the scheme dispatcher picks for it.
 */
package com.baidu.minivideo.swan

import com.baidu.swan.facade.launcher.SwanAppLaunchHelper
import com.baidu.yiju.app.feature.basefunctions.scheme.matcher.impl.swan.AbsSwanSchemeMatcher
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.SchemeManager

object SwanProxy {

    fun start(swanScheme: String) {
        // launch swan app
        SwanAppLaunchHelper.launch(swanScheme)
    }

    fun isSwanScheme(scheme: String): Boolean {
        val schemeDispatcher = SchemeManager.getInstance().schemeDispatcher
        val schemeBuilder = SchemeBuilder(scheme)
        // The result is a matcher class, not an instance; when no matcher fits it is null and the
        // check returns false.
        val matcher = schemeDispatcher.findDispatcherClass(schemeBuilder)
        // The registered swan matchers are subclasses of AbsSwanSchemeMatcher.
        return (matcher != null && AbsSwanSchemeMatcher::class.java.isAssignableFrom(matcher))
    }
}
