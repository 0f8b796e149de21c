/*
 * Declares an empty-state view that can show an image resource and a text, besides IView's pause
 * and resume hooks.
 */
package com.baidu.rm.widget.feedcontainer.stub.contract

interface IEmptyView : IView {
    fun setImageResource(resource: Int)

    fun setText(text: CharSequence)
}
