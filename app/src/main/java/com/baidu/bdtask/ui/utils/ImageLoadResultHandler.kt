/*
 * Takes an image loader's result and applies it to a view on the UI thread, running errorAction on
 * failure or nextAction once the bitmap is in place.
 */
package com.baidu.bdtask.ui.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.baidu.bdtask.framework.service.Service
import com.baidu.bdtask.framework.service.image.ImageLoadCallback
import com.baidu.bdtask.framework.utils.UiThreadUtil

class ImageLoadResultHandler internal constructor(
    private val errorAction: () -> Unit,
    private val view: View,
    private val nextAction: () -> Unit,
    private val service: Service
) : ImageLoadCallback {

    override fun onError() {
        UiThreadUtil.runOnUiThread(Runnable(errorAction))
    }

    override fun onSucceed(bitmap: Bitmap) {
        UiThreadUtil.runOnUiThread(Runnable {
            // A recycled bitmap cannot be drawn, so it is handled as a failed load.
            if (bitmap.isRecycled) {
                errorAction()
            } else if (view is ImageView) {
                view.setImageBitmap(bitmap)
                nextAction()
            } else {
                // Views that are not an ImageView get the bitmap as their background, built with
                // the app context's resources.
                view.background = BitmapDrawable(service.envService.appContext.resources, bitmap)
                nextAction()
            }
        })
    }
}
