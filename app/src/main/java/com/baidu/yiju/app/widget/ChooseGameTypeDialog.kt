/*
 * Builds a centered dialog that offers two game modes, filled from the extras of a SchemeBuilder.
 * Callers create it with from, call schemeBuilder to bind views and click handlers, then call
 * show. The Dialog and every view are created lazily, so the first view access in schemeBuilder
 * inflates the layout. The course button and each mode image open their own cmd scheme, log a
 * click and dismiss the dialog. The rule button opens its scheme and logs a click but leaves the
 * dialog open.
 */
package com.baidu.yiju.app.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.yiju.R
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.IndexPageLogger
import com.facebook.drawee.view.SimpleDraweeView

import java.util.LinkedList

class ChooseGameTypeDialog(private val context: Context) {

    /**
     * Created on first use with the dialog_game_mode layout. Every view lookup below goes through
     * this dialog.
     */
    private val dialog by lazy {
        Dialog(context, R.style.AlertDialogStyle).apply {
            setContentView(R.layout.dialog_game_mode)
            window?.attributes?.gravity = Gravity.CENTER
        }
    }

    // 弹窗标题
    private val vTitle: TextView? by lazy {
        // Each lookup returns null if the layout lacks the id. Every use below is null-safe, so a
        // missing view is simply skipped.
        dialog.findViewById<TextView?>(R.id.game_mode_title)
    }

    // 玩法介绍
    private val vRule: ImageView? by lazy {
        dialog.findViewById<ImageView?>(R.id.game_mode_rule)
    }

    // 教程按钮
    private val vCourse: ImageView? by lazy {
        dialog.findViewById<ImageView?>(R.id.game_mode_course)
    }

    // 左侧玩法图片
    private val vLeft: SimpleDraweeView? by lazy {
        dialog.findViewById<SimpleDraweeView?>(R.id.game_mode_image_left)
    }

    // 右侧玩法图片
    private val vRight: SimpleDraweeView? by lazy {
        dialog.findViewById<SimpleDraweeView?>(R.id.game_mode_image_right)
    }

    fun schemeBuilder(scheme: SchemeBuilder): ChooseGameTypeDialog {

        // 设置标题
        vTitle?.text = scheme.getExtraValue("title", "")

        // Read once here and captured by every click handler, so all click logs carry the same
        // page_type.
        val pageType = scheme.getExtraValue("page_type", "")

        /**
         * 玩法规则
         * @rule_highlight
         *  0 正常 44x26
         *  1 高亮 54x26
         */
        val ruleHighlight = scheme.getExtraValue("rule_highlight")
        // Only the exact string 1 selects the highlighted 54x26 dp icon. The value 0, a missing
        // value or anything else gives the 44x26 dp icon.
        val isHighlight = TextUtils.equals(ruleHighlight, "1")
        if (isHighlight) {
            vRule?.layoutParams = LinearLayout.LayoutParams(UnitUtils.dip2pix(context, 54), UnitUtils.dip2pix(context, 26))
            vRule?.setImageResource(R.drawable.icon_game_mode_rule_highlight)
        } else {
            vRule?.layoutParams = LinearLayout.LayoutParams(UnitUtils.dip2pix(context, 44), UnitUtils.dip2pix(context, 26))
            vRule?.setImageResource(R.drawable.icon_game_mode_rule)
        }
        vRule?.setOnClickListener {
            SchemeBuilder(scheme.getExtraValue("rule_cmd", "")).go(context)
            val paramList = LinkedList<Pair<String, String>>()
            paramList.add(Pair("page_type", pageType))
            IndexPageLogger.sendClickLog("wenhao_clk", "index", paramList)
        }

        /**
         * 教程按钮
         */
        if (!TextUtils.isEmpty(scheme.getExtraValue("course_cmd", ""))) {
            vCourse?.setImageResource(R.drawable.icon_game_mode_course)
        }
        vCourse?.setOnClickListener {
            SchemeBuilder(scheme.getExtraValue("course_cmd", "")).go(context)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            val paramList = LinkedList<Pair<String, String>>()
            paramList.add(Pair("page_type", pageType))
            IndexPageLogger.sendClickLog("course_game_clk", "index", paramList)
        }

        vLeft?.setImageURI(scheme.getExtraValue("left_image", ""))
        vLeft?.setOnClickListener {
            // Reads the left_* extras. Unlike the other reads, game id has no default. The click
            // is logged before the left_cmd scheme opens and the dialog is dismissed.
            val gameMode: String = scheme.getExtraValue("left_mode_log_value", "")
            val gameId = scheme.getExtraValue("left_game_id")

            val paramList = LinkedList<Pair<String, String>>()
            paramList.add(Pair("game_mode", gameMode))
            paramList.add(Pair("game_id", gameId))
            paramList.add(Pair("page_type", pageType))
            IndexPageLogger.sendClickLog("mode_clk", "index", paramList)

            SchemeBuilder(scheme.getExtraValue("left_cmd", "")).go(context)

            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        vRight?.setImageURI(scheme.getExtraValue("right_image", ""))
        // Mirrors the left handler with right_* keys: it logs mode_clk, opens right_cmd, then
        // dismisses the dialog.
        vRight?.setOnClickListener {
            val gameMode: String = scheme.getExtraValue("right_mode_log_value", "")
            val gameId = scheme.getExtraValue("right_game_id")

            val paramList = LinkedList<Pair<String, String>>()
            paramList.add(Pair("game_mode", gameMode))
            paramList.add(Pair("game_id", gameId))
            paramList.add(Pair("page_type", pageType))
            IndexPageLogger.sendClickLog("mode_clk", "index", paramList)

            SchemeBuilder(scheme.getExtraValue("right_cmd", "")).go(context)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        // Returns this so calls can chain, as in from(context).schemeBuilder(scheme).show().
        return this
    }

    fun show() {
        dialog.show()
    }

    companion object {
        fun from(context: Context): ChooseGameTypeDialog = ChooseGameTypeDialog(context)
    }

}
