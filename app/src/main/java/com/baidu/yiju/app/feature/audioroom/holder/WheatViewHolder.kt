/*
 * Binds one audio-room seat to its RecyclerView cell and turns taps on that cell into seat
 * actions. bindData picks the cell's look from the seat status: a locked or empty seat shows a
 * single image whose click listener is set again on each bind, and an occupied seat shows avatar,
 * game status, speaking animation, gender border and host badge. Taps go through onLockWheatClick
 * or onEmptyWheatClick, which ask WheatUtil whether the current user is owner or admin, then
 * either open an action sheet or join or change seat directly. Room-wide data is read at bind or
 * tap time from the RoomEntity.get() singleton and the speaking set in AudioRoomSyncManager. Seat
 * taps and most sheet choices also post click logs.
 */
package com.baidu.yiju.app.feature.audioroom.holder

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import com.baidu.yiju.app.feature.audioroom.factory.UserListUserFactory
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomSyncManager
import com.baidu.yiju.app.feature.audioroom.manager.OffSeatUserListDataLoader
import com.baidu.yiju.app.feature.audioroom.manager.WheatUtil
import com.baidu.yiju.app.feature.audioroom.widget.GameStatusView
import com.baidu.yiju.app.feature.audioroom.widget.PersonCardDialog
import com.baidu.yiju.app.feature.audioroom.widget.UserListWithLoadingDialog
import common.ui.dialog.CommonActionSheetDialog
import common.ui.widget.AvatarView
import java.util.LinkedList

/**
 * Holds the views of one seat cell, looked up once when the holder is created. RecyclerView
 * rebinds the same holder to other seats, so a view keeps whatever an earlier bind left in it
 * unless the current branch sets it again.
 */
class WheatViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * 说话动画
     */
    private var mSpeakAnim: LottieAnimationView? = view.findViewById<View>(R.id.speak_anim) as LottieAnimationView

    /**
     * 头像
     */
    private var mAvatar: AvatarView? = view.findViewById<View>(R.id.user_avatar) as AvatarView

    /**
     * 游戏准备状态
     */
    private var mGameStatus: GameStatusView? = view.findViewById<View>(R.id.game_status) as GameStatusView

    /**
     * 麦位
     */
    private var mWheatLayout: View? = view.findViewById<View>(R.id.wheat_layout) as View

    /**
     * 空麦
     */
    private var mEmptyWheatIv: ImageView? = view.findViewById<View>(R.id.empty_wheat_layout) as ImageView

    /**
     * 主持人图标
     */
    private var mHost: ImageView? = view.findViewById<View>(R.id.host) as ImageView

    /**
     * Mute indicator. bindData only changes it when the seat's mute flag is non-null, so a null
     * flag leaves the visibility from the previous bind.
     */
    private var mMuteIv: ImageView? = view.findViewById<View>(R.id.iv_mute) as ImageView

    /**
     * A null seat returns before any view changes. A seatStatus other than 0, 1 or 2 updates only
     * the mute icon.
     */
    fun bindData(seat: SeatEntity?, position: Int) {
        seat ?: return
        val status = seat.user ?: seat.seatStatus
        val isFemale = status == position % 2
        val isMuted = seat.isMute
        isMuted?.let {
            mMuteIv?.visibility = if (it) VISIBLE else GONE
        }
        // 座位状态：2 锁麦，0 空麦位，1 麦位可用
        when (seat.seatStatus) {
            // The avatar layout is hidden and the lock image takes its place. The click listener
            // captures this seat's number and replaces any listener from an earlier bind.
            2 -> {
                mWheatLayout?.visibility = GONE
                mEmptyWheatIv?.visibility = VISIBLE
                mEmptyWheatIv?.setImageResource(R.drawable.lock_wheat)
                mEmptyWheatIv?.setOnClickListener {
                    onLockWheatClick(seat.number, mEmptyWheatIv!!.context)
                }
            }
            // Uses the same image view as the locked case but with the empty drawable. The
            // listener captures the whole seat so the manage sheet can read both its number and
            // its mute flag.
            0 -> { // 空麦位
                mWheatLayout?.visibility = GONE
                mEmptyWheatIv?.visibility = VISIBLE
                mEmptyWheatIv?.setImageResource(R.drawable.empty_wheat)
                mEmptyWheatIv?.setOnClickListener {
                    onEmptyWheatClick(seat, mEmptyWheatIv!!.context)
                }
            }
            // When status is 1 but no user is set, this branch changes no view at all.
            1 ->
                if (seat.user != null) { // 麦位上有人
                    mWheatLayout?.visibility = VISIBLE
                    mEmptyWheatIv?.visibility = GONE

                    mAvatar?.setAvatar(seat.user!!.headImg)

                    // Game status 2 shows prepared and 3 shows in game. Any other value resets the
                    // badge to NONE, so a recycled cell does not keep an old badge.
                    when (seat.user!!.gameStatus) {
                        2 -> mGameStatus?.setGameStatus(GameStatusView.GameStatus.PREPARED)
                        3 -> mGameStatus?.setGameStatus(GameStatusView.GameStatus.IN_GAME)
                        else -> mGameStatus?.setGameStatus(GameStatusView.GameStatus.NONE)
                    }

                    // 正在说话
                    if (AudioRoomSyncManager.mRtcidSet.contains(seat.user!!.uk)) {
                        // Speaking is judged by whether the user's uk is in the shared mRtcidSet
                        // at bind time, so the cell only shows a change when it is bound again.
                        // Gender 0 picks the female animation and 1 the male one. Any other gender
                        // hides the animation even while the user is speaking.
                        if (seat.user!!.gender == 0) {
                            mSpeakAnim?.setAnimation("speak_female.json")
                            mSpeakAnim?.visibility = VISIBLE
                        } else if (seat.user!!.gender == 1) {
                            mSpeakAnim?.setAnimation("speak_male.json")
                            mSpeakAnim?.visibility = VISIBLE
                        } else {
                            mSpeakAnim?.visibility = GONE
                        }
                    } else {
                        mSpeakAnim?.visibility = GONE
                    }
                    // 性别
                    when (seat.user!!.gender) {
                        // Uses the same gender codes as the animation: 0 gives the female border,
                        // 1 the male border, and anything else a transparent background.
                        0 -> mAvatar?.setBackgroundResource(R.drawable.border_female)
                        1 -> mAvatar?.setBackgroundResource(R.drawable.border_male)
                        else -> mAvatar?.setBackgroundResource(R.drawable.trans_bg)
                    }

                    // 游戏主持人
                    if (seat.user!!.isGameOwner) {
                        mHost?.visibility = VISIBLE
                        mHost?.setImageResource(R.drawable.icon_game_host)
                    } else {
                        // 房间主持人
                        if (TextUtils.equals(seat.user!!.uk, RoomEntity.get().owner?.uk)) {
                            mHost?.visibility = VISIBLE
                            mHost?.setImageResource(R.drawable.icon_room_host)
                        } else {
                            mHost?.visibility = GONE
                        }
                    }
                    // The tap logs first, then opens the person card with the user's ext. The ext
                    // is read at tap time from the seat object captured at bind.
                    mAvatar?.setOnClickListener { view ->
                        sendWheatClickLog()
                        PersonCardDialog(view.context).setExt(seat.user?.ext).initData()
                    }
                }
        }
    }

    /**
     * Every tap on a locked seat is logged, but only an owner or admin gets the unlock sheet. For
     * anyone else the tap has no further effect.
     */
    private fun onLockWheatClick(seatNum: Int?, context: Context?) {
        sendWheatClickLog()
        if (WheatUtil.isCurrUserOwner() || WheatUtil.isCurrUserAdmin()) {
            showUnlockDialog(seatNum, context)
        }
    }

    /**
     * The click is logged before the null checks, so a tap with no context or seat still posts a
     * log. Owners and admins get the manage sheet; other users join or change seat directly, but
     * only if the seat number is non-null.
     */
    private fun onEmptyWheatClick(seat: SeatEntity?, context: Context?) {
        sendWheatClickLog()
        context ?: return
        seat ?: return
        if (WheatUtil.isCurrUserOwner() || WheatUtil.isCurrUserAdmin()) {
            showEmptyWheatManageDialog(seat, context)
        } else { // 上麦/换麦
            val seatNum: Int? = seat.number
            seatNum?.let {
                joinChatOrChangeSeat(seatNum)
            }
        }
    }

    /**
     * Checks whether the current user is already online. If so, it logs code 5 and calls
     * changeSeat; otherwise it logs code 1 and calls joinChat. Only a successful join posts the
     * success log, a successful change does nothing here, and either failure shows a toast.
     */
    private fun joinChatOrChangeSeat(seatNum: Int) {
        if (WheatUtil.isCurrUserOnline()) {
            sendWheatOptLog(WHEAT_OPT_CHANGE)
            WheatUtil.changeSeat(RoomEntity.get().roomId, seatNum, object : IDataListener {
                override fun onSuccess(any: Any) {
                    // do nothing
                }

                override fun onFailed(error: String) {
                    MToast.showToastMessage(R.string.change_seat_fail)
                }
            })
        } else {
            sendWheatOptLog(WHEAT_OPT_ONSEAT)
            WheatUtil.joinChat(seatNum, object : IDataListener {
                override fun onSuccess(any: Any) {
                    sendUpWheatSuccessLog()
                }

                override fun onFailed(error: String) {
                    MToast.showToastMessage(R.string.join_chat_fail)
                }
            })
        }
    }

    private fun showUnlockDialog(seatNum: Int?, context: Context?) {
        context ?: return
        // Builds a one-item sheet headed by the seat number. The item calls lockSeat with "0" for
        // this seat, while the lock item in showEmptyWheatManageDialog passes "1".
        val actionSheetDialog = CommonActionSheetDialog.Builder(context)
        // 解锁
        val unlockWheatAction = CommonActionSheetDialog.ActionItemData()
        unlockWheatAction.onClickListener = DialogInterface.OnClickListener { _, _ ->
            sendWheatOptLog(WHEAT_OPT_UNLOCK)
            AudioRoomDataManager.lockSeat(
                    RoomEntity.get().roomId, seatNum.toString(), "0",
                    object : IDataListener {
                        override fun onSuccess(any: Any) {
                            // do nothing
                        }

                        override fun onFailed(error: String) {
                            MToast.showToastMessage(R.string.unlock_seat_fail)
                        }
                    })
        }
        unlockWheatAction.showTextString = context.getString(R.string.wheat_unlock)
        unlockWheatAction.textColorId = R.color.color_1F1F1F
        actionSheetDialog.addActionSheetItem(unlockWheatAction).hideCancel()
                .setHeadertipsString(String.format(context.getString(R.string.wheat_number), seatNum.toString()))
        // The cancel button is hidden, but cancelling the sheet still logs WHEAT_OPT_CANCLE.
        actionSheetDialog.onCancelListener = DialogInterface.OnCancelListener {
            sendWheatOptLog(WHEAT_OPT_CANCLE)
        }
        actionSheetDialog.create().show()
    }

    private fun showEmptyWheatManageDialog(seat: SeatEntity, context: Context) {
        val seatNum: Int
        // With no seat number the method returns before building anything, so no sheet appears.
        seatNum = seat.number ?: return
        val actionSheetDialog = CommonActionSheetDialog.Builder(context)
        // The join/change item is left out only when the current user is owner and roomMode is 1.
        // For example, an owner in mode 1 sees invite, lock and mute. An admin in mode 1 also sees
        // join/change, since isCurrUserOwner is false for an admin.
        if (!WheatUtil.isCurrUserOwner() || RoomEntity.get().roomMode != 1) {
            // 上麦/换麦
            val onWheatAction = CommonActionSheetDialog.ActionItemData()
            onWheatAction.onClickListener = DialogInterface.OnClickListener { _, _ ->
                joinChatOrChangeSeat(seatNum)
            }
            // The label reflects the online state when the sheet is built. joinChatOrChangeSeat
            // checks that state again when the item is tapped.
            if (WheatUtil.isCurrUserOnline()) {
                onWheatAction.showTextString = context.getString(R.string.wheat_change)
            } else {
                onWheatAction.showTextString = context.getString(R.string.wheat_apply)
            }
            onWheatAction.textColorId = R.color.color_1F1F1F
            actionSheetDialog.addActionSheetItem(onWheatAction)
        }
        // 申请邀请用户 上麦
        val inviteAction = CommonActionSheetDialog.ActionItemData()
        // Logs the invite code, then opens the off-seat user list, which sends invites to this
        // seat number.
        inviteAction.onClickListener = DialogInterface.OnClickListener { _, _ ->
            sendWheatOptLog(WHEAT_OPT_INVITE)
            showInviteDialog(seatNum, context)
        }

        inviteAction.showTextString = context.getString(R.string.wheat_apply_invite)
        inviteAction.textColorId = R.color.color_1F1F1F
        actionSheetDialog.addActionSheetItem(inviteAction)
        // 锁麦
        val lockWheatAction = CommonActionSheetDialog.ActionItemData()
        // Logs the lock code and asks the server to lock this seat with "1". Success needs no
        // local change here, and failure shows a toast.
        lockWheatAction.onClickListener = DialogInterface.OnClickListener { _, _ ->
            sendWheatOptLog(WHEAT_OPT_LOCK)
            AudioRoomDataManager.lockSeat(RoomEntity.get().roomId,
                    seatNum.toString(), "1", object : IDataListener {
                override fun onSuccess(any: Any) {
                    // do nothing
                }

                override fun onFailed(error: String) {
                    MToast.showToastMessage(R.string.lock_seat_fail)
                }
            })
        }

        lockWheatAction.showTextString = context.getString(R.string.wheat_lock)
        lockWheatAction.textColorId = R.color.color_1F1F1F
        actionSheetDialog.addActionSheetItem(lockWheatAction)
        // 闭麦
        val muteWheatAction = CommonActionSheetDialog.ActionItemData()
        // If the seat carries no mute state, only the mute action is left out.
        val muteState = seat.isMute
        if (muteState != null) {
            // muteState is captured when the sheet is built, and the tap sends its opposite. A
            // muted seat (true) sends 0 and shows the unmute label; an unmuted seat sends 1 and
            // shows the mute label.
            muteWheatAction.onClickListener = DialogInterface.OnClickListener { _, _ ->
                WheatUtil.operateClosedWheat(seatNum,if (muteState) 0 else 1)
                sendMuteLog()
            }
            muteWheatAction.showTextString = context.getString(
                    if (muteState)
                        R.string.set_unmute_wheat
                    else
                        R.string.set_mute_wheat
            )
            muteWheatAction.textColorId = R.color.color_1F1F1F
            actionSheetDialog.addActionSheetItem(muteWheatAction)
        }
        // The header puts the seat number into the wheat_number format string.
        actionSheetDialog.setHeadertipsString(String.format(context.getString(R.string.wheat_number), seatNum.toString()))
                .hideCancel()
        actionSheetDialog.onCancelListener = DialogInterface.OnCancelListener {
            sendWheatOptLog(WHEAT_OPT_CANCLE)
        }
        actionSheetDialog.create().show()
    }

    /**
     * Lists off-seat users loaded by OffSeatUserListDataLoader. Each row's button text decides
     * whether an invite can be sent to that user.
     */
    private fun showInviteDialog(seatNum: Int?, context: Context) {
        seatNum ?: return
        UserListWithLoadingDialog(context).apply {
            setTitle(context.getString(R.string.off_seat_user))
            setBtnTextProducer(object : UserListUserFactory.BtnTextProducer {
                // Text appears only when the current user has identify 1 and the row user's
                // identify differs, or the current user has 2 and the row user has 0. For example,
                // current 2 with row 0 shows the label, but current 2 with row 1, or current 1
                // with row 1, gets an empty string.
                override fun produceBtnText(user: BaseUserEntity): String {
                    val currentUserInfo = RoomEntity.get().currentUserInfo
                    return if (currentUserInfo != null
                            && (currentUserInfo.identify == 1 && currentUserInfo.identify != user.identify
                            || currentUserInfo.identify == 2 && user.identify == 0)
                    ) {
                        context.getString(R.string.person_card_on_wheat)
                    } else {
                        ""
                    }
                }

                override fun setBtnStyle(btn: TextView?) {

                }
            })
            // The callback receives the tapped row index i. A row with no user model does nothing.
            setOnButtonClickListener { _, feedAction, i ->
                val userModel = feedAction.getUserModelAt(i)
                if (userModel != null) {
                    // The row's button text is cleared as soon as it is tapped, before the invite
                    // callback returns, and is restored if the invite fails.
                    feedAction.updateButtonAt(i, "")
                    userModel.baseUserEntity?.let {
                        // On success the row's button stays empty. On failure the label comes
                        // back, and the message is shown only when it is non-empty.
                        WheatUtil.invite(it, seatNum, object : WheatUtil.IWheatCallback {
                            override fun onFail(msg: String?) {
                                feedAction.updateButtonAt(i, context.getString(R.string.person_card_on_wheat))
                                if (!TextUtils.isEmpty(msg)) {
                                    MToast.showToastMessage(msg)
                                }
                            }

                            override fun onSuccess() {

                            }

                        })
                    }
                }
            }
            // The loader is set before show() so the list has a data source when the dialog opens.
            setDataLoader(OffSeatUserListDataLoader())
            show()
        }
    }

    // 麦位点击
    private fun sendWheatClickLog() {
        // Missing room fields are logged as empty strings instead of being dropped.
        val roomId = RoomEntity.get().roomId ?: ""
        val voiceRoomType = RoomEntity.get().voiceRoomType ?: ""
        val entry = RoomEntity.get().entry ?: ""
        // LinkedList.push inserts at the head, so the list ends up in reverse call order: entry,
        // voiceroom_type, voiceroom_id.
        val list = LinkedList<Pair<String, String>>()
        list.push(Pair("voiceroom_id", roomId))
        list.push(Pair("voiceroom_type", voiceRoomType))
        list.push(Pair("entry", entry))
        AudioRoomLogger.sendClickLog("maiwei_clk", "voice_prepare", "", list)
    }

    // 麦位列表/麦位选项
    private fun sendWheatOptLog(opt: Int) {
        // opt is one of the companion codes and is logged as a string under microphone_list. The
        // list ends as microphone_list, then voiceroom_id.
        val roomId = RoomEntity.get().roomId ?: ""
        val list = LinkedList<Pair<String, String>>()
        list.push(Pair("voiceroom_id", roomId))
        list.push(Pair("microphone_list", opt.toString()))
        AudioRoomLogger.sendClickLog("microphone_clk", "voice_prepare", "", list)
    }

    // 闭麦/取消闭麦
    internal fun sendMuteLog() {
        // Unlike the other helpers, this one calls sendLog with an explicit "click" type and fixed
        // ids rather than sendClickLog.
        val roomId = RoomEntity.get().roomId ?: ""
        val list = LinkedList<Pair<String, String>>()
        list.push(Pair("voiceroom_id", roomId))
        AudioRoomLogger.sendLog("click", "bimai_clk", "voice_game", "2742", list)
    }

    // 上麦成功
    private fun sendUpWheatSuccessLog() {
        val roomId = RoomEntity.get().roomId ?: ""
        val voiceRoomType = RoomEntity.get().voiceRoomType ?: ""
        val entry = RoomEntity.get().entry ?: ""
        val list = LinkedList<Pair<String, String>>()
        // Because push inserts at the head, the final order here is voiceroom_type, entry,
        // voiceroom_id.
        list.push(Pair("voiceroom_id", roomId))
        list.push(Pair("entry", entry))
        list.push(Pair("voiceroom_type", voiceRoomType))
        AudioRoomLogger.sendClickLog("shangmai_success", "voice_game", "", list)
    }

    /**
     * Codes passed to sendWheatOptLog. In this class they are used only as logged values, never to
     * choose behaviour.
     */
    companion object {
        /**
         * 从空麦位加入聊天
         */
        const val WHEAT_OPT_ONSEAT = 1
        /**
         * 邀请用户
         */
        const val WHEAT_OPT_INVITE = 2
        /**
         * 锁麦
         */
        const val WHEAT_OPT_LOCK = 3
        /**
         * 取消
         */
        const val WHEAT_OPT_CANCLE = 4
        /**
         * 换麦
         */
        const val WHEAT_OPT_CHANGE = 5
        /**
         * 解锁
         */
        const val WHEAT_OPT_UNLOCK = 6
    }
}
