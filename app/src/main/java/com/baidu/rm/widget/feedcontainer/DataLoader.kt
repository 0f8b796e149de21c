package com.baidu.rm.widget.feedcontainer

/**
 * Runs one load at a time: initialize, refresh and loadMore return false while a load is pending.
 * Only notifyLoadEnd, notifyEmpty, notifyError or setLoading(false) clear the flag. A subclass
 * that never calls one of them blocks all later loads.
 */
abstract class DataLoader<T> {

    companion object {
        const val INIT = 0
        const val REFRESH = 1
        const val MORE = 2
    }

    /**
     * Holds INIT, REFRESH or MORE and starts as INIT. Each end, empty and error callback reports
     * it.
     */
    private var loadType: Int = INIT
    private var isLoading: Boolean = false

    var dataLoaderListener: DataLoaderListener<T>? = null

    /**
     * 初始化
     */
    fun initialize(): Boolean {
        if (isLoading) {
            return false
        }
        loadType = INIT
        // Set before doInitialize, so a reentrant call from inside it returns false.
        isLoading = true
        doInitialize()
        return true
    }

    /**
     * 刷新
     */
    fun refresh(): Boolean {
        if (isLoading) {
            return false
        }
        isLoading = true
        loadType = REFRESH
        doRefresh()
        return true
    }

    /**
     * 加载
     */
    fun loadMore(): Boolean {
        if (isLoading) {
            return false
        }
        isLoading = true
        loadType = MORE
        doLoadMore()
        return true
    }

    fun getLoadType(): Int {
        return loadType
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    /**
     * Lets a subclass clear or force the flag without a notify callback.
     */
    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    protected abstract fun doInitialize()
    protected abstract fun doRefresh()
    protected abstract fun doLoadMore()

    fun notifyLoadLayout(layout: FeedLayout?) {
        dataLoaderListener?.onLoadLayout(layout)
    }

    /**
     * The data argument is not passed on; listeners get only the load type.
     */
    fun notifyLoadStart(data: T?) {
        dataLoaderListener?.onLoadStart(loadType)
    }

    fun notifyLoadItem(type: Int, data: T) {
        dataLoaderListener?.onLoadItem(type, data)
    }

    /**
     * When End of page, the loading state needs to be restored
     * @param hasMore If there is no more page, no longer load more data
     */
    fun notifyLoadEnd(hasMore: Boolean, data: T?) {
        isLoading = false
        dataLoaderListener?.onLoadEnd(loadType, hasMore, data)
    }

    fun notifyEmpty(text: String?) {
        isLoading = false
        // -1 means no image resource was given.
        dataLoaderListener?.onEmpty(loadType, text, -1)
    }

    protected fun notifyEmpty(text: String?, imageRes: Int) {
        isLoading = false
        dataLoaderListener?.onEmpty(loadType, text, imageRes)
    }

    /**
     * When the error occurs, the loading state needs to be restored
     */
    fun notifyError(error: String?) {
        isLoading = false
        dataLoaderListener?.onError(loadType, error)
    }

    interface DataLoaderListener<T> {
        @Throws(Exception::class)
        fun onLoadStart(loadType: Int)
        fun onLoadLayout(layout: FeedLayout?)
        @Throws(Exception::class)
        fun onLoadItem(type: Int, data: T?)
        @Throws(Exception::class)
        fun onLoadEnd(loadType: Int, hasMore: Boolean, data: T?)
        /**
         * When Empty, the loading state needs to be restored
         */
        fun onEmpty(loadType: Int, text: String?, resId: Int)
        /**
         * When the error occurs, the loading state needs to be restored
         */
        fun onError(loadType: Int, message: String?)
    }

}
