/*
 * Renders one seat in the audio room's seat grid from a SeatEntity and turns taps on it into seat
 * actions. bindData picks one of three looks from the seat status: locked, empty or occupied.
 * updateBottom fills in the caption row for whichever look was chosen. A tap on a locked or empty
 * seat goes through the owner/admin checks in WheatUtil and then either opens an action sheet or
 * directly joins or changes seat. A tap on an occupied seat opens a user card. Each action also
 * sends a click log built from the shared RoomEntity state.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.baidu.yiju.app.widget.view.LimitTextView
import com.baidu.yiju.utils.CommonUtil
import com.baidu.yiju.utils.UiUtil
import com.facebook.drawee.view.SimpleDraweeView
import common.ui.dialog.CommonActionSheetDialog
import java.util.LinkedList

/**
 * 麦位的item
 */
class WheatItemView : LinearLayout {

    /**
     * Views are looked up lazily on first access, so they only resolve after initialize has
     * inflated wheat_grid_item into this layout.
     */
    private val mNameTv by lazy { findViewById<LimitTextView>(R.id.tv_wheat_name) }
    private val mNumberTv by lazy { findViewById<TextView>(R.id.tv_wheat_number) }
    private val mAvatar by lazy { findViewById<SimpleDraweeView>(R.id.user_avatar) }
    private val mTopLayout by lazy { findViewById<FrameLayout>(R.id.top_layout) }
    private val mBottomLayout by lazy { findViewById<LinearLayout>(R.id.bottom_layout) }
    private val mSpeakAnim by lazy { findViewById<LottieAnimationView>(R.id.speak_anim) }
    private val mWheatLayout by lazy { findViewById<FrameLayout>(R.id.wheat_layout) }
    private val mEmptyWheatIv by lazy { findViewById<ImageView>(R.id.empty_wheat_layout) }
    private val mMuteIv by lazy { findViewById<ImageView>(R.id.iv_mute) }

    /**
     * Four seats share the screen width after 28dp of total side spacing. For example, on a 1080px
     * screen at density 3 this is (1080 - 84) / 4 = 249px.
     */
    private val mItemWidth: Int by lazy {
        (CommonUtil.getScreenWidth(context) - UiUtil.dip2px(context, 28f)) / 4
    }

    /**
     * All three constructors end in initialize, so every instance has the same inflated content
     * and sizing whichever way it is created.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    /**
     * Sizes the child views from mItemWidth at construction time, so the item does not adapt if
     * the screen width changes later.
     */
    private fun initialize(context: Context) {
        View.inflate(context, R.layout.wheat_grid_item, this)
        var layoutParams =
            LinearLayout.LayoutParams(mItemWidth, mItemWidth)
        // The top area is a square, mItemWidth on each side, which holds the avatar or the
        // empty/lock icon.
        mTopLayout.layoutParams = layoutParams
        var bottomParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(mItemWidth,
            UiUtil.dip2px(context, 16f))
        // The bottom row ends up mItemWidth wide and 16dp high. It is copied through margin params
        // so a top margin can be set on it.
        bottomParams = ViewGroup.MarginLayoutParams(bottomParams)
        var params2 = LinearLayout.LayoutParams(bottomParams)
        // The negative 3dp top margin pulls the caption row up so it overlaps the bottom of the
        // square top area.
        params2.topMargin = -UiUtil.dip2px(context, 3f)
        mBottomLayout.layoutParams = params2

        // The avatar and the empty icon share one centred square at 73% of the item. With a 249px
        // item that is 181px.
        val avatarWidth = (mItemWidth * RATIO_AVATAR_BG).toInt()
        var layoutParams2 = FrameLayout.LayoutParams(avatarWidth, avatarWidth)
        layoutParams2.gravity = Gravity.CENTER
        mAvatar.layoutParams = layoutParams2
        mEmptyWheatIv.layoutParams = layoutParams2

        var muteParams = ViewGroup.MarginLayoutParams(mMuteIv.layoutParams)
        val muteParams2 = FrameLayout.LayoutParams(muteParams)
        // Places the mute icon 3dp inside the avatar's top-right corner. With a 249px item and a
        // 181px avatar at density 3, the margin is (249 - 181) / 2 - 9 = 25px.
        val margin = (mItemWidth - avatarWidth) / 2 - UiUtil.dip2px(context, 3f)
        muteParams2.gravity = Gravity.END
        muteParams2.rightMargin = margin
        muteParams2.topMargin = margin
        mMuteIv.layoutParams = muteParams2
    }

