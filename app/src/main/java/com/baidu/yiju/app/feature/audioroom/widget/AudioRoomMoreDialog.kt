/*
 * Builds a bottom action sheet with two room actions, reporting the room and opening room details.
 * from and apply configure an instance, and show wires the click handlers and displays the sheet.
 * The room id and identity stored by apply are the values sent in the report request and handed on
 * to RoomInfoDialog. The dialog and its two entries are created lazily, so nothing is inflated
 * until show runs.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.app.Activity
import android.app.Dialog
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity

import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest

import org.json.JSONArray
import org.json.JSONObject

class AudioRoomMoreDialog(private val activity: Activity){

    companion object {
        fun from(activity: Activity): AudioRoomMoreDialog {
            return AudioRoomMoreDialog(activity)
        }
    }

    /**
     * Until apply is called, the report request would send an empty room_id and RoomInfoDialog
     * would receive identity 0.
     */
    private var roomId = ""
    private var identity = 0
    /**
     * The window is anchored to the bottom at full width and content height, which makes it a
     * sheet that slides up from the bottom.
     */
    private val dialog by lazy {
        Dialog(activity, R.style.ActionSheetDialogStyle).apply {
            setContentView(R.layout.dialog_audio_room_more)
            window?.attributes?.gravity = Gravity.BOTTOM
            window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

    }

    private val vReport by lazy {
        dialog.findViewById<View?>(R.id.audio_room_more_report)
    }
    private val vRoomInfo by lazy {
        dialog.findViewById<View?>(R.id.audio_room_more_info)
    }

    // Room type 1 is assumed when the room entity has none
    private fun getRoomType() = RoomEntity.get().roomType ?: 1

    /**
     * Returns this so calls can be chained, as in from(activity).apply(id, identity).show().
     */
    fun apply(roomId: String, identity:Int): AudioRoomMoreDialog {
        this.roomId = roomId
        this.identity = identity
        return this
    }

    /**
     * Click listeners are reassigned on every call, and the room-info visibility is recomputed
     * from the room type each time.
     */
    fun show() {
        vReport?.setOnClickListener {
            ReportDialog(activity)
                .setData(RoomEntity.get().reportOptions)
                .setOnClickListener(object: com.baidu.yiju.app.feature.audioroom.widget.ReportDialog.OnClickListener {
                    // Sends the selected options as the JSON array's string form under "content",
                    // together with the stored roomId. The index argument is not used.
                    override fun onConfirm(index: Int, array: JSONArray) {
                        MVideoClient.getInstance().call(object : MVideoRequest {
                            override fun getApiName(): String = "audioroom/roomreport"
                            override fun getParameters(): List<Pair<String, String>> {
                                return listOf(Pair.create("room_id", roomId), Pair.create("content",
                                    array.toString()))
                            }
                        }, object: MVideoCallback{
                            // On a response the success toast is shown whatever the JSON contains.
                            // The failure toast is shown only from onFailure.
                            override fun onResponse(json: JSONObject?) {
                                MToast.showToastMessage("举报完成")
                            }

                            override fun onFailure(e: Exception?) {
                                MToast.showToastMessage("举报失败，请重试")
                            }
                        })
                    }
                }).show()
        }
        // Room info entry is hidden for room type 2
        vRoomInfo?.visibility = if (getRoomType() == 2) View.GONE else View.VISIBLE
        // Opens RoomInfoDialog with the same roomId and identity, then closes this sheet so only
        // the details remain on screen.
        vRoomInfo?.setOnClickListener {
            RoomInfoDialog.from(activity)
                .apply(roomId, identity)
                .show()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        // The isShowing check keeps a repeated show call from displaying the dialog a second time.
        if (!dialog.isShowing) dialog.show()
    }

}
