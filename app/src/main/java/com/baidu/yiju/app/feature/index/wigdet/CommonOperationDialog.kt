/*
 * A full-screen, dimmed promotional popup that shows a picture and a button picture from a
 * CommonOperationDialogEntity. bindData has to run before show and getPriority, because show logs
 * the stored entity's logExt and getPriority is worked out from the entity's id. Tapping the
 * picture or the button opens the stored scheme command, closes the dialog, reports result code 1
 * to CommonOperationDialogDataLoader and sends a click log. Tapping the close icon closes the
 * dialog, reports code 2 and sends a close log.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.WindowManager

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.CommonOperationDialogEntity
import com.baidu.yiju.app.feature.index.manager.CommonOperationDialogDataLoader
import com.baidu.yiju.app.manager.DialogManager
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.IndexPageLogger
import com.facebook.drawee.view.SimpleDraweeView

import common.ui.widget.MyImageView

import java.util.LinkedList

class CommonOperationDialog(context: Context) : DialogManager.PriorityDialog(context, R.style.RuleDialog), View.OnClickListener {

    /**
     * These lookups are lazy and first run in init, after setContentView has inflated the layout,
     * so the views can be found.
     */
    private val mClose: MyImageView? by lazy { findViewById<MyImageView>(R.id.common_operation_close) }
    private val mCommonOperationImg: SimpleDraweeView? by lazy { findViewById<SimpleDraweeView>(R.id.common_operation_img) }
    private val mCommonOperationBtn: SimpleDraweeView? by lazy { findViewById<SimpleDraweeView>(R.id.common_operation_btn) }
    /**
     * Copied from the entity in bindData. While it is null or empty, taps on the picture and the
     * button do nothing.
     */
    private var mCmd: String? = null
    private var mEntity: CommonOperationDialogEntity? = null

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.common_operation_dialog_layout)
        val mWindow = window
        val lp = mWindow?.attributes
        lp?.dimAmount = 0.7f
        // This assignment replaces all existing window flags with only FLAG_DIM_BEHIND, and the
        // dim level is the 0.7 set above.
        lp?.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        val metrics = context.resources.displayMetrics
        lp?.width = metrics.widthPixels
        lp?.height = metrics.heightPixels
        // The edited attributes are applied only when they are assigned back to the window.
        mWindow?.attributes = lp
        mClose?.setOnClickListener(this)
        mCommonOperationBtn?.setOnClickListener(this)
        mCommonOperationImg?.setOnClickListener(this)
    }

    fun bindData(entity: CommonOperationDialogEntity?) {
        // A null entity leaves the views and the stored entity and command as they were.
        if (entity == null) {
            return
        }
        mEntity = entity
        mCmd = entity.cmd
        mCommonOperationImg?.setImageURI(entity.img)
        mCommonOperationBtn?.setImageURI(entity.btnImg)
    }

    override fun onClick(v: View) {
        if (v === mClose) {
            dismiss()
            // Code 2 tells the loader that the popup was closed; the tap path below sends 1.
            CommonOperationDialogDataLoader.requestDialogClickOrClose(mEntity, 2)
            val params = LinkedList<Pair<String, String>>()
            params.add(Pair<String, String>("pop_id", mEntity?.logExt ?: ""))
            IndexPageLogger.sendUbcLog("click", "close_yunying_pop_clk", "index", "2742",params)
        } else if (v === mCommonOperationBtn || v === mCommonOperationImg) {
            // With no command, the dialog stays open and nothing is reported or logged.
            if (!TextUtils.isEmpty(mCmd)) {
                SchemeBuilder(mCmd).go(context)
                dismiss()
                CommonOperationDialogDataLoader.requestDialogClickOrClose(mEntity, 1)
                val params = LinkedList<Pair<String, String>>()
                params.add(Pair<String, String>("pop_id", mEntity?.logExt ?: ""))
                IndexPageLogger.sendUbcLog("click", "yunying_picture_clk", "index", "2742",params)
            }
        }
    }

    override fun onDlgDismiss(dialog: DialogInterface?) {

    }

    override fun getPriority(): Int {
        // The priority is the entity id offset by 600. For example, id 5 gives 605.
        return (mEntity?.id as Int) + 600
    }

    override fun show() {
        // The display log is sent only after the base show has run.
        super.show()
        val params = LinkedList<Pair<String, String>>()
        params.add(Pair<String, String>("pop_id", mEntity?.logExt ?: ""))
        IndexPageLogger.sendUbcLog("display", "yunying_pop_show", "index", "2740",params)
    }

    override fun canShow(): Boolean {
        return true
    }
}
