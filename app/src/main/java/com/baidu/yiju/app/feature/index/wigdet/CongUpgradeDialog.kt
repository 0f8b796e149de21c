/*
 * A level-upgrade congratulation dialog that shows a tip text and up to three reward slots, each
 * an icon with a caption, from a MessageUpgradeEntity. Both constructors call init. The
 * two-argument one stores a height first, so that init can apply it to the content layout. Tapping
 * the root view or the close icon closes the dialog. The "more" button opens the stored command,
 * sends a click log and closes, but only when the command is not empty. The priority is fixed at
 * 500, while CommonOperationDialog returns 600 plus its entity id.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.news.entity.MessageUpgradeEntity
import com.baidu.yiju.app.manager.DialogManager
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.Logger
import com.facebook.drawee.view.SimpleDraweeView

import common.ui.widget.MyImageView

class CongUpgradeDialog : DialogManager.PriorityDialog, View.OnClickListener {

    constructor(context: Context) : super(context, R.style.RuleDialog) {
        init()
    }

    constructor(context: Context, height: Int) : super(context, R.style.RuleDialog) {
        // Kotlin runs the field initializers before this constructor body, so the null initializer
        // of mHeight does not overwrite this value before init reads it.
        mHeight = height
        init()
    }

    private var mRoot: View? = null
    private var mTitle: MyImageView? = null
    private var mClose: MyImageView? = null
    private var mMoreBtn: TextView? = null
    private var mCmd: String? = null
    private var mTips: TextView? = null
    private var mCircleImg1: SimpleDraweeView? = null
    private var mCircleImg2: SimpleDraweeView? = null
    private var mCircleImg3: SimpleDraweeView? = null
    private var mCircleTxt1: TextView? = null
    private var mCircleTxt2: TextView? = null
    private var mCircleTxt3: TextView? = null
    private var mReward1: LinearLayout? = null
    private var mReward2: LinearLayout? = null
    private var mReward3: LinearLayout? = null
    private var mContentLayout: LinearLayout? = null
    /**
     * When null, the content layout keeps the height set in the XML layout.
     */
    private var mHeight: Int? = null

    private fun init() {
        setContentView(R.layout.upgrade_dialog_layout)
        mRoot = findViewById(R.id.root)
        mTitle = findViewById(R.id.upgrade_dialog_title)
        mClose = findViewById(R.id.upgrade_dialog_close)
        mMoreBtn = findViewById(R.id.upgrade_dialog_more)
        mTips = findViewById(R.id.upgrade_dialog_tips)
        mReward1 = findViewById(R.id.upgrade_dialog_reward1)
        mReward2 = findViewById(R.id.upgrade_dialog_reward2)
        mReward3 = findViewById(R.id.upgrade_dialog_reward3)
        mCircleImg1 = findViewById(R.id.upgrade_dialog_circle1)
        mCircleImg2 = findViewById(R.id.upgrade_dialog_circle2)
        mCircleImg3 = findViewById(R.id.upgrade_dialog_circle3)
        mCircleTxt1 = findViewById(R.id.upgrade_dialog_circle_text1)
        mCircleTxt2 = findViewById(R.id.upgrade_dialog_circle_text2)
        mCircleTxt3 = findViewById(R.id.upgrade_dialog_circle_text3)
        mContentLayout = findViewById(R.id.upgrade_dialog_content_layout)
        // The height replaces the content layout's height and is taken as pixels, as
        // LayoutParams.height is.
        if (mHeight != null) {
            val params = mContentLayout?.layoutParams
            params?.height = mHeight!!
            mContentLayout?.layoutParams = params
        }

        val mWindow = window
        val lp = mWindow?.attributes
        lp?.dimAmount = 0.7f
        lp?.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        val metrics = context.resources.displayMetrics
        lp?.width = metrics.widthPixels
        lp?.height = metrics.heightPixels
        mWindow?.attributes = lp
        // The root has a listener, so a tap on it, outside the buttons, closes the dialog like the
        // close icon does.
        mRoot?.setOnClickListener(this)
        mClose?.setOnClickListener(this)
        mMoreBtn?.setOnClickListener(this)
    }

    /**
     * Takes one of the View visibility constants, such as View.GONE, to hide the close icon.
     */
    fun setCloseVisibility(visibility: Int) {
        mClose?.visibility = visibility
    }

    fun setBtnVisibility(visibility: Int) {
        mMoreBtn?.visibility = visibility
    }

    fun bindData(entity: MessageUpgradeEntity?) {
        if (entity == null) {
            return
        }
        mTips?.text = entity.mTitle
        mCmd = entity.mCmd
        // With a null or empty list, the reward rows keep the visibility and contents they had
        // from the layout or from an earlier binding.
        if (entity.mRewardList != null && entity.mRewardList.size > 0) {
            // The list size picks how many rows are shown. For example, with 2 rewards, rows 1 and
            // 2 are visible and row 3 is gone. Sizes above 3 match no branch, so the row
            // visibility is left unchanged.
            when (entity.mRewardList.size) {
                1 -> {
                    mReward1?.visibility = View.VISIBLE
                    mReward2?.visibility = View.GONE
                    mReward3?.visibility = View.GONE
                }
                2 -> {
                    mReward1?.visibility = View.VISIBLE
                    mReward2?.visibility = View.VISIBLE
                    mReward3?.visibility = View.GONE
                }
                3 -> {
                    mReward1?.visibility = View.VISIBLE
                    mReward2?.visibility = View.VISIBLE
                    mReward3?.visibility = View.VISIBLE
                }
            }

            // Each reward fills the slot at its own index. Entries past index 2 match no branch
            // and are ignored.
            entity.mRewardList.forEachIndexed { index, rewardEntity ->
                when (index) {
                    0 -> {
                        mCircleImg1?.setImageURI(rewardEntity.mPic)
                        mCircleTxt1?.text = rewardEntity.mContent
                    }
                    1 -> {
                        mCircleImg2?.setImageURI(rewardEntity.mPic)
                        mCircleTxt2?.text = rewardEntity.mContent
                    }
                    2 -> {
                        mCircleImg3?.setImageURI(rewardEntity.mPic)
                        mCircleTxt3?.text = rewardEntity.mContent
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v === mClose || v === mRoot) {
            dismiss()
        } else if (v === mMoreBtn) {
            // With no command, the button does nothing and the dialog stays open.
            if (!TextUtils.isEmpty(mCmd)) {
                SchemeBuilder(mCmd).go(context)
                // The log is sent after navigation starts and before the dialog closes.
                Logger.sendNewsUbcLog("click", "seemore_clk", "level", "2742", "popup")
                dismiss()
            }
        }
    }

    override fun getPriority(): Int {
        return 500
    }

    override fun dismiss() {
        super.dismiss()

    }

    override fun canShow(): Boolean {
        return true
    }

    override fun onDlgDismiss(dialog: DialogInterface?) {

    }
}
