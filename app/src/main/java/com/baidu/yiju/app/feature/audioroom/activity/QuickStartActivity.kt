/*
 * Handles the audioroom/quickstart scheme once data is applied, by sending the intent's game_id,
 * game_mode, is_study and entry extras to the audioroom/quickstart API. When the response carries
 * a join_cmd, it is opened through SchemeBuilder and the screen closes. Otherwise a failure toast
 * is shown and the screen closes, so either callback path leaves the activity finished.
 */
package com.baidu.yiju.app.feature.audioroom.activity

import android.os.Bundle
import android.util.Pair

import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseActivity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest

import org.json.JSONObject

@Schemer(host = "audioroom", path = "/quickstart")
class QuickStartActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_start)
    }

    override fun onApplyData() {
        super.onApplyData()

        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getApiName() = "audioroom/quickstart"
            override fun getParameters()  = listOf(
                Pair.create("game_id", intent.getStringExtra("game_id") ?: ""),
                Pair.create("game_mode", intent.getStringExtra("game_mode") ?: ""),
                Pair.create("is_study", intent.getStringExtra("is_study") ?: ""),
                Pair.create("entry", intent.getStringExtra("entry") ?: "")
            )
        }, object : MVideoCallback {
            override fun onResponse(json: JSONObject?) {
                val cmd = json?.optJSONObject("data")?.optString("join_cmd")
                // A null response or an absent data object gives null here and is routed to
                // onFailure, sharing its toast and finish.
                if (cmd != null) {
                    SchemeBuilder(cmd).go(this@QuickStartActivity)
                    finish()
                } else {
                    onFailure(RuntimeException())
                }
            }

            override fun onFailure(e: Exception) {
                MToast.showToastMessage("匹配失败")
                finish()
            }
        })
    }
}
