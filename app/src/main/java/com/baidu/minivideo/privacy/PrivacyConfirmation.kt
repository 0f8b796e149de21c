/*
 * Stores the user's privacy-policy confirmation as preference flag 1, then notifies observers of
 * this shared Observable.
 */
package com.baidu.minivideo.privacy

import java.util.Observable

object PrivacyConfirmation: Observable() {

    const val KEY_PRIVACY_SHOW_CONF = "privacy_notice"

    /**
     * 用户确认隐私政策后设置标记
     */
    fun confirm() {
        PreferenceUtils.setInt(KEY_PRIVACY_SHOW_CONF, 1)
        // Without setChanged, notifyObservers would send nothing.
        setChanged()
        notifyObservers()
    }
}
