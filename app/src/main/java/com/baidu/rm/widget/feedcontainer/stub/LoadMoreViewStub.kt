/*
 * Places the load-more footer view supplied by the view factory inside a FrameLayout and relays
 * every call to it. Besides resume and pause, the interface switches the footer between its
 * load-more, no-more and error labels and toggles its animation. The stub stores nothing besides
 * the reference to the wrapped view.
 */
package com.baidu.rm.widget.feedcontainer.stub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.baidu.rm.widget.feedcontainer.ioc.ViewFactory
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadMoreView

class LoadMoreViewStub : FrameLayout, ILoadMoreView {

    private val loadMoreView: ILoadMoreView

    constructor(context: Context) : super(context) {
        loadMoreView = ViewFactory.newLoadMoreView(getContext())
        if (loadMoreView is View) {
            addView(loadMoreView as View)
        } else {
            // Throws during construction when the factory's load-more implementation is not a
            // View, because it could not be attached as a child.
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadMoreView = ViewFactory.newLoadMoreView(getContext())
        if (loadMoreView is View) {
            addView(loadMoreView as View)
        } else {
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadMoreView = ViewFactory.newLoadMoreView(getContext())
        if (loadMoreView is View) {
            addView(loadMoreView as View)
        } else {
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    override fun onResume() {
        return loadMoreView.onResume()
    }

    override fun onPause() {
        return loadMoreView.onPause()
    }

    /**
     * The value goes to the wrapped view unchanged; the stub does not check it.
     */
    override fun setAnimationVisibility(visibility: Int) {
        return loadMoreView.setAnimationVisibility(visibility)
    }

    override fun setNoMoreLabel() {
        return loadMoreView.setNoMoreLabel()
    }

    override fun setErrorLabel() {
        return loadMoreView.setErrorLabel()
    }

    override fun setLoadMoreLabel() {
        return loadMoreView.setLoadMoreLabel()
    }
}
