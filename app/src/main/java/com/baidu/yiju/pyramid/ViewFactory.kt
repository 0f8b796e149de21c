/*
 * Creates the feed container's empty, error, load-more and loading views as common.ui widgets on
 * the given context. It also hands each pull-to-refresh frame to PtrListManager for setup, so the
 * framework never builds these pieces itself.
 */
package com.baidu.yiju.pyramid

import android.content.Context

import com.baidu.rm.widget.feedcontainer.ioc.IViewFactory
import com.baidu.rm.widget.feedcontainer.stub.contract.IEmptyView
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadMoreView
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadingView
import com.baidu.yiju.app.widget.ptr.PtrListManager

import common.ui.widget.EmptyView
import common.ui.widget.ErrorView
import common.ui.widget.LoadMoreView
import common.ui.widget.LoadingView

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

class ViewFactory : IViewFactory {
    override fun newEmptyView(context: Context): IEmptyView {
        return EmptyView(context)
    }

    override fun newErrorView(context: Context): IErrorView {
        return ErrorView(context)
    }

    override fun newLoadMoreView(context: Context): ILoadMoreView {
        return LoadMoreView(context)
    }

    override fun newLoadingView(context: Context): ILoadingView {
        return LoadingView(context)
    }

    /**
     * Setup goes through PtrListManager.get() using the frame's own context, so the caller passes
     * no separate context.
     */
    override fun initializePtr(ptr: PtrClassicFrameLayout) {
        PtrListManager.get().setPtrFrame(ptr.context, ptr)
    }
}
