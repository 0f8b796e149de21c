/*
 * Shows a full-screen, bottom-anchored login-task prompt built from a LoginTaskEntity, and it
 * closes itself after five seconds. The constructor inflates the layout and caches the views.
 * bindData then fills the texts and wires the clicks before show, and show schedules a delayed
 * dismiss on mHandler that onDlgDismiss cancels.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.LoginTaskEntity
import com.baidu.yiju.app.manager.DialogManager
import com.baidu.yiju.app.scheme.SchemeBuilder

class LoginTaskDialog(context: Context) : DialogManager.PriorityDialog(context, R.style.RuleDialog) {

    private var mRoot: LinearLayout? = null
    private var mGetBtn: TextView? = null
    private var mPrefixTv: TextView? = null
    private var mCoinNumTv: TextView? = null
    /**
     * Handler() with no argument binds to the looper of the thread that constructs it, so the
     * dialog must be built on a thread that has one, normally the main thread.
     */
    private var mHandler: Handler? = Handler()

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.view_task_toast)
        val window = window
        val params = window?.attributes
        val dm = context.resources.displayMetrics
        params?.width = dm.widthPixels
        params?.height = dm.heightPixels
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params
        mRoot = findViewById(R.id.root)
        mGetBtn = findViewById(R.id.tv_get)
        mCoinNumTv = findViewById(R.id.tv_toast_num)
        mPrefixTv = findViewById(R.id.tv_toast_prefix)
    }

    fun bindData(entity: LoginTaskEntity) {
        mPrefixTv?.text = entity.slogan
        mCoinNumTv?.text = entity.coin.toString()
        mGetBtn?.text = entity.button
        // The button opens entity.cmd through SchemeBuilder and then closes, while a tap on the
        // root only closes.
        mGetBtn?.setOnClickListener {
            SchemeBuilder(entity.cmd).go(context)
            dismiss()
        }
        mRoot?.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // This is posted once per show, and after 5000 ms mRunnable dismisses unless onDlgDismiss
        // has already removed it.
        mHandler?.postDelayed(mRunnable, DURATION_DISMISS)
    }

    override fun onDlgDismiss(dialog: DialogInterface?) {
        mHandler?.removeCallbacks(mRunnable)
    }

    private val mRunnable = Runnable {
        // Any exception thrown by dismiss inside the delayed callback is caught and ignored.
        try {
            dismiss()
        } catch (e: Exception) {

        }
    }

    override fun canShow(): Boolean {
        return true
    }

    override fun getPriority(): Int {
        return 400
    }

    companion object {
        const val DURATION_DISMISS = 5000L
    }
}
