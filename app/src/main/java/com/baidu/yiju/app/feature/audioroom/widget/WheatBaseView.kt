/*
 * Renders one seat of a voice room and turns taps on it into seat actions. bindData picks the look
 * from the seat's status code and from the room mode, which mIsChat reads on every access. It also
 * rebinds every click listener, so taps act on the seat bound last. Taps on empty or locked seats
 * give owners and admins action-sheet dialogs to lock, unlock, mute, invite or move, while other
 * users join or change seat directly through WheatUtil. Each action also sends a click log built
 * from RoomEntity state, and subclasses must assign all the lateinit views before bindData is
 * first called.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity
import com.baidu.yiju.app.feature.audioroom.entity.GameChooseEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import com.baidu.yiju.app.feature.audioroom.factory.UserListUserFactory
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomSyncManager
import com.baidu.yiju.app.feature.audioroom.manager.OffSeatUserListDataLoader
import com.baidu.yiju.app.feature.audioroom.manager.WheatUtil
import com.baidu.yiju.app.widget.view.LimitTextView
import com.facebook.drawee.view.SimpleDraweeView
import common.ui.dialog.CommonActionSheetDialog
import java.util.LinkedList

/**
 * Abstract seat widget whose subclass decides the layout and must fill every view field below,
 * because bindData and updateBottom read them without checks and an unset one throws
 * UninitializedPropertyAccessException.
 */
abstract class WheatBaseView : LinearLayout {

