/*
 * Starts an image load for a view through the service manager's image service, with
 * ImageLoadResultHandler delivering the result.
 */
package com.baidu.bdtask.ui.utils

import android.text.TextUtils
import android.view.View
import com.baidu.bdtask.BDPTask
import com.baidu.bdtask.framework.service.Service

object ImageLoadUtil {
    fun loadImage(url: String?, view: View?) {
        loadImageWithCallbacks(url, view, {}, {})
    }

    fun loadImageWithCallbacks(
        url: String?,
        view: View?,
        nextAction: () -> Unit,
        errorAction: () -> Unit
    ) {
        // An empty or null url, a null view and a missing service manager all run errorAction at
        // once on the calling thread, not posted to the UI thread.
        if (TextUtils.isEmpty(url)) {
            errorAction()
        } else if (view == null) {
            errorAction()
        } else {
            val service: Service? = BDPTask.serviceManager
            if (service == null) {
                errorAction()
            } else {
                service.imageService.loadImageWithURL(
                    url!!,
                    ImageLoadResultHandler(errorAction, view, nextAction, service)
                )
            }
        }
    }
}
