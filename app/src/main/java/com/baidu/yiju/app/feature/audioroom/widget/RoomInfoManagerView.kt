/*
 * A fixed-size tile that shows a room member's avatar with a role badge reading owner or admin.
 * Each constructor inflates the same layout into this frame. The lazy lookups find the child views
 * in that layout on first use, and update fills them in.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.yiju.R
import com.facebook.drawee.view.SimpleDraweeView

class RoomInfoManagerView : FrameLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_audio_room_manager_manager, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_audio_room_manager_manager, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_audio_room_manager_manager, this)
    }

    /**
     * The lookup runs on first access, after a constructor has inflated the layout. It is
     * nullable, so if the layout lacks this id, update silently skips the avatar.
     */
    private val vAvatar: SimpleDraweeView? by lazy {
        findViewById<SimpleDraweeView?>(R.id.audio_room_manager_avatar)
    }
    private val vRole: TextView? by lazy {
        findViewById<TextView?>(R.id.audio_room_manager_role)
    }

    /**
     * Each branch sets both the role text and the background, so switching a member between host
     * and admin fully overwrites the earlier look.
     */
    fun update(avatar: String, isHost: Boolean) {
        vAvatar?.setImageURI(avatar)
        if (isHost) {
            vRole?.setText(R.string.audio_room_info_role_owner)
            vRole?.setBackgroundResource(R.drawable.bg_audio_room_info_host)
        } else {
            vRole?.setText(R.string.audio_room_info_role_admin)
            vRole?.setBackgroundResource(R.drawable.bg_audio_room_info_manager)
        }
    }

    /**
     * The parent's specs are ignored: both dimensions are forced EXACTLY to
     * UnitUtils.dip2pix(context, 50), so layout width and height attributes never change the
     * measured size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(
                UnitUtils.dip2pix(context, 50), View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                UnitUtils.dip2pix(context, 50), View.MeasureSpec.EXACTLY
            ))
    }
}
