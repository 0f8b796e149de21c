/*
 * Registers a matcher for the swan host with an appkey path segment; AbsSwanSchemeMatcher does all
 * the handling.
 */
package com.baidu.minivideo.app.feature.basefunctions.scheme.matcher.impl.swan

import com.baidu.yiju.app.feature.basefunctions.scheme.matcher.impl.swan.AbsSwanSchemeMatcher
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "swan", path = "/{appkey}")
class SwanSchemeMatcher: AbsSwanSchemeMatcher(){
}
