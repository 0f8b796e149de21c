/*
 * Gives list screens a shared skeleton: onCreate inflates the simple list layout, makes the title
 * bar's left image finish the activity, and passes the subclass's title, template registry and
 * data loader to the feed container.
 */
package com.baidu.yiju.app.activity

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.baidu.rm.widget.feedcontainer.DataLoader
import com.baidu.rm.widget.feedcontainer.FeedContainer
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.yiju.R

abstract class BaseListActivity<T> : BaseActivity() {

    /**
     * Looked up lazily on first use, which comes after setContentView, so the lookups find the
     * inflated views.
     */
    private val titleView by lazy { findViewById<TextView>(R.id.titlebar_title) }

    private val container by lazy {
        findViewById<FeedContainer<T>>(R.id.container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)
        findViewById<View>(R.id.titlebar_imgleft)?.setOnClickListener { finish() }
        titleView?.text = getTitleText()
        container?.setFeedTemplateRegistry(getRegistry())
        container?.setDataLoader(getDataLoader())
    }

    protected abstract fun getTitleText(): String

    protected abstract fun getRegistry(): SparseArray<FeedTemplateFactory<T>>

    protected abstract fun getDataLoader(): DataLoader<T>
}
