/*
 * Gates entry to the audio room behind login and, when ApiConstant.isOutsource() holds, an
 * auth/jssdkauth check, then fetches user info and either hides the loading overlay or closes the
 * screen. Views are found in onFindView, where the overlay is attached to the root view, and
 * listeners are attached in onBindListener. Each of the three buttons first runs getPermission for
 * RECORD_AUDIO. Only when it is granted does it hand off to ThorRouterManager to create a room,
 * create a match room or join the room id typed into the field.
 */
package com.baidu.yiju.app.feature.audioroom.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.pass.SapiProxy
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseSwipeActivity
import com.baidu.yiju.app.config.ApiConstant
import com.baidu.yiju.app.feature.audioroom.manager.ThorRouterManager
import com.baidu.yiju.app.login.LoginActivity
import com.baidu.yiju.app.permission.PermissionCallback
import com.baidu.yiju.app.permission.PermissionHelper
import com.baidu.yiju.im.UserInfoManager

import com.baidu.hao123.framework.activity.AutoApplyTint
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import common.ui.widget.LoadingView

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class AudioRoomEntranceActivity : BaseSwipeActivity(), View.OnClickListener, AutoApplyTint {

    private var mCreateTv: TextView? = null
    private var mJoinTv: TextView? = null
    private var mJoinEt: EditText? = null
    /**
     * Built on first access, attached to the root view in onFindView and hidden once user info
     * arrives, so it covers the screen while the checks run.
     */
    private val loadingView: LoadingView by lazy { LoadingView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!SapiProxy.isLogin())// 必需已登录才可进入语音房
        {
            // Without login the current intent is handed to LoginActivity and this screen closes
            // at once, skipping the layout and all network calls.
            LoginActivity.start(this, intent)
            finish()
            return
        }
        setContentView(R.layout.activity_audio_room_entrance)
        if (ApiConstant.isOutsource()) {
            MVideoClient.getInstance().call(object : MVideoRequest {
                override fun getParameters() = emptyList<Pair<String, String>>()
                override fun getApiName(): String {
                    return "auth/jssdkauth"
                }
            }, object : MVideoCallback {
                override fun onResponse(json: JSONObject?) {
                    // Only a data field read as boolean true continues; a null response, a missing
                    // field or false all close the screen.
                    if (json?.optBoolean("data") == true) {
                        userInfo()
                    } else {
                        finish()
                    }
                }

                override fun onFailure(e: Exception) {
                    finish()
                }
            })
        } else {
            userInfo()
        }


    }

    private fun userInfo() {
        // A null user object closes the screen; any other result just hides the loading overlay,
        // leaving the entry buttons usable.
        UserInfoManager.getUserInfo { obj ->
            if (obj == null) {
                finish()
            } else {
                loadingView.visibility = View.GONE
            }
        }
    }

    override fun onFindView() {
        super.onFindView()
        mCreateTv = findViewById(R.id.tv_create_room)
        mJoinTv = findViewById(R.id.tv_join_room)
        mJoinEt = findViewById(R.id.et_join_room)
        // Join stays disabled until the text watcher sees a non-blank room id.
        mJoinTv?.isEnabled = false


        // The overlay is added only when the root view is a ViewGroup; otherwise it is never
        // shown.
        if (mCreateTv?.rootView is ViewGroup) {
            //获取根布局，添加loading
            (mCreateTv?.rootView as ViewGroup).addView(loadingView)
        }
    }

    override fun onBindListener() {
        super.onBindListener()
        mCreateTv?.setOnClickListener(this)
        mJoinTv?.setOnClickListener(this)
        findViewById<View>(R.id.tv_create_match_room)?.setOnClickListener(this)
        mJoinEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Trims characters up to and including space from both ends, so "   " keeps Join
                // disabled while " 42 " enables it.
                mJoinTv?.isEnabled = s.toString().trim({ it <= ' ' }).isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.tv_create_room) {
            getPermission(object : PermissionCallback {
                override fun onPermissionGranted() {
                    ThorRouterManager.createRoom(this@AudioRoomEntranceActivity)
                }

                override fun onPermissionsDenied() {}
            })
        } else if (id == R.id.tv_join_room) {
            // The room id is read and trimmed at click time, before the permission prompt, so
            // edits made while the prompt is open are not used.
            val roomId = mJoinEt?.text?.trim().toString()
            getPermission(object : PermissionCallback {
                override fun onPermissionGranted() {
                    ThorRouterManager.joinRoom(this@AudioRoomEntranceActivity, roomId)
                }

                override fun onPermissionsDenied() {}
            })
        } else if (id == R.id.tv_create_match_room) {
            getPermission(object : PermissionCallback {
                override fun onPermissionGranted() {
                    // The true argument separates the match-room variant from the plain createRoom
                    // call above.
                    ThorRouterManager.createRoom(this@AudioRoomEntranceActivity, true)
                }

                override fun onPermissionsDenied() {

                }
            })
        }
    }

    private fun getPermission(callback: PermissionCallback) {
        try {
            val permissions = arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
            // Below Android M, or when the microphone is already granted, the callback runs
            // immediately within this call; otherwise PermissionHelper prompts and forwards the
            // result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)
            ) {
                PermissionHelper.with(this)
                    .permission(permissions)
                    .callback(object : PermissionCallback {
                        override fun onPermissionGranted() {
                            callback.onPermissionGranted()
                        }

                        override fun onPermissionsDenied() {
                            callback.onPermissionsDenied()
                            // Only a denial from the prompt shows this toast; denials from the
                            // catch block below are silent.
                            MToast.showToastMessage("获取麦克风权限失败")
                        }
                    })
                    .request()
            } else {
                callback.onPermissionGranted()
            }
        } catch (e: Exception) {
            // Any exception while checking or requesting is reported as a denial, so callers never
            // see it thrown.
            callback.onPermissionsDenied()
            e.printStackTrace()
        }

    }

    override fun setTintColorId(): Int {
        return R.color.transparent
    }

    override fun isStatusBarDarkMode(): Boolean {
        return true
    }

}
