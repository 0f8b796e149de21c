/*
 * Process-wide IViewFactory that passes every call through to an implementation obtained from
 * ViewFactory_Factory, so callers depend on this object rather than on a concrete factory.
 */
package com.baidu.rm.widget.feedcontainer.ioc

import android.content.Context

import com.baidu.rm.widget.feedcontainer.stub.contract.IEmptyView
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadMoreView
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadingView
import com.baidu.yiju.pyramid.ViewFactory_Factory

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

object ViewFactory : IViewFactory {

    /**
     * A getter, not a stored value: ViewFactory_Factory.get() runs on every access, so each
     * forwarded call fetches the implementation anew.
     */
    private val impl: IViewFactory
        get() = ViewFactory_Factory.get()

    override fun newErrorView(context: Context): IErrorView {
        return impl.newErrorView(context)
    }

    override fun newLoadingView(context: Context): ILoadingView {
        return impl.newLoadingView(context)
    }

    override fun newEmptyView(context: Context): IEmptyView {
        return impl.newEmptyView(context)
    }

    override fun newLoadMoreView(context: Context): ILoadMoreView {
        return impl.newLoadMoreView(context)
    }

    override fun initializePtr(ptr: PtrClassicFrameLayout) {
        impl.initializePtr(ptr)
    }

}
