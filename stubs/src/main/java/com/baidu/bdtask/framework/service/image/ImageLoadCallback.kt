package com.baidu.bdtask.framework.service.image

import android.graphics.Bitmap

/**
 * Stand-in for the task SDK's image load callback.
 */
interface ImageLoadCallback {
    fun onError()

    fun onSucceed(bitmap: Bitmap)
}
