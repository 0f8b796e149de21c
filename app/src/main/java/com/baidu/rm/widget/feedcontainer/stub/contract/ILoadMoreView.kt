/*
 * Declares three footer label states and a setter for the visibility of the footer's animation.
 */
package com.baidu.rm.widget.feedcontainer.stub.contract

/**
 * 列表末尾更多提示样式契约
 */
interface ILoadMoreView : IView {
    fun setNoMoreLabel()

    fun setLoadMoreLabel()

    fun setErrorLabel()

    fun setAnimationVisibility(visibility: Int)
}
