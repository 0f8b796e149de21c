/*
 * Shows the loading indicator supplied by the view factory as the child of a FrameLayout, creating
 * and attaching it in each constructor. Only resume and pause exist, and both are forwarded
 * straight to the wrapped view.
 */
package com.baidu.rm.widget.feedcontainer.stub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.baidu.rm.widget.feedcontainer.ioc.ViewFactory
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadingView

class LoadingViewStub : FrameLayout, ILoadingView {

    /**
     * Assigned exactly once per instance by whichever of the three constructors runs.
     */
    private val loadingView: ILoadingView

    constructor(context: Context) : super(context) {
        loadingView = ViewFactory.newLoadingView(getContext())
        if (loadingView is View) {
            addView(loadingView as View)
        } else {
            // A non-View result from the factory aborts construction with an exception, as it
            // cannot be added to this layout.
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadingView = ViewFactory.newLoadingView(getContext())
        if (loadingView is View) {
            addView(loadingView as View)
        } else {
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadingView = ViewFactory.newLoadingView(getContext())
        if (loadingView is View) {
            addView(loadingView as View)
        } else {
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    override fun onResume() {
        return loadingView.onResume()
    }

    override fun onPause() {
        return loadingView.onPause()
    }
}
