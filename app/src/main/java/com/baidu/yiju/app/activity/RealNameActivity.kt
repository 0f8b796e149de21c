/*
 * Runs the real-name check in an otherwise empty, transparently themed activity: onCreate hands
 * itself to RealName.process, whose first callback shows a success toast and finishes while the
 * second just finishes. start launches it from any Context.
 */
package com.baidu.yiju.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.util.RealName

class RealNameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.TranspanentTheme)
        setContentView(FrameLayout(this))
        RealName.process(this@RealNameActivity, false, {
            MToast.showToastMessage("已经成功实名认证")
            finish()
        }, {
            finish()
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.let {
                val intent = Intent(it, RealNameActivity::class.java)
                // NEW_TASK lets a non-Activity Context, such as the application, start this
                // activity.
                it.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
