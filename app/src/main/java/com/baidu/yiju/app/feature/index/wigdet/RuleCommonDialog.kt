/*
 * Displays a dimmed, full-screen rules dialog that lists RuleEntity items in a RecyclerView, with
 * an optional fixed pixel height for the content area. The constructor stores the height, inflates
 * the layout, applies the height and sets up the adapter. The setters adjust the title icon and
 * the visibility of the close and confirm buttons, and bindData hands the list to the adapter.
 * Every dismiss also calls the adapter's onDestroy.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.adapter.RuleAdapter
import com.baidu.yiju.app.feature.index.entity.RuleEntity

import common.ui.widget.MyImageView

class RuleCommonDialog private constructor(context: Context, height: Int?) : Dialog(context, R.style.RuleDialog), View.OnClickListener {

    constructor(context: Context) : this(context, null as Int?)

    /**
     * Casting height to Int? selects the private primary constructor; without the cast this call
     * would resolve to this same overload.
     */
    constructor(context: Context, height: Int) : this(context, height as Int?)

    private var mRoot: View? = null
    private var mTitle: MyImageView? = null
    private var mClose: MyImageView? = null
    private var mKnownBtn: TextView? = null
    private var mContentLayout: LinearLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mRuleAdapter: RuleAdapter? = null
    private var mHeight: Int? = null

    init {
        // mHeight's null initializer sits above this block, so it runs first and this assignment
        // survives; init() then reads the stored value.
        mHeight = height
        init()
    }

    private fun init() {
        setContentView(R.layout.rule_dialog_layout)
        mRoot = findViewById(R.id.root)
        mTitle = findViewById(R.id.rule_dialog_title)
        mClose = findViewById(R.id.rule_dialog_close)
        mKnownBtn = findViewById(R.id.rule_dialog_known)
        mContentLayout = findViewById(R.id.rule_dialog_content_layout)
        mRecyclerView = findViewById(R.id.rule_dialog_recycler)

        if (mHeight != null) {
            var lp = mContentLayout?.layoutParams
            // The value goes straight into layoutParams, so it is in pixels; for example, 600
            // gives a content area 600 px tall.
            lp?.height = mHeight!!
            mContentLayout?.layoutParams = lp
        }

        val window = window
        val params = window?.attributes
        params?.dimAmount = 0.7f
        params?.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        val dm = context.resources.displayMetrics
        params?.width = dm.widthPixels
        params?.height = dm.heightPixels
        window?.attributes = params

        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mRuleAdapter = RuleAdapter(context)
        mRecyclerView?.adapter = mRuleAdapter

        mRoot?.setOnClickListener(this)
        mClose?.setOnClickListener(this)
        mKnownBtn?.setOnClickListener(this)
    }

    fun setTitleIcon(res : Int?){
        res?.let { mTitle?.setImageResource(it) }
    }

    fun setCloseVisibility(res : Int){
        // res is passed directly as a View visibility constant, such as View.GONE.
        mClose?.visibility = res
    }

    fun setBtnVisibility(res : Int){
        mKnownBtn?.visibility = res
    }

    fun bindData(entity: RuleEntity?) {
        // A null entity leaves the adapter's previous data in place.
        if (entity == null) return;
        mRuleAdapter?.setData(entity.mList)
    }

    override fun onClick(v: View) {
        when (v) {
            mClose, mKnownBtn, mRoot -> {
                dismiss()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        mRuleAdapter?.onDestroy()
    }

}
