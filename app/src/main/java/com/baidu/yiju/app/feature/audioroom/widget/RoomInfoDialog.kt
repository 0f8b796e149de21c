/*
 * Shows a full-width, bottom-anchored sheet with an audio room's card: cover, name, display id, up
 * to three admin avatars, up to five muted-user avatars, and collect and share buttons, all filled
 * from the audioroom/roomcard request. Callers create it with from or the constructor, call apply
 * to set the room id and identity, then call show. show wires the click handlers, starts refresh,
 * chooses visible sections by identity, registers on EventBus and opens the dialog; dismissing
 * unregisters it. The admin and mute lists open in UserListWithLoadingDialog and are fed page by
 * page by the two inner loaders. A confirmed removal, a failed cover edit and the error view's
 * retry all call refresh again.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.widget.feedcontainer.json.DataLoader
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView
import com.baidu.yiju.R
import com.baidu.yiju.app.edit.ImageShowActivity
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.factory.UserListUserFactory
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.widget.HyperellipticView
import com.baidu.yiju.app.widget.view.SecConfirmationDialog
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

import common.constants.MessageEvents
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import common.ui.dialog.TitleAlertDialog
import common.ui.widget.ErrorView

import java.util.LinkedList

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Every view field below is a lazy findViewById on the dialog, so the first access to any of them
 * also builds the dialog; nothing is looked up before refresh or show runs.
 */
