/*
 * Turns toast data pushed by a bound view model into a shown toast. When a model is bound, an
 * observer copies each non-null ToastViewData into one shared UniversalToast, then chooses a
 * context and a show path from showType.
 */
package com.baidu.bdtask.ui.components.toast

import android.content.Context
import com.baidu.bdtask.BDPTask
import com.baidu.bdtask.framework.ui.mvvm.data.Observer
import com.baidu.bdtask.framework.ui.toast.BaseToastModel
import com.baidu.bdtask.framework.ui.toast.BaseToastView
import com.baidu.bdtask.framework.ui.toast.ToastViewData
import com.baidu.bdtask.framework.utils.UiThreadUtil

class TaskToastView : BaseToastView<BaseToastModel>() {
    /**
     * One instance is reused for every update, and optional fields are set only when present, so a
     * back button image, color, text or schema callback from earlier data stays on the toast if
     * later data leaves that field null.
     */
    private var toast: UniversalToast = UniversalToast()
    private val DEFAULT_DELAY: Long = 100
    private val MAX_LINE: Int = 2
    override fun onViewModelBind(model: BaseToastModel) {
        model.viewData.observe(object : Observer<ToastViewData> {
            override fun onChanged(data: ToastViewData?) {
                data?.let {
                    toast.setMaxLines(MAX_LINE)
                    toast.setMsg(data.message)
                    toast.setBackColor(data.backColor)
                    toast.setDuration(data.duration)
                    toast.setTxtColor(data.txtColor)
                    data.backBtnBgUrl?.let {
                        toast.setBackBtnImg(it)
                    }
                    data.backBtnColor?.let {
                        toast.setBackBtnBkgColor(it)
                    }
                    data.backBtnSchema?.let {
                        val callback = SchemaToastCallback(it)
                        toast.setToastCallback(callback)
                    }
                    data.backBtnTxt?.let {
                        toast.setBackBtnTxt(it)
                    }
                    data.backBtnTxtColor?.let {
                        toast.setBackBtnTxtColor(it)
                    }
                    // The current activity is preferred over the app context; if both are null
                    // nothing is shown.
                    val context = BDPTask.serviceManager?.envService?.appContext
                    val activity = BDPTask.serviceManager?.envService?.curActivity
                    val showContext: Context? = activity ?: context
                    showContext?.let { targetContext ->
                        when (it.showType) {
                            // Shows at once with the app context rather than the activity, and
                            // only when the app context exists.
                            1 -> {
                                if (context != null) {
                                    toast.show(context)
                                }
                            }
                            // Posts the show through UiThreadUtil after DEFAULT_DELAY, using the
                            // activity when there is one; a showType other than 1 or 2 shows
                            // nothing.
                            2 -> {
                                UiThreadUtil.runOnUiThread(ToastShowRunnable(targetContext, toast), DEFAULT_DELAY)
                            }
                        }
                    }
                }
            }
        })
    }
}
