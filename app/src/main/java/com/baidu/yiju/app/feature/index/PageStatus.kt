/*
 * Three page states, each built with an integer code.
 */
package com.baidu.yiju.app.feature.index

enum class PageStatus(type: Int) {
    LOADING(0), EMPTY(1), END(2);

    private var value: Int = type
}
