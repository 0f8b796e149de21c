/*
 * Hosts the error view supplied by the view factory as the child of a FrameLayout and passes the
 * error-view calls through to it. The hosted view is created and attached during construction, so
 * resume, pause and action-callback calls reach it as soon as the stub exists.
 */
package com.baidu.rm.widget.feedcontainer.stub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.baidu.rm.widget.feedcontainer.ioc.ViewFactory
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView

class ErrorViewStub : FrameLayout, IErrorView {

    private val errorView: IErrorView

    constructor(context: Context) : super(context) {
        errorView = ViewFactory.newErrorView(getContext())
        if (errorView is View) {
            addView(errorView as View)
        } else {
            // A factory result that is not a View is rejected, which makes creating or inflating
            // the stub throw.
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        errorView = ViewFactory.newErrorView(getContext())
        if (errorView is View) {
            addView(errorView as View)
        } else {
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        errorView = ViewFactory.newErrorView(getContext())
        if (errorView is View) {
            addView(errorView as View)
        } else {
            throw IllegalArgumentException("FeedContainer ErrorView实现不是View")
        }
    }

    override fun onResume() {
        return errorView.onResume()
    }

    override fun onPause() {
        return errorView.onPause()
    }

    /**
     * The stub keeps no copy of the callback, so both registering and triggering it depend on the
     * wrapped view.
     */
    override fun setActionCallback(actionCallback: IErrorView.IActionCallback) {
        return errorView.setActionCallback(actionCallback)
    }

    override fun performActionCallback() {
        return errorView.performActionCallback()
    }
}
