/*
 * Both methods take a Throwable and do nothing with it.
 */
package com.baidu.yiju.utils

object E {
    @JvmStatic
    fun ignore(e: Throwable) {

    }
    fun processed(e: Throwable) {

    }
}
