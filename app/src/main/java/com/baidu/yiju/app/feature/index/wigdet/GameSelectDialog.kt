/*
 * Shows a two-choice game picker dialog that can be closed with back or by touching outside it.
 * `bindData` stores one command per choice. Tapping a choice opens its command, dismisses the
 * dialog and logs a setroom click tagged "wolf" or "draw".
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.view.View

import com.baidu.yiju.R
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.IndexPageLogger

import common.ui.widget.MyImageView

import java.util.LinkedList

class GameSelectDialog(context: Context) : Dialog(context, R.style.SearchDialog), View.OnClickListener {
    private var mKiller: MyImageView? = null
    private var mDraw: MyImageView? = null
    private var mKillerCmd: String? = null
    private var mDrawCmd: String? = null

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.game_select_dialog_layout)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        mKiller = findViewById(R.id.select_game_killer)
        mDraw = findViewById(R.id.select_game_draw)
        mKiller?.setOnClickListener(this)
        mDraw?.setOnClickListener(this)
    }

    /**
     * The commands are read when a choice is tapped, so this may be called before or after the
     * dialog is shown.
     */
    fun bindData(killerCmd: String?, drawCmd: String?) {
        mKillerCmd = killerCmd
        mDrawCmd = drawCmd
    }

    override fun onClick(v: View) {
        if (v == mKiller) {
            // The log is sent even when the command is empty; in that case nothing opens and the
            // dialog stays visible.
            doSelect(mKillerCmd)
            sendLog("wolf")

        } else if (v == mDraw) {
            doSelect(mDrawCmd)
            sendLog("draw")

        }

    }

    private fun doSelect(cmd: String?) {
        // A null or empty command does nothing at all, leaving the dialog open.
        if (TextUtils.isEmpty(cmd)) {
            return
        }
        SchemeBuilder(cmd).go(context)
        dismiss()
    }

    private fun sendLog(subPage: String) {
        val localList: MutableList<Pair<String, String>> = LinkedList()
        localList.add(Pair<String, String>("subpage", subPage))
        IndexPageLogger.sendUbcLog("click", "setroom_clk", "index", "2742", localList)
    }
}
