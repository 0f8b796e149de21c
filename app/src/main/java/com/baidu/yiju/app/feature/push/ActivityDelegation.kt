/*
 * Answers a delegated call with a Bundle whose "count" holds LogDelegation's running-activity
 * size, ignoring the incoming bundle.
 */
package com.baidu.yiju.app.feature.push

import android.os.Bundle

import com.baidu.searchbox.process.ipc.delegate.provider.ProviderDelegation
import com.baidu.yiju.log.LogDelegation

object ActivityDelegation : ProviderDelegation() {

    override fun execCall(bundle: Bundle?): Bundle {
        return Bundle().apply { putInt("count", LogDelegation.runningActivitySize) }
    }
}
