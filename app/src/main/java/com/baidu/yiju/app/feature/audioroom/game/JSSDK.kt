/*
 * Runtime-retained marker for functions, carrying a name that reflection can read.
 */
package com.baidu.yiju.app.feature.audioroom.game

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JSSDK(val name: String)