class RoomInfoDialog(val activity: Activity) {
    /**
     * Holds the latest un-collect confirmation so reallyCollect can close it once the collect
     * request succeeds or fails.
     */
    private var mConfirmDialog: SecConfirmationDialog? = null
    /**
     * Set by apply. It decides which sections show() reveals, whether the list loaders attach a
     * cancel button text, and the flag passed to the image viewer. Only 0, 1 and 2 change
     * visibility; any other value leaves the layout as inflated.
     */
    var identity: Int = 0
    /**
     * Built on first use. The dismiss listener unregisters this RoomInfoDialog from EventBus to
     * match the register in show, because `this` inside a lazy lambda is the enclosing instance.
     */
    private val dialog by lazy {
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.dialog_audio_room_info)
        dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes?.gravity = Gravity.BOTTOM
        dialog.setOnDismissListener {
            EventBus.getDefault().unregister(this)
        }
        dialog
    }
    private val vStatusContainer by lazy {
        dialog.findViewById<View>(R.id.status_container)
    }
    private val vLoading by lazy {
        dialog.findViewById<View>(R.id.loading)
    }
    private val vError by lazy {
        dialog.findViewById<ErrorView>(R.id.error)
    }
    private val vManager by lazy {
        dialog.findViewById<View>(R.id.audio_room_info_manager)
    }
    private val vForbidden by lazy {
        dialog.findViewById<View>(R.id.audio_room_info_forbidden)
    }
    private val vCover by lazy {
        dialog.findViewById<HyperellipticView>(R.id.audio_room_info_cover)
    }
    private val vName by lazy {
        dialog.findViewById<TextView>(R.id.audio_room_info_name)
    }
    private val vRoomId by lazy {
        dialog.findViewById<TextView>(R.id.audio_room_info_id)
    }
    private val vEdit by lazy {
        dialog.findViewById<View>(R.id.audio_room_info_edit)
    }
    private val vCopy by lazy {
        dialog.findViewById<View>(R.id.audio_room_info_copy)
    }
    /**
     * Three fixed admin slots, filled in order from admin_list on each refresh.
     */
    private val vManager0 by lazy {
        dialog.findViewById<RoomInfoManagerView>(R.id.audio_room_info_manager_0)
    }
    private val vManager1 by lazy {
        dialog.findViewById<RoomInfoManagerView>(R.id.audio_room_info_manager_1)
    }
    private val vManager2 by lazy {
        dialog.findViewById<RoomInfoManagerView>(R.id.audio_room_info_manager_2)
    }
    private val vButtons by lazy {
        dialog.findViewById<View>(R.id.audio_room_info_buttons)
    }
    private val vCollect by lazy {
        dialog.findViewById<View>(R.id.audio_room_info_collect)
    }
    private val vCollectTv by lazy {
        dialog.findViewById<TextView>(R.id.audio_room_info_collect_tv)
    }
    private val vShare by lazy {
        dialog.findViewById<View>(R.id.audio_room_info_share)
    }
    /**
     * Container for the muted-user avatars. It is cleared and rebuilt on every successful refresh.
     */
    private val vForbiddenList by lazy {
        dialog.findViewById<LinearLayout>(R.id.audio_room_info_forbidden_list)
    }
    /**
     * Empty until apply is called; show returns without doing anything while it is empty. Every
     * request in this class sends it as room_id.
     */
    private var roomId: String = ""
    /**
     * Read from the card response, then flipped locally after a successful collect call. It drives
     * updateCollect and decides whether tapping collect asks for confirmation first.
     */
    var isCollected = false

    companion object {
        @JvmStatic
        fun from(activity: Activity): RoomInfoDialog = RoomInfoDialog(activity)
    }

    /**
     * Default EventBus thread mode, so this runs on the thread that posted the event. It only
     * receives events between show's register and the dismiss-time unregister.
     */
    @Subscribe
    fun onEvent(event: MessageEvents) {
        // close event: just dismiss the dialog
        if (event.type == MessageEvents.EVENT_CLOSE_ROOM_INFO) {
            // Dismissing also fires the dismiss listener, which unregisters from EventBus.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            return
        }
        // Any event other than close is treated as a new cover path for this room, and non-String
        // payloads are ignored. The cover changes locally before the server replies, and a failed
        // edit request reloads the card from the server.
        val path = event.obj as? String ?: return
        vCover?.setImageURI(path)
        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> =
                listOf(
                    Pair.create("room_id", roomId),
                    Pair.create("room_icon", path)
                )

            override fun getApiName(): String = "audioroom/editroominfo"
        }, object : MVideoCallback {
            override fun onResponse(json: JSONObject?) {
                // A nonempty errmsg is shown even when errno is 0. A missing errno counts as 0, so
                // only an explicit nonzero code reloads the card, and a null response does
                // neither.
                val errMsg = json?.optString("errmsg")
                if (!TextUtils.isEmpty(errMsg)) {
                    MToast.showToastMessage(errMsg)
                }
                if (json != null && json.optInt("errno", 0) != 0) {
                    refresh()
                }
            }

            // On a transport failure, the message is shown if there is one, and the card is always
            // reloaded so the cover matches the server.
            override fun onFailure(e: java.lang.Exception?) {
                if (e?.message != null) {
                    MToast.showToastMessage(e.message)
                }
                refresh()
            }
        })
    }

    /**
     * Returns this for chaining, e.g. from(activity).apply(id, 1).show().
     */
    fun apply(roomId: String, identity: Int): RoomInfoDialog {
        this.roomId = roomId
        this.identity = identity
        return this
    }

    /**
     * Shows the status container, hides the error view, and fetches the card. Views are filled
     * only on success, and the status container is hidden only after every field has parsed. A
     * null response or any missing key (getString/getJSONObject throw JSONException) ends in
     * onFailure instead.
     */
    internal fun refresh() {
        vStatusContainer?.visibility = View.VISIBLE
        vError?.visibility = View.GONE
        vCover?.visibility = View.VISIBLE
        MVideoClient.getInstance().call(object : MVideoRequest {
            override fun getParameters(): List<Pair<String, String>> =
                listOf(Pair.create("room_id", roomId))

            override fun getApiName(): String = "audioroom/roomcard"
        }, object : MVideoCallback {
            override fun onResponse(json: JSONObject?) {
                // A null response is handled exactly like a transport failure.
                if (json == null) {
                    onFailure(null)
                    return
                }
                try {
                    val data = json.getJSONObject("data")
                    vRoomId?.text = data.getString("display_room_id")
                    vName?.text = data.getString("room_name")
                    vCover?.setImageURI(data.getString("room_icon"))
                    vCover?.setBorder(2f, R.color.white)

                    // is_collected is treated as a flag: 1 gives true, 0 or a negative value gives
                    // false.
                    isCollected = data.getJSONObject("current_user").getInt("is_collected") > 0
                    updateCollect()

                    // Example: an admin_list of 2 fills slots 0 and 1 and hides slot 2. A list of
                    // 5 shows only its first three entries.
                    val mangers = arrayOf(
                        vManager0, vManager1, vManager2
                    )
                    val managersList = data.getJSONArray("admin_list")
                    for (i in 0 until 3) {
                        if (i < managersList.length()) {
                            val user = BaseUserEntity.parseData(managersList.getJSONObject(i))
                            // Each slot gets the head image and whether that user's identify
                            // equals 1.
                            mangers[i]?.update(user.headImg, user.identify == 1)
                        } else {
                            mangers[i]?.visibility = View.GONE
                        }
                    }

                    val forbiddenList = data.getJSONArray("ban_list")
                    vForbiddenList?.apply {
                        val cxt = context
                        // Clearing first keeps repeated refreshes from piling up duplicate
                        // avatars.
                        removeAllViews()
                        // The avatar count is capped at five: a ban_list of 8 adds 5 views, and an
                        // empty list leaves the row empty.
                        val size = forbiddenList.length().coerceAtMost(5)
                        for (i in 0 until size) {
                            val user = BaseUserEntity.parseData(forbiddenList.getJSONObject(i))
                            val img =
                                SimpleDraweeView(cxt).also {
                                    // 28dp square avatars with a -8dp left margin, so each one
                                    // overlaps the one before it.
                                    val width = UnitUtils.dip2pix(cxt, 28)
                                    val height = UnitUtils.dip2pix(cxt, 28)
                                    it.layoutParams =
                                        LinearLayout.LayoutParams(width, height).also {
                                            it.leftMargin = UnitUtils.dip2pix(cxt, -8)
                                        }
                                    it.hierarchy = GenericDraweeHierarchyBuilder(cxt.resources)
                                        .setRoundingParams(RoundingParams.asCircle()).build()
                                    it.setImageURI(user.headImg)
                                }
                            addView(img)
                        }
                    }

                    // Set inside the response so the handler belongs to the loaded card; each
                    // refresh replaces it. It opens the admin list, and its button asks for
                    // confirmation before calling setadmin with type 0.
                    vManager?.setOnClickListener {
                        val groupDialog = UserListWithLoadingDialog(activity)
                        groupDialog.setTitle(activity.getString(R.string.audio_room_info_manager_list))
                            .setBtnTextProducer(object : UserListUserFactory.BtnTextProducer {
                                override fun produceBtnText(user: BaseUserEntity): String = ""

                                override fun setBtnStyle(btn: TextView?) {
                                }
                            })
                            .setDataLoader(ManagerDataLoader())
                            .setOnButtonClickListener { _, feedAction, position ->
                                sendAdminCancelClkLog()

                                // If there is no model at that position, nothing more happens and
                                // no alert is shown.
                                val userAuthorModel = feedAction.getUserModelAt(position) ?: return@setOnButtonClickListener
                                val blurText = activity.getString(R.string.set_canel_manager_alert_title)
                                val alertDialog = TitleAlertDialog(activity)
                                alertDialog.builder()
                                    .setTitle(blurText)
                                    .setTxtMsgGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
                                    .setMsg(activity.getString(R.string.set_canel_manager_alert_content))
                                    .setNegativeButton(activity.getString(R.string.dialog_cancel)) {
                                    }
                                    .setPositiveButton(activity.getString(R.string.dialog_ok)) {
                                        // The button text is cleared before the request; onFailure
                                        // puts the cancel-manager label back.
                                        feedAction.updateButtonAt(position, "")
                                        MVideoClient.getInstance().call(object : MVideoRequest {
                                            override fun getParameters(): List<Pair<String, String>> =
                                                listOf(
                                                    Pair.create("room_id", roomId),
                                                    Pair.create("ext", userAuthorModel.baseUserEntity.ext),
                                                    Pair.create("type", "0"))

                                            override fun getApiName(): String = "audioroom/setadmin"
                                        }, object : MVideoCallback {
                                            override fun onResponse(json: JSONObject?) {
                                                // Here a missing errno defaults to -1 and counts as
                                                // failure, unlike the edit calls where it defaults
                                                // to 0. On success the whole card reloads so the
                                                // admin avatars update.
                                                if (json == null || json.optInt("errno", -1) != 0) {
                                                    onFailure(null)
                                                    return
                                                }
                                                refresh()
                                            }

                                            override fun onFailure(e: java.lang.Exception?) {
                                                feedAction.updateButtonAt(position, activity.getString(R.string.audio_room_info_cancel_manager))
                                                if (e?.message != null) {
                                                    MToast.showToastMessage(e.message)
                                                }
                                            }
                                        })
                                    }.show()
                            }.setTag(2).show()

                        val from = LinkedList<Pair<String, String>>().also {
                            it.add(Pair("voiceroom_id", RoomEntity.get().roomId ?: ""))
                            it.add(Pair("subpage", "roominfo"))
                        }
                        AudioRoomLogger.sendLog("click", "administrator_clk", "voice_prepare", "2742", from)
                    }
                    // Same flow as the admin list, using BanDataLoader and setban, and restoring
                    // the cancel-mute label on failure. The list-click log is sent after the list
                    // opens.
                    vForbidden?.setOnClickListener {
                        UserListWithLoadingDialog(activity).setTitle("禁言")
                            .setDataLoader(BanDataLoader())
                            .setOnButtonClickListener { _, feedAction, position ->
                                sendMuteCancelClkLog()

                                val userAuthorModel = feedAction.getUserModelAt(position) ?: return@setOnButtonClickListener
                                TitleAlertDialog(activity).builder()
                                    .setTitle(activity.getString(R.string.set_canel_ban_alert_title))
                                    .setTxtMsgGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
                                    .setMsg(activity.getString(R.string.set_canel_ban_alert_content))
                                    .setNegativeButton(activity.getString(R.string.dialog_cancel)) {
                                    }
                                    .setPositiveButton(activity.getString(R.string.dialog_ok)) {
                                        feedAction.updateButtonAt(position, "")
                                        MVideoClient.getInstance().call(object : MVideoRequest {
                                            override fun getParameters(): List<Pair<String, String>> =
                                                listOf(
                                                    Pair.create("room_id", roomId),
                                                    Pair.create("ext", userAuthorModel.baseUserEntity.ext),
                                                    Pair.create("type", "0"))

                                            override fun getApiName(): String = "audioroom/setban"
                                        }, object : MVideoCallback {
                                            override fun onResponse(json: JSONObject?) {
                                                if (json == null || json.optInt("errno", -1) != 0) {
                                                    onFailure(null)
                                                    return
                                                }
                                                refresh()
                                            }

                                            override fun onFailure(e: java.lang.Exception?) {
                                                feedAction.updateButtonAt(position, activity.getString(R.string.audio_room_info_cancel_forbidden))
                                                if (e?.message != null) {
                                                    MToast.showToastMessage(e.message)
                                                }
                                            }
                                        })
                                    }.show()
                            }.setTag(3).show()

                        sendMuteListClkLog()
                    }
                    vShare?.setOnClickListener {
                        // share_cmd is read from this response's data at click time and opened as
                        // a scheme.
                        SchemeBuilder(data.getString("share_cmd")).go(activity)
                    }
                    vCover?.setOnClickListener {
                        // Opens the image viewer with the card's room_icon, the "__audio_room"
                        // tag, and whether identity is 1.
                        ImageShowActivity.start(activity, data.getString("room_icon"), "__audio_room", identity == 1)

                        val from = LinkedList<Pair<String, String>>().also {
                            it.add(Pair("voiceroom_id", RoomEntity.get().roomId ?: ""))
                            it.add(Pair("subpage", "roominfo"))
                        }
                        AudioRoomLogger.sendLog("click", "cover_clk", "voice_prepare", "2742", from)
                    }

                    vStatusContainer?.visibility = View.GONE
                } catch (e: Exception) {
                    onFailure(e)
                }
            }

            // The cover becomes INVISIBLE rather than GONE, so it keeps its space. The error
            // view's retry callback, set in show, calls refresh again.
            override fun onFailure(e: java.lang.Exception?) {
                vError?.visibility = View.VISIBLE
                vCover?.visibility = View.INVISIBLE
            }
        })
    }

    /**
     * push adds at the head of the list. With a single entry the order is the same as add would
     * give.
     */
    internal fun sendMuteListClkLog() {
        val from = LinkedList<Pair<String, String>>().also {
            it.push(Pair("voiceroom_id", RoomEntity.get().roomId ?: ""))
        }
        AudioRoomLogger.sendLog("click", "mute_list_clk", "voice_prepare", "roominfo", "2742", from)
    }

    /**
     * Sent when an admin-list button is tapped, before the confirmation appears, so cancelled
     * attempts are logged too.
     */
    internal fun sendAdminCancelClkLog() {
        val from = LinkedList<Pair<String, String>>().also {
            it.push(Pair("voiceroom_id", RoomEntity.get().roomId ?: ""))
        }
        AudioRoomLogger.sendLog("click", "administrator_cancel_clk", "voice_prepare", "roominfo", "2742", from)
    }

    /**
     * Sent when a mute-list button is tapped, before the confirmation appears.
     */
    internal fun sendMuteCancelClkLog() {
        val from = LinkedList<Pair<String, String>>().also {
            it.push(Pair("voiceroom_id", RoomEntity.get().roomId ?: ""))
        }
        AudioRoomLogger.sendLog("click", "mute_cancel_clk", "voice_prepare", "roominfo", "2742", from)
    }

    /**
     * Order: wire the handlers, start refresh (its view access builds the dialog), set section
     * visibility by identity, then register on EventBus and display the dialog.
     */
    fun show() {
        // Without apply, nothing is created or registered, so no EventBus subscription is left
        // behind.
        if (TextUtils.isEmpty(roomId)) return
        vError?.setActionCallback(object : IErrorView.IActionCallback {
            override fun onRefreshClicked(v: View) {
                refresh()
            }
        })
        vEdit?.setOnClickListener {
            // The editor is prefilled with the current name label and limited to 10 characters.
            TextInputDialog(it.context).maxLength(10).originalText(vName?.text?.toString()
                    ?: "")
                .sendText(it.context.getString(R.string.audio_room_info_save_name))
                .onTextInput { text ->
                    MVideoClient.getInstance().call(object : MVideoRequest {
                        override fun getParameters(): List<Pair<String, String>> =
                            listOf(
                                Pair.create("room_id", roomId),
                                Pair.create("room_name", text))

                        override fun getApiName(): String = "audioroom/editroominfo"
                    }, object : MVideoCallback {
                        override fun onResponse(json: JSONObject?) {
                            // The label updates on any response, including a null one, unless it
                            // carries a nonzero errno, which shows the server's errmsg instead.
                            if (json != null && json.optInt("errno", 0) != 0) {
                                val errMsg = json.optString("errmsg")
                                if (!TextUtils.isEmpty(errMsg)) {
                                    MToast.showToastMessage(errMsg)
                                }
                                return
                            }
                            vName?.text = text
                        }

                        // On a transport failure only a toast is shown; the name label keeps its
                        // old text.
                        override fun onFailure(e: java.lang.Exception?) {
                            if (e?.message != null) {
                                MToast.showToastMessage(e.message)
                            }
                        }
                    })
                }.show()

            // When there is no current game, an empty string is sent rather than leaving the field
            // out.
            val gameId = RoomEntity.get().currentGameInfo?.gameId ?: ""
            // push adds at the head, so the logged order is subpage, game_id, voiceroom_id, the
            // reverse of the calls. This log uses the dialog's roomId, while the others use
            // RoomEntity's.
            val from = LinkedList<Pair<String, String>>().also {
                it.push(Pair("voiceroom_id", roomId))
                it.push(Pair("game_id", gameId))   // 在线游戏id，不在线游戏传空不要不传这个字段
                it.push(Pair("subpage", "roominfo"))
            }
            AudioRoomLogger.sendLog("click", "changeroom_clk", "voice_prepare", "2742", from)
        }
        vCopy?.setOnClickListener {
            // Copy and log only happen when the id label has text. The clip label is empty.
            val text = vRoomId?.text
            if (text != null) {
                val cm = it.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                cm?.setPrimaryClip(ClipData.newPlainText("", text))
                MToast.showToastMessage("复制成功")
            } else {
                return@setOnClickListener
            }

            val from = LinkedList<Pair<String, String>>().also {
                it.add(Pair("voiceroom_id", RoomEntity.get().roomId ?: ""))
                it.add(Pair("subpage", "roominfo"))
            }
            AudioRoomLogger.sendLog("click", "copy_roomid_clk", "voice_prepare", "2742", from)
        }
        vCollect?.setOnClickListener {
            // When already collected, type is "0" and a confirmation is required. Otherwise type
            // is "1" and the request goes out at once, logged first; only collecting, not
            // un-collecting, is logged here.
            val type = if (isCollected) "0" else "1"
            if (isCollected) {
                showCollectConfirmDialog(type)
            } else {
                sendCollectRoomLog()
                reallyCollect(type)
            }
        }

        refresh()
        // 0 shows the collect/share buttons; 1 shows the edit and mute sections; 2 shows only the
        // mute section.
        when (identity) {
            0 -> {
                vEdit?.visibility = View.GONE
                vForbidden?.visibility = View.GONE
                vButtons?.visibility = View.VISIBLE
            }
            1 -> {
                vEdit?.visibility = View.VISIBLE
                vForbidden?.visibility = View.VISIBLE
                vButtons?.visibility = View.GONE
            }
            2 -> {
                vEdit?.visibility = View.GONE
                vForbidden?.visibility = View.VISIBLE
                vButtons?.visibility = View.GONE
            }
        }

        // Registered just before display and unregistered by the dismiss listener, so events only
        // arrive while the sheet is up.
        EventBus.getDefault().register(this)
        dialog.show()
    }

    /**
     * Creates a new confirmation each time. Agree runs reallyCollect, which dismisses the dialog
     * after the request finishes; refuse dismisses it right away.
     */
    private fun showCollectConfirmDialog(type: String) {
        mConfirmDialog = SecConfirmationDialog(activity, R.style.DeleteDialogStyle)
        mConfirmDialog!!.setTitle(activity.getString(R.string.confirm_cancel_collect_title))
        mConfirmDialog!!.setContent(activity.getString(R.string.confirm_cancel_collect_content))
        mConfirmDialog!!.setBtnContent("取消", "确认")
        mConfirmDialog!!.show()
        mConfirmDialog!!.setOnSecConfirmationDialogListener(object : SecConfirmationDialog.OnSecConfirmationDialogListener {
            override fun onAgree() {
                reallyCollect(type)
            }

            override fun onRefuse() {
                mConfirmDialog?.dismiss()
            }
        })
    }

    /**
     * Uses RoomEntity's room id, not the dialog's roomId. On success it flips isCollected instead
     * of re-reading the server, copies the value into the shared current-user info, notifies
     * RoomEntity listeners and redraws the button. Any exception in that step is swallowed.
     */
    private fun reallyCollect(type: String) {
        AudioRoomDataManager.collect(RoomEntity.get().roomId, type, object : IDataListener {
            override fun onSuccess(any: Any) {
                try {
                    isCollected = !isCollected
                    RoomEntity.get().currentUserInfo?.isCollected = isCollected
                    RoomEntity.get().notifyChanged(kotlin.Pair(1005, null))
                    updateCollect()
                    mConfirmDialog?.dismiss()
                } catch (e: Exception) {
                    // ignored
                }
            }

            // On failure the error is shown and the confirmation closed, and isCollected stays as
            // it was.
            override fun onFailed(error: String) {
                MToast.showToastMessage(error)
                mConfirmDialog?.dismiss()
            }
        })
    }

    /**
     * Logged through sendClickLog with an empty third argument.
     */
    fun sendCollectRoomLog() {
        val from = LinkedList<Pair<String, String>>().also {
            it.push(Pair("voiceroom_id", RoomEntity.get().roomId ?: ""))
        }
        AudioRoomLogger.sendClickLog("room_collect_clk", "voice_prepare", "", from)
    }

    /**
     * Example: when isCollected is true, the button is selected and shows the cancel-collect text;
     * otherwise it is unselected and shows the collect text.
     */
    internal fun updateCollect() {
        vCollect?.isSelected = isCollected
        val text = if (isCollected) R.string.audio_room_info_cancel_collect else R.string.audio_room_info_collect
        vCollectTv?.setText(text)
    }

    /**
     * Pages start at 1. pn only advances after a page has been delivered, so a failed page is
     * requested again with the same number on the next load. doInitialize and doLoadMore both
     * fetch the next page; doRefresh does nothing.
     */
    internal inner class ManagerDataLoader : DataLoader() {
        var pn: Int = 1

        private fun request() {
            MVideoClient.getInstance().call(object : MVideoRequest {
                override fun getParameters(): List<Pair<String, String>> =
                    listOf(
                        Pair.create("room_id", roomId), Pair.create("pn", pn.toString())
                    )

                override fun getApiName(): String = "audioroom/adminlist"
            }, object : MVideoCallback {
                override fun onResponse(json: JSONObject?) {
                    // Load start is reported before parsing, even for a null response.
                    notifyLoadStart(json)
                    try {
                        if (json == null) {
                            // Throwing sends a null response into the catch, which reports it
                            // through notifyError.
                            throw NullPointerException()
                        }
                        val jObj = json.getJSONObject("data")
                        val array = jObj.getJSONArray("list")
                        // An empty list when the load type is 0 is reported as empty, and pn does
                        // not advance. An empty later page falls through to notifyLoadEnd instead.
                        if (getLoadType() == 0) {
                            if (array.length() == 0) {
                                notifyEmpty("")
                                return
                            }
                        }

                        for (i in 0 until array.length()) {
                            val cur = array.getJSONObject(i)
                            // Example: identity 1 viewing entries with identify 1 and 2 gets a
                            // cancel button only on the second. Other identities get no button
                            // text.
                            if (identity == 1 && cur.getInt("identify") != 1) {
                                cur.put("button_text", activity.getString(R.string.audio_room_info_cancel_manager))
                            }
                            notifyLoadItem(UserListWithLoadingDialog.TYPE_USER, cur)
                        }
                        // has_more of 1 means more pages; 0 or a missing field ends paging.
                        notifyLoadEnd(if (jObj.optInt("has_more", 0) > 0) true else false, json)
                        pn++
                    } catch (e: Exception) {
                        onFailure(e)
                    }
                }

                override fun onFailure(e: java.lang.Exception?) {
                    notifyError(e?.message)
                }
            })
        }

        override fun doRefresh() {
        }

        override fun doInitialize() {
            request()
        }

        override fun doLoadMore() {
            request()
        }
    }

    /**
     * Pages the same way as ManagerDataLoader but calls audioroom/banlist and uses its own page
     * counter.
     */
    internal inner class BanDataLoader : DataLoader() {

        var pn: Int = 1

        private fun request() {
            MVideoClient.getInstance().call(object : MVideoRequest {
                override fun getParameters(): List<Pair<String, String>> =
                    listOf(
                        Pair.create("room_id", roomId), Pair.create("pn", pn.toString())
                    )

                override fun getApiName(): String = "audioroom/banlist"
            }, object : MVideoCallback {
                override fun onResponse(json: JSONObject?) {
                    notifyLoadStart(json)
                    try {
                        if (json == null) {
                            throw NullPointerException()
                        }
                        val jObj = json.getJSONObject("data")
                        val array = jObj.getJSONArray("list")
                        if (getLoadType() == 0) {
                            if (array.length() == 0) {
                                notifyEmpty("")
                                return
                            }
                        }

                        for (i in 0 until array.length()) {
                            val cur = array.getJSONObject(i)
                            // Every entry gets the cancel-mute text when the viewer's identity is
                            // 1 or 2; identity 0 gets none.
                            if (identity == 1 || identity == 2) {
                                cur.put("button_text", activity.getString(R.string.audio_room_info_cancel_forbidden))
                            }
                            notifyLoadItem(UserListWithLoadingDialog.TYPE_USER, cur)
                        }
                        notifyLoadEnd(if (jObj.optInt("has_more", 0) > 0) true else false, json)
                        pn++
                    } catch (e: Exception) {
                        onFailure(e)
                    }
                }

                override fun onFailure(e: java.lang.Exception?) {
                    notifyError(e?.message)
                }
            })
        }

        override fun doRefresh() {
        }

        override fun doInitialize() {
            request()
        }

        override fun doLoadMore() {
            request()
        }
    }
}
