/*
 * Builds the footer item at the end of a feed list. createModel yields a fresh LoadMoreModel
 * whatever data it gets, and createViewHolder wraps a new LoadMoreViewStub. On bind, the holder
 * keeps the model and makes the footer span every column under a StaggeredGridLayoutManager. It
 * then picks one of three footer states from the model's flags. Only the error state keeps a click
 * listener, which calls feedAction.loadMore() to retry.
 */
package com.baidu.rm.widget.feedcontainer.template

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedLayout
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.rm.widget.feedcontainer.stub.LoadMoreViewStub

/**
 * Description:
 * @note 列表末尾提示FeedTemplateFactory
 *
 */
open class LoadMoreFactory<T> : FeedTemplateFactory<T>() {
    companion object {
        const val TYPE: Int = -2
    }

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val context = parent.context
        val loadMore: LoadMoreViewStub =  LoadMoreViewStub(context)
        return LoadMoreViewHolder(loadMore)
    }

    /**
     * The data argument is ignored. Each call returns hasMore true and hasError false, so a new
     * footer starts in the loading-animation state.
     */
    override fun createModel(data: T): FeedModel {
        return LoadMoreModel()
    }

    class LoadMoreModel : FeedModel(TYPE) {
        /**
         * 是否有更多
         */
        var hasMore: Boolean = true
        /**
         * 是否加载出错
         */
        var hasError: Boolean = false
        /**
         * 布局信息
         */
        var containerLayout = FeedLayout.EMPTY
    }

    open inner class LoadMoreViewHolder(loadMore: LoadMoreViewStub) : FeedViewHolder(loadMore) {
        protected var model: LoadMoreModel? = null

        protected var loadMore: LoadMoreViewStub = loadMore

        override fun bind(model: FeedModel?) {
            // A model of any other type leaves the holder's previous model and views unchanged.
            if (model !is LoadMoreModel) return
            this.model = model
            bindRoot(loadMore)
            bindLoadMore()
        }

        /**
         * 绑定root视图
         */
        protected fun bindRoot(root: View) {
            // With any other layout manager, or a null model, the root's layout params are left as
            // they are.
            if (model?.containerLayout?.layoutManager is StaggeredGridLayoutManager) {
                // 设置占满
                val layoutParams = root.layoutParams
                var params: StaggeredGridLayoutManager.LayoutParams
                // Copies width and height from the existing params so that only isFullSpan
                // changes. A view with no params yet gets match-parent width and wrap-content
                // height.
                if (layoutParams != null) {
                    params = StaggeredGridLayoutManager.LayoutParams(layoutParams)
                } else {
                    params = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                params.isFullSpan = true
                root.layoutParams = params
            }
        }

        /**
         * 绑定有更多
         */
        protected fun bindLoadMore() {
            if (model == null) return
            // The order of checks matters: hasMore false wins over hasError. For example,
            // hasMore=false with hasError=true shows the no-more label with no listener.
            if (model?.hasMore==false) {
                loadMore.setAnimationVisibility(View.GONE)
                loadMore.setNoMoreLabel()
                // Holders are reused, so the listener must be cleared here. Otherwise a retry
                // listener left by an earlier error bind would stay active.
                loadMore.setOnClickListener(null)
            } else if (model?.hasError==true) {
                loadMore.setAnimationVisibility(View.GONE)
                loadMore.setErrorLabel()
                loadMore.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        feedAction.loadMore()
                    }
                })
            } else { // 动画
                loadMore.setAnimationVisibility(View.VISIBLE)
                loadMore.setLoadMoreLabel()
                loadMore.setOnClickListener(null)
            }
        }

    }
}
