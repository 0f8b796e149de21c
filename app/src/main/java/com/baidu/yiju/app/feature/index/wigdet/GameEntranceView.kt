/*
 * Shows a full-width entrance image for an index card and, for two specific card log values, an
 * extra course icon. Clicking either one opens a command taken from the card. Every constructor
 * inflates the layout, finds both views, attaches the click listeners and sizes the image height
 * from the screen width. `bindData` stores the entity that later clicks read, so clicks act on
 * whichever card was bound last.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.IndexCardEntity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.Logger
import com.baidu.yiju.swan.SwanProxy
import com.baidu.yiju.utils.CommonUtil
import com.baidu.yiju.utils.UiUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

import common.ui.widget.MyImageView

class GameEntranceView : RelativeLayout, View.OnClickListener {
    private var mRoot: View? = null
    private var mEntranceIv: SimpleDraweeView? = null
    private var mCourseIv: MyImageView? = null
    private var mEntity: IndexCardEntity? = null
    /**
     * These are the `logValue` strings that make the course icon visible. `bindData` compares them
     * case-sensitively.
     */
    private val WOLFENTRY = "wolfentry"
    private val DRAWENTRY = "drawentry"
    // width-to-height ratio of the entrance image
    private var mRatio: Double = 3.86

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Every constructor runs this. It sets default params so the view fills the parent's width and
     * wraps its content in height.
     */
    fun init() {
        mRoot = inflate(context, R.layout.game_entrance_view, this)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        initView()
    }

    private fun initView() {
        mEntranceIv = mRoot?.findViewById(R.id.game_entrance_iv)
        mCourseIv = mRoot?.findViewById(R.id.course_iv)
        UiUtil.expandHHotArea(context, mCourseIv, 10f)

        initListener()

        // This must run after `initView` has found `mEntranceIv`, because it reads and rewrites
        // that view's layout params.
        setHeight()
    }

    private fun initListener() {
        mEntranceIv?.setOnClickListener(this)
        mCourseIv?.setOnClickListener(this)
    }

    private fun setHeight() {
        val params = mEntranceIv?.layoutParams
        // The height is the screen width minus 28dp, divided by `mRatio`. For example, on a 1080px
        // screen at density 3: (1080 - 84) / 3.86 = 258.03, which truncates to 258px. It is
        // computed only once, at construction.
        val height = ((CommonUtil.getScreenWidth(context) - UnitUtils.dip2px(context, 28f)) / mRatio).toInt()
        // If the image view has no layout params yet, `params` is null and no height is applied.
        params?.height = height
        mEntranceIv?.layoutParams = params
    }


    fun bindData(entity: IndexCardEntity) {
        mEntity = entity
        // Kotlin's nullable `equals` returns false for a null `logValue`, so cards without one
        // hide the icon. Both branches load the same picture and differ only in the course icon's
        // visibility.
        if (entity.logValue.equals(WOLFENTRY, ignoreCase = false) ||
            mEntity?.logValue.equals(DRAWENTRY, ignoreCase = false)
        ) {
            mCourseIv?.visibility = View.VISIBLE
            setIcon(mEntity?.pic)
        } else {
            mCourseIv?.visibility = View.GONE
            setIcon(mEntity?.pic)
        }
    }

    private fun setIcon(url: String?) {
        // A null or empty url clears the controller, so no earlier image stays.
        if (TextUtils.isEmpty(url)) {
            mEntranceIv?.controller = null
            return
        }
        // With autoplay on, an animated picture starts playing as soon as it loads.
        val controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(url).build()
        mEntranceIv?.controller = controller
    }

    override fun onClick(v: View?) {
        if (v == mEntranceIv) {
            val mCmd = mEntity?.cmd
            // The match is case-insensitive. A null cmd gives null here, which is not `true`, so
            // it falls through to `SchemeBuilder`. Below API 22 a toast is shown instead of
            // starting the game. `mCmd` is non-null inside this branch because `contains` returned
            // true.
            if (mCmd?.contains("swangame", true) == true) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    MToast.showToastMessage(R.string.input_room_id)
                } else {
                    SwanProxy.start(mCmd!!)
                }
            } else {
                SchemeBuilder(mEntity?.cmd).go(context)
            }
            // Logging happens after navigation and is skipped for a null or empty `logValue`. The
            // event name is the value plus "_clk", e.g. "wolfentry_clk".
            val mLogValue = mEntity?.logValue ?: return
            if (TextUtils.isEmpty(mLogValue)) return
            Logger.sendUbcLog("click", "${mLogValue}_clk", "index", "2742")
        } else if (v == mCourseIv) {
            // The course icon uses `courseCmd`, not `cmd`.
            SchemeBuilder(mEntity?.courseCmd).go(context)
        }
    }
}