    /**
     * Can be called again for the same view with new data. Branches that return early or skip a
     * view leave that view as the previous bind left it.
     */
    fun bindData(seat: SeatEntity?, position: Int) {
        seat ?: return
        (seat.user ?: seat.seatStatus) == position % 2
        var isMute = seat.isMute//位置上的人是否被关麦
        // A null mute flag leaves the mute icon in whatever state it was already in.
        if(isMute != null) {
            mMuteIv?.visibility = if (isMute) View.VISIBLE else View.GONE
        }
        // With no status, only the mute icon has been updated. Status values other than 0, 1 and 2
        // also change nothing further.
        var status = seat.seatStatus ?: return
        when (status) {
            // Locked seat: the empty-seat icon shows a lock, and a tap goes to the unlock flow.
            2 -> {
                //上锁
                mWheatLayout?.visibility = View.GONE
                mEmptyWheatIv?.visibility = View.VISIBLE
                updateBottom(false, seat)
                mEmptyWheatIv?.setImageResource(R.drawable.icon_wheat_lock)
                // Passes the seat number, not showNumber, on to the unlock flow.
                mEmptyWheatIv?.setOnClickListener {
                    onLockWheatClick(seat.number, mEmptyWheatIv?.context)

                }
            }
            0 -> {
                //空单元
                mWheatLayout?.visibility = View.GONE
                mEmptyWheatIv?.visibility = View.VISIBLE
                updateBottom(false, seat)
                // A showNumber of 0 marks the host seat. When it is empty, it shows the lock icon
                // instead of the empty one.
                mEmptyWheatIv?.setImageResource(
                    if (seat.showNumber == 0) {
                        R.drawable.icon_wheat_lock
                    } else {
                        R.drawable.icon_wheat_empty
                    })

                // Tapping the empty host seat only shows a toast. Other empty seats go to the
                // manage sheet or straight to joining.
                mEmptyWheatIv?.setOnClickListener {
                    if (seat.showNumber == 0) {
                        MToast.showToastMessage(getContext().getString(R.string.host_wheat_toast))
                    } else {
                        onEmptyWheatClick(seat, mEmptyWheatIv?.context)
                    }
                }
            }
            1 -> {
                //已使用
                if (seat.user == null) {
                    return
                }
                mWheatLayout?.visibility = View.VISIBLE
                mEmptyWheatIv?.visibility = View.GONE
                mAvatar?.setImageURI(seat.user?.headImg)
                updateBottom(true, seat)
                // The speaking animation runs only while the user's uk is in the shared mRtcidSet.
                // The gender code picks the female or male Lottie file, and an unknown gender
                // hides it.
                if (AudioRoomSyncManager.mRtcidSet.contains(seat.user?.uk)) {
                    //1表示男，0表示女
                    when(seat.user?.gender) {
                        0 -> {
                            mSpeakAnim?.setAnimation("wheat_female_speak.json")
                            mSpeakAnim?.visibility = View.VISIBLE
                        }
                        1 -> {
                            mSpeakAnim?.setAnimation("wheat_male_speak.json")
                            mSpeakAnim?.visibility = View.VISIBLE
                        }
                        else -> mSpeakAnim?.visibility = View.GONE
                    }
                } else {
                    mSpeakAnim?.visibility = View.GONE
                }

                //设置numberTv背景属性
                when(seat.user?.gender) {
                    // The number badge background follows the same gender codes. For any other
                    // value it gets a transparent background.
                    0 -> mNumberTv?.setBackgroundResource(R.drawable.bg_wheat_number_female)
                    1 -> mNumberTv?.setBackgroundResource(R.drawable.bg_wheat_number_male)
                    else -> mNumberTv?.setBackgroundResource(R.drawable.trans_bg)
                }

                // 点击麦位的头像，弹出用户名片
                mAvatar?.setOnClickListener(View.OnClickListener { v ->
                    sendWheatClickLog()
                    // The card is built from the user's ext payload. If the user is null, setExt
                    // receives null.
                    PersonCardDialog(v.context)
                            .setExt(seat.user?.ext)
                            .initData()
                })
            }
            else -> {
            }
        }
    }

