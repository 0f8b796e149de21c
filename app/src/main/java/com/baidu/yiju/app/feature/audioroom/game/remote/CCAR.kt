/*
 * An annotation kept at runtime, so it can be read through reflection.
 */
package com.baidu.yiju.app.feature.audioroom.game.remote

@Retention(AnnotationRetention.RUNTIME)
annotation class CCAR
