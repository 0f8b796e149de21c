/*
 * Shows a landscape summary of the current audio room, with its display ID, name, mode text and
 * cover image, all read from the RoomEntity singleton. The constructors inflate the layout into
 * this view before the lazily found child views are first used. A caller then runs bindData once
 * room data is available, which fills every field and makes the view visible. updateGameSelect can
 * also be called alone to refresh just the mode text.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.widget.HyperellipticView
import com.baidu.yiju.app.widget.view.LimitTextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView

class AudioRoomInfoViewLand : LinearLayout {
    private lateinit var mRoot: View

    /**
     * The child lookups are lazy, so they only resolve after init has inflated the layout into
     * this view. A lookup made before that would find nothing.
     */
    private val mIdTv by lazy { findViewById<TextView?>(R.id.room_id) }

    private val mRoomTitleTv by lazy { findViewById<LimitTextView?>(R.id.room_title) }

    private val mGameTitleTv by lazy { findViewById<LimitTextView?>(R.id.game_title) }

    private val mCover by lazy {
        findViewById<HyperellipticView>(R.id.room_cover)
    }

    constructor(context: Context?) : super(context){
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }
    fun init() {
        // Passing this view as the root attaches the inflated layout's children directly to this
        // LinearLayout.
        mRoot = View.inflate(context, R.layout.audio_room_info_view_land, this)
        mCover.setAccuracy(10f)
    }

    /**
     * Reads RoomEntity.get() again for each field, so each call reflects the entity's current
     * values.
     */
    fun bindData(){
        setRoomInfo()
        setSimpleDrawView(mCover, RoomEntity.get().roomIcon)
        updateGameSelect()
        visibility = VISIBLE
    }

    private fun setRoomInfo(){
        mIdTv?.apply {
            text = "ID:${RoomEntity.get().displayRoomId}"
        }
        mRoomTitleTv?.apply {
            // The limit is applied before setContent on each call, so the content always goes in
            // under a limit of 6 for the room name.
            setMaxLength(6)
        }
        mRoomTitleTv?.setContent(RoomEntity.get().roomName)
    }

    /**
     * Public so the mode text can be refreshed alone, with a limit of 5, without rebinding the ID,
     * name or cover.
     */
    fun updateGameSelect(){
        mGameTitleTv?.apply {
            setMaxLength(5)
        }
        mGameTitleTv?.setContent(RoomEntity.get().roomModeText)
    }

    /**
     * A null view leaves nothing to update. The Fresco controller is still built and is then
     * discarded.
     */
    private fun setSimpleDrawView(view: SimpleDraweeView?, url: String?) {
        val controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url)
                .build() as DraweeController
        view?.controller = controller
    }

}
