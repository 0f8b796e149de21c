/*
 * Shows loading progress in a dialog by acting as a ProgressReceiver, and opens a configured
 * scheme when loading completes. Callers chain name, progressProvider and schemeBuilder, then call
 * show. show attaches the dialog to the provider and seeds the bar from the current progress.
 * Provider callbacks update the text and bar as a percentage; completion navigates and failure
 * shows a toast, and both dismiss the dialog. Any dismissal detaches the provider, so callbacks
 * stop once the dialog is gone.
 */
package com.baidu.yiju.app.feature.plugin

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView

import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.progress.ProgressProvider
import com.baidu.rm.progress.ProgressReceiver
import com.baidu.yiju.R
import com.baidu.yiju.app.scheme.SchemeBuilder

class LoaderProgressDialog(val context: Context) : ProgressReceiver {

    /**
     * Although this is lazy, the dialog is created during construction because init uses it at
     * once.
     */
    private val dialog by lazy {
        Dialog(context, R.style.SoLoaderDialogStyle)
    }

    /**
     * The lookup runs on first use, against the layout set in init; a missing id leaves this null,
     * and the ?. calls then skip updates.
     */
    private val progressBar by lazy {
        dialog.findViewById<ProgressBar?>(R.id.loader_progress_value)
    }

    private val text by lazy {
        dialog.findViewById<TextView?>(R.id.loader_progress_text)
    }

    private var name = ""

    private var progressProvider: ProgressProvider? = null

    private var schemeBuilder: SchemeBuilder? = null

    init {
        dialog.setContentView(R.layout.dialog_loader_progress)
        dialog.setOnDismissListener {
            progressProvider?.detach()
        }
    }

    fun name(name: String): LoaderProgressDialog {
        this.name = name
        return this
    }

    /**
     * This must be called before show; otherwise show attaches nothing and starts at 0.
     */
    fun progressProvider(provider: ProgressProvider): LoaderProgressDialog {
        this.progressProvider = provider
        return this
    }

    fun schemeBuilder(schemeBuilder: SchemeBuilder): LoaderProgressDialog {
        this.schemeBuilder = schemeBuilder
        return this
    }

    override fun onStart(provider: ProgressProvider, progress: Float) {
        // Progress is multiplied by 100 and truncated, so 0.456 shows as 45.
        val progressCount = (progress * 100).toInt()
        text?.text = context.getString(R.string.loading_progress_title, progressCount)
        progressBar?.progress = progressCount
    }

    override fun onProgress(provider: ProgressProvider, progress: Float) {
        val progressCount = (progress * 100).toInt()
        text?.text = context.getString(R.string.loading_progress_title, progressCount)
        progressBar?.progress = progressCount
    }

    override fun onComplete(provider: ProgressProvider) {
        // Navigation happens before dismissing, and only if a scheme builder was set.
        schemeBuilder?.go(context)

        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onFail(provider: ProgressProvider) {
        MToast.showToastMessage("安装失败")
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show() {
        progressProvider?.attach(this)
        // With no provider, the initial value falls back to 0.
        val progress = ((progressProvider?.progress ?: 0F) * 100).toInt()

        text?.text = context.getString(R.string.loading_progress_title, progress)
        progressBar?.progress = progress

        dialog.show()
    }
}
