/*
 * Presents a dimmed, full-screen coin-reward popup that scales in from its centre and closes on a
 * tap or after three seconds. Construction inflates the layout, applies the window settings, wires
 * the root tap and starts the scale animation. bindData only sets the amount text. show schedules
 * mRunnable, and its dismiss path clears the animations and the pending callback.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.baidu.yiju.R

class ReceiveCoinDialog(context: Context) : Dialog(context, R.style.RuleDialog) {

    private var mRoot: LinearLayout? = null
    private var mCoinNumTv: TextView? = null
    private var mLottieAnim: LottieAnimationView? = null
    private var mHandler: Handler? = Handler()

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.receive_icon_dialog_layout)
        val window = window
        val params = window?.attributes
        params?.dimAmount = 0.7f
        // Assigning rather than OR-ing replaces any flags already in the attributes with
        // FLAG_DIM_BEHIND alone, which is what lets dimAmount 0.7 take effect.
        params?.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        val dm = context.resources.displayMetrics
        params?.width = dm.widthPixels
        params?.height = dm.heightPixels
        window?.attributes = params
        mCoinNumTv = findViewById(R.id.receive_icon_num)
        mLottieAnim = findViewById(R.id.receive_icon_anim)
        mRoot = findViewById(R.id.root)
        mRoot?.setOnClickListener {
            dismiss()
        }
        doScaleAnim()
    }

    fun bindData(num: String) {
        mCoinNumTv?.text = num
    }

    override fun show() {
        super.show()
        mHandler?.postDelayed(mRunnable, DURATION_DISMISS)
    }

    private fun doScaleAnim() {
        // Scales X and Y from 0 to 1 around the view's centre, using pivots of 0.5 relative to
        // itself, once and linearly over 300 ms.
        val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.repeatCount = 0
        animation.interpolator = LinearInterpolator()
        animation.duration = 300
        mRoot?.startAnimation(animation)
    }

    override fun dismiss() {
        // Returns without cleanup when the dialog is not showing or its Activity is finishing or
        // destroyed. In those cases mRunnable stays posted and the animations are not cleared.
        if (!isShowing) {
            return
        }
        if (context is Activity) {
            val activity = context as Activity
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }
        }
        try {
            super.dismiss()
        }catch (e : Exception){
            e.printStackTrace()
        }
        mRoot?.clearAnimation()
        mLottieAnim?.clearAnimation()
        mHandler?.removeCallbacks(mRunnable)
    }

    private val mRunnable = Runnable {
        dismiss()
    }

    companion object {
        const val DURATION_DISMISS = 3000L
    }
}
