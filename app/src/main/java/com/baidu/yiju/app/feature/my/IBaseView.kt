/*
 * Declares the contract a profile view follows: receive a Bundle of data plus resume, pause and
 * destroy callbacks, keyed by the constants below.
 */
package com.baidu.yiju.app.feature.my

import android.os.Bundle

interface IBaseView {
    companion object {
        const val KEY_EXT = "ext"
        const val KEY_CHANNEL = "channel"
        const val KEY_IS_MASTER = "isMaster"
    }

    fun onApplyData(data: Bundle)

    fun onResume()

    fun onPause()

    fun onDestory()
}
