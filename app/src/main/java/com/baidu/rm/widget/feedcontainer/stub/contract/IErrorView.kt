/*
 * Declares an error-state view. Its holder registers an IActionCallback, and performActionCallback
 * fires the refresh from code as well as from a click on the view.
 */
package com.baidu.rm.widget.feedcontainer.stub.contract

import android.view.View

interface IErrorView : IView {

    /**
     * 点击刷新
     *
     */
    interface IActionCallback {
        /**
         * 点击刷新
         *
         */
        fun onRefreshClicked(v: View)
    }

    /**
     * 外部保存引用，通过 [performActionCallback] 触发刷新
     */
    fun setActionCallback(actionCallback: IActionCallback)

    /**
     * 触发刷新
     */
    fun performActionCallback()
}
