/*
 * Contract for building the feed container's error, loading, empty and load-more views from a
 * Context, and for setting up its pull-to-refresh frame, so implementations can be swapped.
 */
package com.baidu.rm.widget.feedcontainer.ioc

import android.content.Context

import com.baidu.rm.widget.feedcontainer.stub.contract.IEmptyView
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadMoreView
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadingView

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

interface IViewFactory {

    fun newErrorView(context: Context): IErrorView

    fun newLoadingView(context: Context): ILoadingView

    fun newEmptyView(context: Context): IEmptyView

    fun newLoadMoreView(context: Context): ILoadMoreView

    /**
     * Configures an existing PtrClassicFrameLayout in place rather than creating one.
     */
    fun initializePtr(ptr: PtrClassicFrameLayout)
}