    /**
     * Badge over the avatar, shown only in game mode and only for the game owner or the room
     * owner.
     */
    protected lateinit var mHost: ImageView
    /**
     * Shown in place of mWheatLayout when the seat has no user; it carries the empty or lock icon
     * and the tap handler.
     */
    protected lateinit var mEmptyWheatIv: ImageView
    protected lateinit var mAvatar: SimpleDraweeView
    protected lateinit var mNameTv: LimitTextView
    protected lateinit var mNumberTv: TextView
    /**
     * Mute icon whose visibility changes only when seat.isMute is non-null, so a null leaves the
     * previous state showing.
     */
    protected lateinit var mMuteIv: ImageView
    protected lateinit var mGameStatus: GameStatusView
    protected lateinit var mRoot: View
    /**
     * Speaking animation, visible only while the seated user's uk is in
     * AudioRoomSyncManager.mRtcidSet.
     */
    protected lateinit var mSpeakAnim: LottieAnimationView
    /**
     * Container for the occupied look; hidden for status 0 and 2, shown for status 1 with a user.
     */
    protected lateinit var mWheatLayout: FrameLayout
    protected lateinit var mBottomLayout: LinearLayout
    protected lateinit var mTopLayout: FrameLayout

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr)

    /**
     * Subclass hook that inflates its own layout with the given inflater and returns the root
     * view, or null.
     */
    protected abstract fun initInflate(inflater: LayoutInflater): View?

    fun bindData(seat: SeatEntity?, position: Int) {
        // A null seat changes nothing. Status 0 is an empty seat, 2 a locked one and 1 an occupied
        // one; any other status, or status 1 without a user, leaves every view as it was, so a
        // reused view can keep showing the previous seat. Listeners set here capture this seat
        // object until the next bind replaces them.
        seat?.let {
            val user = seat.user
            var status = user ?: seat.seatStatus
            var isOdd = status == position % 2
            when (seat.seatStatus) {
                // In chat mode a showNumber of 0 marks the host seat: it gets the lock icon, and
                // tapping it only shows a toast, while other numbers go to onEmptyWheatClick. Game
                // mode always uses the plain empty icon.
                0 -> {    // 空麦位
                    mWheatLayout.visibility = View.GONE
                    mEmptyWheatIv.visibility = View.VISIBLE
                    updateBottom(false, seat)
                    seat.isMute?.let {
                        mMuteIv.visibility = if (it) View.VISIBLE else View.GONE
                    }
                    if (mIsChat) {
                        mEmptyWheatIv.setImageResource(if (seat.showNumber == 0) R.drawable.icon_wheat_lock else R.drawable.icon_wheat_empty)
                    } else {
                        mEmptyWheatIv.setImageResource(R.drawable.empty_wheat)
                    }
                    mEmptyWheatIv.setOnClickListener {
                        if (mIsChat && seat.showNumber == 0) {
                            MToast.showToastMessage(context.getString(R.string.host_wheat_toast))
                        } else {
                            onEmptyWheatClick(seat, mEmptyWheatIv.context)
                        }
                    }
                }
                // The mute icon is always hidden here; a tap is logged, but only owners and admins
                // get the unlock sheet.
                2 -> {    //是锁麦的状态
                    mWheatLayout.visibility = View.GONE
                    mEmptyWheatIv.visibility = View.VISIBLE
                    updateBottom(false, seat)
                    mMuteIv.visibility = View.GONE

                    mEmptyWheatIv.setImageResource(if (mIsChat) R.drawable.icon_wheat_lock else R.drawable.lock_wheat)
                    mEmptyWheatIv.setOnClickListener {
                        onLockWheatClick(seat, mEmptyWheatIv.context)
                    }
                }
                // Occupied seat; tapping the avatar logs the click and opens the person card with
                // the user's ext.
                1 -> {
                    if (seat.user != null) {
                        mWheatLayout.visibility = View.VISIBLE
                        mEmptyWheatIv.visibility = View.GONE
                        mAvatar.setImageURI(seat.user?.headImg)

                        updateBottom(true, seat)
                        seat.isMute?.let {
                            mMuteIv.visibility = if (it) View.VISIBLE else View.GONE
                        }

                        // Game status badge appears only in game mode: gameStatus 2 gives
                        // PREPARED, 3 gives IN_GAME, and any other value or null gives NONE.
                        if (!mIsChat) {
                            val gameType = seat.user?.gameStatus
                            when (gameType) {
                                2 -> {
                                    mGameStatus.setGameStatus(GameStatusView.GameStatus.PREPARED)
                                }
                                3 -> {
                                    mGameStatus.setGameStatus(GameStatusView.GameStatus.IN_GAME)
                                }
                                else -> {
                                    mGameStatus.setGameStatus(GameStatusView.GameStatus.NONE)
                                }
                            }
                        }


                        // Gender 0 picks the female asset and 1 the male one, with separate files
                        // for chat and game mode; any other gender hides the animation even while
                        // the user is in the set.
                        if (AudioRoomSyncManager.mRtcidSet.contains(seat.user?.uk)) {
                            when (seat.user?.gender) {
                                0 -> {
                                    val animName = if (mIsChat) "wheat_female_speak.json" else "speak_female.json"
                                    mSpeakAnim.setAnimation(animName)
                                    mSpeakAnim.visibility = View.VISIBLE
                                }
                                1 -> {
                                    val animName = if (mIsChat) "wheat_male_speak.json" else "speak_male.json"
                                    mSpeakAnim.setAnimation(animName)
                                    mSpeakAnim.visibility = View.VISIBLE
                                }
                                else -> {
                                    mSpeakAnim.visibility = View.GONE
                                }
                            }
                        } else {
                            mSpeakAnim.visibility = View.GONE
                        }

                        // Chat mode tints the seat number by gender, while game mode borders the
                        // avatar by gender instead and decides the host badge.
                        if (mIsChat) {
                            when (seat.user?.gender) {
                                0 -> {
                                    mNumberTv.setBackgroundResource(R.drawable.bg_wheat_number_female)
                                }
                                1 -> {
                                    mNumberTv.setBackgroundResource(R.drawable.bg_wheat_number_male)
                                }
                                else -> {
                                    mNumberTv.setBackgroundResource(R.drawable.trans_bg)
                                }
                            }
                        } else {
                            when (seat.user?.gender) {
                                0 -> {
                                    mAvatar.setBackgroundResource(R.drawable.border_female)
                                }
                                1 -> {
                                    mAvatar.setBackgroundResource(R.drawable.border_male)
                                }
                                else -> {
                                    mAvatar.setBackgroundResource(R.drawable.trans_bg)
                                }
                            }

                            // isGameOwner takes precedence over room ownership, so a user who is
                            // both gets the game host icon. The uk comparison uses
                            // TextUtils.equals, under which two null uks also count as equal.
                            if (seat.user?.isGameOwner == true) {
                                mHost.visibility = View.VISIBLE
                                mHost.setImageResource(R.drawable.icon_game_host)
                            } else {
                                if (TextUtils.equals(seat.user?.uk, RoomEntity.get().owner?.uk)) {
                                    mHost.visibility = View.VISIBLE
                                    mHost.setImageResource(R.drawable.icon_room_host)
                                } else {
                                    mHost.visibility = View.GONE
                                }
                            }

                        }


                        mAvatar.setOnClickListener {
                            sendWheatClickLog()
                            val context = it.context
                            PersonCardDialog(context).setExt(seat.user?.ext).initData()
                        }
                    }
                }
            }
        }
    }

    /**
     * Ordinary users tapping a locked seat only produce the click log.
     */
    private fun onLockWheatClick(seat: SeatEntity?, context: Context) {
        sendWheatClickLog()
        if (WheatUtil.isCurrUserOwner() || WheatUtil.isCurrUserAdmin()) {
            showUnlockDialog(seat, context)
        }
    }

    /**
     * Owners and admins get the management sheet; anyone else goes straight to join or change, and
     * a seat with a null number does nothing beyond the log.
     */
    private fun onEmptyWheatClick(seat: SeatEntity?, context: Context?) {
        sendWheatClickLog()
        if (context != null && seat != null) {
            if (WheatUtil.isCurrUserOwner() || WheatUtil.isCurrUserAdmin()) {
                showEmptyWheatManageDialog(seat, context)
            } else {
                seat.number?.let {
                    joinChatOrChangeSeat(it)
                }

            }
        }
    }

    /**
     * Users whom WheatUtil reports online move with changeSeat; all others join with joinChat, and
     * each path first logs its opt code (5 or 1). A successful seat change gives no feedback. A
     * failed join shows the server message when it is non-empty and the generic string otherwise.
     */
    private fun joinChatOrChangeSeat(seatNum: Int) {
        if (WheatUtil.isCurrUserOnline()) {
            sendWheatOptLog(WHEAT_OPT_CHANGE)
            WheatUtil.changeSeat(RoomEntity.get().roomId, seatNum, object : IDataListener {
                override fun onFailed(error: String) {
                    MToast.showToastMessage(R.string.change_seat_fail)
                }

                override fun onSuccess(any: Any) {
                }

            })
        } else {
            sendWheatOptLog(WHEAT_OPT_ONSEAT)
            WheatUtil.joinChat(seatNum, object : IDataListener {
                override fun onSuccess(any: Any) {
                    sendUpWheatSuccessLog()
                }

                override fun onFailed(error: String) {
                    if (TextUtils.isEmpty(error)) {
                        MToast.showToastMessage(R.string.join_chat_fail)
                    } else {
                        MToast.showToastMessage(error)
                    }
                }

            })
        }
    }

    /**
     * One-item sheet whose item calls lockSeat with "0" for this seat and logs opt code 6. The
     * header shows showNumber in chat mode and number otherwise. The cancel item is hidden, and
     * the onCancelListener logs opt code 4 when the dialog is cancelled.
     */
    private fun showUnlockDialog(seat: SeatEntity?, context: Context?) {
        if (context != null && seat != null) {
            CommonActionSheetDialog.Builder(context)
                .addActionSheetItem(CommonActionSheetDialog.ActionItemData().apply {
                    onClickListener = object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            sendWheatOptLog(WHEAT_OPT_UNLOCK)
                            AudioRoomDataManager.lockSeat(RoomEntity.get().roomId, seat.number.toString(), "0", object : IDataListener {
                                override fun onSuccess(any: Any) {
                                }

                                override fun onFailed(error: String) {
                                    MToast.showToastMessage(R.string.unlock_seat_fail)
                                }
                            })
                        }
                    }
                    showTextString = context.getString(R.string.wheat_unlock)
                    textColorId = R.color.color_1F1F1F
                })
                .setHeadertipsString(String.format(context.getString(R.string.wheat_number), if (mIsChat) seat.showNumber else seat.number.toString()))
                .hideCancel()
                .apply {
                    onCancelListener = object : DialogInterface.OnCancelListener {
                        override fun onCancel(p0: DialogInterface?) {
                            sendWheatOptLog(WHEAT_OPT_CANCLE)
                        }
                    }
                }
                .create()
                .show()
        }
    }

    /**
     * Builds the owner/admin sheet in this order: join or change, invite, lock, then the mute
     * toggle. The first item is left out when the current user is the owner in chat mode. Its
     * label uses wheat_change when the user is online and wheat_apply otherwise, matching the
     * branch joinChatOrChangeSeat will take.
     */
    private fun showEmptyWheatManageDialog(seat: SeatEntity, context: Context) {
        seat.number?.let { seatNumber ->
            val builder: CommonActionSheetDialog.Builder = CommonActionSheetDialog.Builder(context)
            if (!WheatUtil.isCurrUserOwner() || RoomEntity.get().roomMode != 1) {
                builder.addActionSheetItem(CommonActionSheetDialog.ActionItemData().apply {
                    onClickListener = object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            joinChatOrChangeSeat(seatNumber)
                        }
                    }
                    if (WheatUtil.isCurrUserOnline()) {
                        showTextString = context.getString(R.string.wheat_change)
                    } else {
                        showTextString = context.getString(R.string.wheat_apply)
                    }
                    textColorId = R.color.color_1F1F1F
                })
            }
            builder.addActionSheetItem(CommonActionSheetDialog.ActionItemData().apply {
                onClickListener = object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        sendWheatOptLog(WHEAT_OPT_INVITE)
                        showInviteDialog(seat.number, context)
                    }
                }
                showTextString = context.getString(R.string.wheat_apply_invite)
                textColorId = R.color.color_1F1F1F
            })
                .addActionSheetItem(CommonActionSheetDialog.ActionItemData().apply {
                    onClickListener = object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            sendWheatOptLog(WHEAT_OPT_LOCK)
                            // Locking sends "1", the counterpart of the "0" sent by the unlock
                            // sheet.
                            AudioRoomDataManager.lockSeat(RoomEntity.get().roomId, seatNumber.toString(), "1", object : IDataListener {
                                override fun onSuccess(any: Any) {
                                }

                                override fun onFailed(error: String) {
                                    MToast.showToastMessage(R.string.lock_seat_fail)
                                }
                            })
                        }
                    }
                    showTextString = context.getString(R.string.wheat_lock)
                    textColorId = R.color.color_1F1F1F
                })
                .addActionSheetItem(CommonActionSheetDialog.ActionItemData().apply {
                    // without a mute state the dialog is not shown at all
                    val isMute = seat.isMute ?: return
                    onClickListener = object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            // Sends the inverse of the current state: isMute true sends 0, false
                            // sends 1.
                            WheatUtil.operateClosedWheat(seatNumber, if (isMute) 0 else 1)
                            sendMuteLog()
                        }
                    }
                    showTextString = context.getString(if (isMute) R.string.set_unmute_wheat else R.string.set_mute_wheat)
                    textColorId = R.color.color_1F1F1F
                })
                .setHeadertipsString(String.format(context.getString(R.string.wheat_number),
                    if (mIsChat) seat.showNumber else seatNumber.toString()))
                .hideCancel()
            // Assigned after the chained item calls but before create, so the cancel log is
            // attached to the dialog that gets built.
            builder.onCancelListener = object : DialogInterface.OnCancelListener {
                override fun onCancel(p0: DialogInterface?) {
                    sendWheatOptLog(WHEAT_OPT_CANCLE)
                }
            }
            builder.create().show()
        }
    }

    /**
     * Lists off-seat users fetched by OffSeatUserListDataLoader; a null seat number shows nothing.
     */
    private fun showInviteDialog(seatNum: Int?, context: Context) {
        seatNum?.let {
            var inviteDialog = UserListWithLoadingDialog(context)
            inviteDialog.setTitle(context.getString(R.string.off_seat_user))
                    .setBtnTextProducer(object : UserListUserFactory.BtnTextProducer{
                        override fun produceBtnText(user: BaseUserEntity): String {
                            var currUserInfo = RoomEntity.get().currentUserInfo
                            // The label appears when the current identify is 1 and the user's is 0
                            // or 2, or when the current identify is 2 and the user's is 0. Current
                            // 2 with user 1, equal identities, current 0, or no current user all
                            // yield an empty label, which hides the action.
                            return if (currUserInfo != null && ((currUserInfo.identify != user.identify && currUserInfo.identify == 1) || (currUserInfo.identify == 2 && user.identify == 0))) {
                                context.getString(R.string.person_card_on_wheat)
                            }else{
                                ""
                            }
                        }

                        override fun setBtnStyle(btnItem: TextView?) {
                        }

                    })
                    .setOnButtonClickListener { _, feedAction, position ->
                        val userModel = feedAction.getUserModelAt(position)
                        // A null model ignores the tap.
                        userModel?.let {
                            // The label is cleared before the invite is sent. On failure the
                            // label is restored so the invite can be sent again.
                            feedAction.updateButtonAt(position, "")
                            val userEntity = userModel.baseUserEntity
                            // A model without a base user keeps the cleared label and sends
                            // nothing.
                            userEntity?.let {
                                // Invites to the seat number captured when the dialog opened, not
                                // to the seat bound at click time.
                                WheatUtil.invite(it, seatNum, object : WheatUtil.IWheatCallback {
                                    override fun onSuccess() {
                                    }

                                    override fun onFail(msg: String?) {
                                        feedAction.updateButtonAt(position, context.getString(R.string.person_card_on_wheat))
                                        if (!TextUtils.isEmpty(msg)) {
                                            MToast.showToastMessage(msg)
                                        }
                                    }
                                })
                            }
                        }
                    }
                    .setDataLoader(OffSeatUserListDataLoader()).show()
        }
    }

    /**
     * Read on every access, so a change of room mode takes effect at the next bind or click
     * without rebuilding the view.
     */
    private val mIsChat: Boolean
        get() = RoomEntity.get().roomMode == 1

    /**
     * LinkedList.push adds at the head, so the list handed to the logger holds the pairs in
     * reverse order, entry first and voiceroom_id last. Null RoomEntity fields are logged as empty
     * strings.
     */
    private fun sendWheatClickLog() {
        var roomId = RoomEntity.get().roomId ?: ""
        var gameInfo: GameChooseEntity? = RoomEntity.get().currentGameInfo
        var gameId = gameInfo?.gameId ?: ""
        var roomType = RoomEntity.get().voiceRoomType ?: ""
        var entry = RoomEntity.get().entry ?: ""
        LinkedList<Pair<String, String>>().apply {
            push(Pair("voiceroom_id", roomId))
            push(Pair("game_id", gameId))
            push(Pair("voiceroom_type", roomType))
            push(Pair("entry", entry))

            AudioRoomLogger.sendClickLog("maiwei_clk", "voice_prepare", "", this)
        }
    }

    /**
     * Sends one of the WHEAT_OPT codes as the microphone_list value, along with the room id.
     */
    private fun sendWheatOptLog(optType: Int) {
        var roomId = RoomEntity.get().roomId ?: ""
        var status = optType
        LinkedList<Pair<String, String>>().apply {
            push(Pair("voiceroom_id", roomId))
            push(Pair("microphone_list", status.toString()))

            AudioRoomLogger.sendClickLog("microphone_clk", "voice_prepare", "", this)
        }
    }

    /**
     * Visible module-wide rather than private; it logs only the room id under the voice_game page.
     */
    internal fun sendMuteLog() {
        var roomId = RoomEntity.get().roomId ?: ""
        LinkedList<Pair<String, String>>().apply {
            push(Pair("voiceroom_id", roomId))

            AudioRoomLogger.sendClickLog("bimai_clk", "voice_game", "", this)
        }
    }

    /**
     * Called only from joinChat's success callback; because of push, voiceroom_type ends up first
     * in the list.
     */
    private fun sendUpWheatSuccessLog() {
        var roomId = RoomEntity.get().roomId ?: ""
        var gameInfo: GameChooseEntity? = RoomEntity.get().currentGameInfo
        var gameId = gameInfo?.gameId ?: ""
        var roomType = RoomEntity.get().voiceRoomType ?: ""
        LinkedList<Pair<String, String>>().apply {
            push(Pair("voiceroom_id", roomId))
            push(Pair("game_id", gameId))
            push(Pair("voiceroom_type", roomType))

            AudioRoomLogger.sendClickLog("shangmai_success", "voice_game", "", this)
        }
    }

    /**
     * Only chat mode changes the name and number views; in game mode this does nothing. On a seat,
     * the number badge shows the host string for showNumber 0, and the name is white, size 13 and
     * capped at 5 by setMaxLength. Off a seat, the badge is hidden and a faded size-12 label names
     * the host seat or the numbered seat.
     */
    private fun updateBottom(isOnWheat: Boolean, seat: SeatEntity?) {
        if (mIsChat) {
            if (isOnWheat) {
                mNumberTv.visibility = View.VISIBLE
                // For example, showNumber 3 shows "3", and showNumber 0 shows the host string.
                mNumberTv.text = if (seat?.showNumber == 0) context.getString(R.string.host) else seat?.showNumber.toString()
                mNameTv.setTextColor(context.resources.getColor(R.color.color_FFFFFF))
                mNameTv.setTextSize(13.toFloat())
                mNameTv.setMaxLength(5)
                mNameTv.setContent(seat?.user?.nickName)
            } else {
                mNumberTv.visibility = View.GONE
                mNameTv.setTextColor(context.resources.getColor(R.color.color_FFFFFF_60))
                mNameTv.setTextSize(12.toFloat())
                mNameTv.text = if (seat?.showNumber == 0) context.getString(R.string.host_wheat) else context.getString(R.string.wheat_number, seat?.showNumber.toString())
            }
        }
    }

    /**
     * Opt codes passed to sendWheatOptLog; each dialog action sends its own code, and cancelling a
     * sheet sends 4.
     */
    companion object {
        public const val RATIO_AVATAR_BG = 0.73


        const val WHEAT_OPT_ONSEAT = 1
        const val WHEAT_OPT_INVITE = 2
        const val WHEAT_OPT_LOCK = 3
        const val WHEAT_OPT_CANCLE = 4
        const val WHEAT_OPT_CHANGE = 5
        const val WHEAT_OPT_UNLOCK = 6
    }
}
