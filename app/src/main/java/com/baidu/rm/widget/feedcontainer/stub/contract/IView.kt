package com.baidu.rm.widget.feedcontainer.stub.contract

/**
 * Base contract shared by every view contract in this package.
 */
interface IView {
    /**
     * 用于发生在 Activity#onPause
     */
    fun onPause()

    /**
     * 用于发生在 Activity#onResume
     */
    fun onResume()
}
