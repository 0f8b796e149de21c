/*
 * Routes a delegated call to TeenagerAdapter by the Int under "event"; only GAME_END and
 * IS_TEEN_MODE put a Boolean in the reply.
 */
package com.baidu.yiju.app.feature.teenager

import android.os.Bundle

import com.baidu.searchbox.process.ipc.delegate.provider.ProviderDelegation

class TeenagerDelegation : ProviderDelegation() {

    companion object {
        const val KEY_EVENT = "event"
        const val KEY_FINISH_ACTIVITY = "finishActivity"
        const val KEY_IS_TEEN_MODE = "isTeenMode"
        const val ON_CREATE = 1
        const val GAME_END = 2
        const val ON_DESTROY = 3
        const val IS_TEEN_MODE = 4
    }

    override fun execCall(parameter: Bundle?): Bundle {
        // Matching uses equals on the boxed value, so the event must be stored as an Int; a Long
        // or a String matches nothing.
        when (parameter?.get(KEY_EVENT)) {
            ON_CREATE -> TeenagerAdapter.onCreate()
            GAME_END -> return Bundle().apply {
                putBoolean(KEY_FINISH_ACTIVITY, TeenagerAdapter.gameEnd())
            }
            ON_DESTROY -> TeenagerAdapter.onDestroy()
            IS_TEEN_MODE -> return Bundle().apply {
                putBoolean(KEY_IS_TEEN_MODE, TeenagerAdapter.isTeenMode())
            }
        }
        // Null, unknown, ON_CREATE and ON_DESTROY events all reply with an empty Bundle.
        return Bundle()
    }
}
