/*
 * Shows a confirm/cancel prompt whose title, content and command come from a RecoveryEntity,
 * reusing the delete-friend layout. bindData must run before showing because it sets the texts and
 * both click handlers. The dialog always reports that it can show, with priority 201.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.feature.index.entity.RecoveryEntity
import com.baidu.yiju.app.manager.DialogManager
import com.baidu.yiju.app.scheme.SchemeBuilder

class RecoveryDialog(context: Context) : DialogManager.PriorityDialog(context, R.style.DeleteDialogStyle) {

    private var mContent: TextView? = null
    private var mCancel: Button? = null
    private var mAgree: Button? = null
    private var mTitle: TextView? = null

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_delete_friend)
        mTitle = findViewById(R.id.tv_title)
        mContent = findViewById(R.id.tv_content)
        mCancel = findViewById(R.id.btn_cancel)
        mAgree = findViewById(R.id.btn_agree)
    }

    fun bindData(entity : RecoveryEntity) {
        mTitle?.text = entity.title
        mContent?.text = entity.content
        // The fixed button labels set here override whatever the reused layout shows.
        mCancel?.text = "取消"
        mAgree?.text = "确认"

        mCancel?.setOnClickListener {
            // Cancel reports the refusal through AudioRoomDataManager before closing, while agree
            // opens entity.cmd via SchemeBuilder and then closes.
            AudioRoomDataManager.getRefuseRecovery()
            dismiss()
        }
        mAgree?.setOnClickListener {
            SchemeBuilder(entity.cmd).go(context)
            dismiss()
        }
    }

    override fun canShow(): Boolean {
        return true
    }

    override fun onDlgDismiss(dialog: DialogInterface?) {

    }

    override fun getPriority(): Int {
        return 201
    }

}
