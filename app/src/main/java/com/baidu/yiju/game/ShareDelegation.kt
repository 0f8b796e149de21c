/*
 * Takes share parameters from a Bundle passed through a provider-delegation call and builds a
 * ShareEntity from them. It then hands that entity to ShareManager on the main thread and picks
 * the target from the integer channel value. execCall returns an empty Bundle at once, so the
 * caller never learns whether sharing ran or succeeded.
 */
package com.baidu.yiju.game

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.searchbox.process.ipc.delegate.provider.ProviderDelegation
import com.baidu.yiju.app.external.share.ShareManager
import common.share.ShareEntity
import common.share.social.core.MediaType

class ShareDelegation : ProviderDelegation() {
    companion object {
        const val KEY_TYPE = "type"
        /**
         1 -》微信好友，
         2 -》微信朋友圈，
         3 -》qq好友，
         4-》qq空间

         */
        const val KEY_CHANNEL = "channel"
        const val KEY_LINK = "link"
        const val KEY_ICON = "icon"
        const val KEY_CONTENT = "content"
        const val KEY_TITLE = "title"
        /**
         * Shared by every call and bound to the main looper, so the posted sharing work runs on
         * the UI thread whichever thread invokes execCall.
         */
        private val handler = Handler(Looper.getMainLooper())
    }

    override fun execCall(params: Bundle?): Bundle {
        params?.run {
            handler.post {
                val shareManager = ShareManager(AppRuntime.getAppContext())
                val shareEntity = ShareEntity()
                // A missing string key yields an empty string here rather than null.
                shareEntity.mLinkUrl = getString(KEY_LINK, "")
                shareEntity.imgDownUrl = getString(KEY_ICON, "")
                shareEntity.mSummary = getString(KEY_CONTENT, "")
                shareEntity.title = getString(KEY_TITLE, "")
                shareManager.setShareEntity(shareEntity)
                // getInt returns 0 for a missing key, and 0 or any value outside 1 to 4 matches no
                // branch, so nothing is shared; channel 3, for example, picks QQFRIEND.
                when (getInt(KEY_CHANNEL)) {
                    1 -> {
                        shareManager.share(MediaType.WEIXIN_FRIEND)
                    }
                    2 -> {
                        shareManager.share(MediaType.WEIXIN_TIMELINE)
                    }
                    3 -> {
                        shareManager.share(MediaType.QQFRIEND)
                    }
                    4 -> {
                        shareManager.share(MediaType.QZONE)
                    }
                }
            }

            // This is returned before the posted block runs, so it carries no result.
            return Bundle()
        }

        return Bundle()
    }
}