    /**
     * The click is logged for everyone, but only the owner or an admin gets the unlock sheet. For
     * anyone else, tapping a locked seat does nothing more.
     */
    private fun onLockWheatClick(seatNum: Int?, context: Context?) {
        sendWheatClickLog()
        if (WheatUtil.isCurrUserOwner() || WheatUtil.isCurrUserAdmin()) {
            showUnlockDialog(seatNum, context)
        }
    }

    /**
     * The click is logged before the null checks, so it is recorded even when nothing else
     * happens.
     */
    private fun onEmptyWheatClick(seat: SeatEntity?, context: Context?) {
        sendWheatClickLog()
        context ?: return
        seat ?: return
        if (WheatUtil.isCurrUserOwner() || WheatUtil.isCurrUserAdmin()) {
            showEmptyWheatManageDialog(seat, context)
        } else {
            // A seat without a number cannot be joined, so the tap stops after the log.
            seat.number?.let {
                joinChatOrChangeSeat(it)
            }

        }
    }

    /**
     * A user who is already on a seat is asked to change seats; otherwise they join at seatNum.
     * Success callbacks only log, and failures only show a toast.
     */
    private fun joinChatOrChangeSeat(seatNum: Int) {
        if (WheatUtil.isCurrUserOnline()) {
            sendWheatOptLog(WHEAT_OPT_CHANGE)
            // changeSeat takes the room id explicitly, while joinChat only takes the seat number.
            WheatUtil.changeSeat(RoomEntity.get().roomId, seatNum, object : IDataListener {
                override fun onSuccess(any: Any) {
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

    /**
     * A single-item sheet with no cancel button. The header is formatted with the seat's number,
     * not its showNumber.
     */
    private fun showUnlockDialog(seatNum: Int?, context: Context?) {
        context ?: return

        val actionSheet = CommonActionSheetDialog.Builder(context)
        val data = CommonActionSheetDialog.ActionItemData()
        data.onClickListener = DialogInterface.OnClickListener { _, _ ->
            sendWheatOptLog(WHEAT_OPT_UNLOCK)
            // The state argument "0" is sent here to unlock, and showEmptyWheatManageDialog sends
            // "1" to lock.
            AudioRoomDataManager.lockSeat(RoomEntity.get().roomId, seatNum.toString(), "0", object : IDataListener {
                override fun onSuccess(any: Any) {
                }

                override fun onFailed(error: String) {
                    MToast.showToastMessage(R.string.unlock_seat_fail)
                }
            })
        }
        data.showTextString = context.getString(R.string.wheat_unlock)
        data.textColorId = R.color.color_1F1F1F
        val builder = actionSheet.addActionSheetItem(data).setHeadertipsString(String.format(context.getString(R.string.wheat_number), seatNum.toString())).hideCancel()
        // Dismissing the sheet without choosing an item is logged as the cancel operation.
        builder.onCancelListener = DialogInterface.OnCancelListener {
            sendWheatOptLog(WHEAT_OPT_CANCLE)
        }
        builder.create().show()
    }

    /**
     * 点击空麦位进行的操作：管理员申请或邀请
     */
    private fun showEmptyWheatManageDialog(seat: SeatEntity, context: Context) {
        // Without a seat number, no sheet is shown at all.
        seat.number?.let {
            val seatNumber = it
            val actionSheet = CommonActionSheetDialog.Builder(context)
            // Items are added in a fixed order: join or change (unless the owner is in roomMode
            // 1), invite, lock, and then the mute toggle.
            val roomMode = RoomEntity.get().roomMode
            // roomMode 为 1 时，房主不显示上麦选项
            if (!(WheatUtil.isCurrUserOwner() && roomMode == 1)) {
                val data = CommonActionSheetDialog.ActionItemData()
                data.onClickListener = DialogInterface.OnClickListener { _, _ ->
                    joinChatOrChangeSeat(seatNumber)
                }
                // The label matches the branch that joinChatOrChangeSeat will take for the same
                // online state.
                if (WheatUtil.isCurrUserOnline()) {
                    data.showTextString = context.getString(R.string.wheat_change)
                } else {
                    data.showTextString = context.getString(R.string.wheat_apply)
                }
                data.textColorId = R.color.color_1F1F1F
                actionSheet.addActionSheetItem(data)
            }

            var data = CommonActionSheetDialog.ActionItemData()


            data.onClickListener = DialogInterface.OnClickListener { _, _ ->
                sendWheatOptLog(WHEAT_OPT_INVITE)
                // Passes seat.number again rather than the already unwrapped seatNumber.
                showInviteDialog(seat.number, context)
            }
            data.showTextString = context.getString(R.string.wheat_apply_invite)
            data.textColorId = R.color.color_1F1F1F
            actionSheet.addActionSheetItem(data)

            data = CommonActionSheetDialog.ActionItemData()
            data.onClickListener = DialogInterface.OnClickListener { _, _ ->
                sendWheatOptLog(WHEAT_OPT_LOCK)
                AudioRoomDataManager.lockSeat(RoomEntity.get().roomId, seatNumber.toString(), "1", object : IDataListener {
                    override fun onSuccess(any: Any) {
                    }

                    override fun onFailed(error: String) {
                        MToast.showToastMessage(R.string.lock_seat_fail)
                    }
                })
            }
            data.showTextString = context.getString(R.string.wheat_lock)
            data.textColorId = R.color.color_1F1F1F
            actionSheet.addActionSheetItem(data)


            data = CommonActionSheetDialog.ActionItemData()
            // If the seat carries no mute state, only the mute item is left out.
            val isMute = seat.isMute//位置上的人是否被关麦
            if (isMute != null) {
                data.onClickListener = DialogInterface.OnClickListener { _, _ ->
                    WheatUtil.operateClosedWheat(seatNumber, if (isMute) 0 else 1)
                    sendMuteLog()
                }
                data.showTextString =
                    if (isMute) context.getString(R.string.set_unmute_wheat)
                    else context.getString(R.string.set_mute_wheat)
                data.textColorId = R.color.color_1F1F1F
                actionSheet.addActionSheetItem(data)
            }
            // Unlike the unlock sheet, this header shows the seat's showNumber.
            actionSheet.setHeadertipsString(String.format(context.getString(R.string.wheat_number), seat.showNumber)).hideCancel()
            actionSheet.onCancelListener = DialogInterface.OnCancelListener {
                sendWheatOptLog(WHEAT_OPT_CANCLE)
            }
            actionSheet.create().show()
        }
    }

    /**
     * 邀请下麦上麦
     */
    private fun showInviteDialog(seatNum: Int?, context: Context) {
        // With no seat number, no invite list is opened.
        seatNum ?: return
        val dialog = UserListWithLoadingDialog(context)
        dialog.setTitle(context.getString(R.string.off_seat_user))
                .setBtnTextProducer(object : UserListUserFactory.BtnTextProducer {
                    override fun produceBtnText(user: BaseUserEntity): String {
                        // Without current user info, every row gets an empty button label.
                        val myUser = RoomEntity.get().currentUserInfo ?: return ""
                        // A row gets the invite label when the current user's identify is 1 and
                        // the other user's differs, or when the current user's is 2 and the
                        // other's is 0. For example, 1 vs 2 gets the label, but 2 vs 1 gets an
                        // empty string.
                        if ((myUser.identify != user.identify && myUser.identify == 1) || (myUser.identify == 2 && user.identify == 0)) {
                            return context.getString(R.string.person_card_on_wheat)
                        }

                        return ""
                    }

                    override fun setBtnStyle(btn: TextView?) {

                    }
                })
                .setOnButtonClickListener { _, feedAction, position ->
                    val userModel = feedAction.getUserModelAt(position) ?: return@setOnButtonClickListener
                    // The row's button text is cleared before the invite is sent and is
                    // restored if the invite fails.
                    feedAction.updateButtonAt(position, "")
                    // If the row has no user entity, the label has already been cleared and is not
                    // restored.
                    val user = userModel.baseUserEntity ?: return@setOnButtonClickListener

                    WheatUtil.invite(user, seatNum, object : WheatUtil.IWheatCallback {
                        override fun onSuccess() {
                        }

                        override fun onFail(msg: String?) {
                            feedAction.updateButtonAt(position, context.getString(R.string.person_card_on_wheat))
                            // The row's label is always restored on failure, but the server
                            // message is shown only when it is non-empty.
                            if (!msg.isNullOrEmpty()) {
                                MToast.showToastMessage(msg)
                            }
                        }
                    })
                }
                .setDataLoader(OffSeatUserListDataLoader())
                .show()
    }

    /**
     * LinkedList.push adds each pair at the head, so the list ends up as entry, voiceroom_type,
     * voiceroom_id. The other log helpers also build their lists in reverse order.
     */
    private fun sendWheatClickLog() {
        val roomId = RoomEntity.get().roomId ?: ""
        val voiceRoomType = RoomEntity.get().voiceRoomType ?: ""
        val entry = RoomEntity.get().entry ?: ""

        val extInfos = LinkedList<Pair<String, String>>()
        extInfos.push(Pair("voiceroom_id", roomId))
        extInfos.push(Pair("voiceroom_type", voiceRoomType))
        extInfos.push(Pair("entry", entry))

        AudioRoomLogger.sendClickLog("maiwei_clk", "voice_prepare", "", extInfos)
    }

    /**
     * opt is one of the WHEAT_OPT_* codes and is sent as its decimal string under microphone_list.
     */
    private fun sendWheatOptLog(opt: Int) {
        val roomId = RoomEntity.get().roomId ?: ""
        val extInfos = LinkedList<Pair<String, String>>()
        extInfos.push(Pair("voiceroom_id", roomId))
        extInfos.push(Pair("microphone_list", opt.toString()))

        AudioRoomLogger.sendClickLog("microphone_clk", "voice_prepare", "", extInfos)
    }

    /**
     * 关麦点击日志
     */
    internal fun sendMuteLog() {
        // Missing room fields are sent as empty strings rather than skipping the log.
        val roomId = RoomEntity.get().roomId ?: ""
        val extInfos = LinkedList<Pair<String, String>>()
        extInfos.push(Pair("voiceroom_id", roomId))

        AudioRoomLogger.sendLog("click", "bimai_clk", "voice_game", "2742", extInfos)
    }

    /**
     * Called only from joinChat's success callback, not after a seat change.
     */
    private fun sendUpWheatSuccessLog() {
        val roomId = RoomEntity.get().roomId ?: ""
        val voiceRoomType = RoomEntity.get().voiceRoomType ?: ""
        val entry = RoomEntity.get().entry ?: ""

        val extInfos = LinkedList<Pair<String, String>>()
        extInfos.push(Pair("voiceroom_id", roomId))
        extInfos.push(Pair("entry", entry))
        extInfos.push(Pair("voiceroom_type", voiceRoomType))

        AudioRoomLogger.sendClickLog("shangmai_success", "voice_game", "", extInfos)
    }

    /**
     * hasUser selects the occupied caption, with a number badge and the nickname. Otherwise it
     * shows a dimmer label built from showNumber, where 0 means the host seat.
     */
    private fun updateBottom(hasUser: Boolean, seat: SeatEntity?) {
        if (hasUser) {
            mNumberTv?.visibility = View.VISIBLE
            // The badge shows the host string for showNumber 0. Otherwise it shows the number as
            // text, for example "3".
            val numberContent: String = if (seat?.showNumber == 0) {
                context.getString(R.string.host)
            } else {
                seat?.showNumber.toString()
            }

            mNumberTv?.setText(numberContent)

            mNameTv?.setTextColor(context.resources.getColor(R.color.color_FFFFFF))
            mNameTv?.setTextSize(13f)
            // The length limit of 5 is set only on this path. The empty-seat path sets plain text
            // and does not touch it.
            mNameTv.setMaxLength(5)
            mNameTv?.setContent(seat?.user?.nickName)
        } else {
            mNumberTv?.visibility = View.GONE
            mNameTv?.setTextColor(context.resources.getColor(R.color.color_FFFFFF_60))
            mNameTv?.setTextSize(12f)
            val content: String
            if (seat?.showNumber == 0) {
                content = getContext().getString(R.string.host_wheat)
            } else {
                // The seat label is formatted from showNumber; if the seat is null, the
                // interpolated value becomes "null".
                content = getContext().getString(R.string.wheat_number, "${seat?.showNumber}")
            }
            mNameTv.setText(content)
        }
    }

    /**
     * The WHEAT_OPT_* values are the codes that sendWheatOptLog reports for each action-sheet
     * operation.
     */
    companion object {
        /**
         * Fraction of mItemWidth used for the avatar and the empty icon, for example 249px × 0.73
         * ≈ 181px.
         */
        const val RATIO_AVATAR_BG = 0.73 //背景与头像的比例关系
        const val WHEAT_OPT_ONSEAT = 1
        const val WHEAT_OPT_INVITE = 2
        const val WHEAT_OPT_LOCK = 3
        const val WHEAT_OPT_CANCLE = 4
        const val WHEAT_OPT_CHANGE = 5
        const val WHEAT_OPT_UNLOCK = 6
    }
}
