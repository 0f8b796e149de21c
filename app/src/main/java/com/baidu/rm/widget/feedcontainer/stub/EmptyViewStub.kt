/*
 * Wraps the empty-list view supplied by the view factory inside a FrameLayout so it can sit in a
 * layout like any other view. Each constructor asks the factory for that view and adds it as a
 * child. After that, every interface call is forwarded to it, and the stub keeps no state of its
 * own.
 */
package com.baidu.rm.widget.feedcontainer.stub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.baidu.rm.widget.feedcontainer.ioc.ViewFactory
import com.baidu.rm.widget.feedcontainer.stub.contract.IEmptyView

/**
 * 空列表的默认实现
 *
 */
class EmptyViewStub : FrameLayout, IEmptyView {

    /**
     * Set once by whichever constructor runs; it is also the child view that is actually
     * displayed.
     */
    private val emptyView: IEmptyView

    constructor(context: Context) : super(context) {
        emptyView = ViewFactory.newEmptyView(getContext())
        if (emptyView is View) {
            addView(emptyView as View)
        } else {
            // Construction fails here when the factory returns an implementation that is not a
            // View, since it could not be added to the layout.
            throw IllegalArgumentException("FeedContainer EmptyView实现不是View")
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        emptyView = ViewFactory.newEmptyView(getContext())
        if (emptyView is View) {
            addView(emptyView as View)
        } else {
            throw IllegalArgumentException("FeedContainer EmptyView实现不是View")
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        emptyView = ViewFactory.newEmptyView(getContext())
        if (emptyView is View) {
            addView(emptyView as View)
        } else {
            throw IllegalArgumentException("FeedContainer EmptyView实现不是View")
        }
    }

    override fun setText(text: CharSequence) {
        return emptyView.setText(text)
    }

    override fun setImageResource(resource: Int) {
        return emptyView.setImageResource(resource)
    }

    override fun onResume() {
        return emptyView.onResume()
    }

    override fun onPause() {
        return emptyView.onPause()
    }
}
