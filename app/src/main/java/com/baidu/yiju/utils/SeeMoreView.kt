/*
 * A FrameLayout that shows text collapsed to one line, plus a toggle to expand it. setText copies
 * the text into tvLinecount, whose line count decides whether the toggle is shown at all. Each
 * click switches the content between 1 and 20 max lines and swaps the toggle's label.
 */
package com.baidu.yiju.utils

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.yiju.R

/**
 * Description: Text See More Textview
 */
class SeeMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This is true while expanded. setText resets it to false along with the collapsed layout.
     */
    private var mIsShowAll = false

    var tvSeemore:TextView
    var tvLinecount:TextView
    var tvContent:TextView

    init {
        View.inflate(context, R.layout.textview_see_more, this)

        // The !! throws during construction if the inflated layout lacks any of these IDs.
        tvSeemore = findViewById<TextView>(R.id.view_seemore_tv_seemore)!!
        tvLinecount = findViewById<TextView>(R.id.view_seemore_tvlinecount)!!
        tvContent = findViewById<TextView>(R.id.view_seemore_tvcontent)!!

        initListener()
    }

    private fun initListener() {
        tvSeemore.setOnClickListener {
            if (mIsShowAll) {
                tvContent.maxLines = 1
                tvSeemore.text = context.getString(R.string.see_more_expand)
            } else {
                // Text longer than 20 lines stays truncated even when expanded.
                tvContent.maxLines = 20
                tvSeemore.text = context.getString(R.string.see_more_retract)
            }

            mIsShowAll = !mIsShowAll
        }

        // This is posted so that lineCount is read after layout, since a TextView reports 0 lines
        // before it is laid out.
        post {
            if (tvLinecount.lineCount > 1) {
                tvSeemore.visibility = View.VISIBLE
            } else {
                tvSeemore.visibility = View.GONE
            }
        }
    }

    fun setText(text: String?) {
        // Null or empty text is ignored, and the previous text and state are kept.
        if (TextUtils.isEmpty(text)) {
            return
        }

        tvContent.text = text
        tvLinecount.text = text
        tvSeemore.text = context.getString(R.string.see_more_expand)
        tvContent.maxLines = 1
        mIsShowAll = false

        if (tvLinecount.lineCount > 1) {
            tvSeemore.visibility = View.VISIBLE
        } else {
            tvSeemore.visibility = View.GONE
        }
    }
}
