/*
 * The person card's footer buttons for chatting, adding or messaging a friend, and leaving the
 * seat. Which buttons show is decided once, at construction, from the card entity. A click is
 * dispatched by view id, and afterwards the listener is asked to dismiss the card. Only the entity
 * constructor sets the entity. The two attribute constructors leave it null, so visibility stays
 * at the layout defaults and every click returns early.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger;
import com.baidu.yiju.app.feature.audioroom.entity.GameChooseEntity;
import com.baidu.yiju.app.feature.audioroom.entity.PersonCardEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity;
import com.baidu.yiju.app.feature.audioroom.manager.WheatUtil;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import kotlin.Pair;

/*
 * 加好友私信相关逻辑
 */
public class ChatFriendView extends FrameLayout implements View.OnClickListener {
    private Button mChat;
    private Button mAddFriend;
    private Button mOffWheat;
    private PersonCardEntity mEntity;
    private View mRootView;
    private PersonCardView.OnListener mOnListener;

    /**
     * The entity is assigned before init() so that updateFriendStatus() already sees it.
     */
    public ChatFriendView(@NonNull Context context, PersonCardEntity entity) {
        super(context);
        this.mEntity = entity;
        init();
    }

    /**
     * No entity is set here, so clicks on this instance are ignored.
     */
    public ChatFriendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatFriendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Because this view is passed as the root with attachment, the returned root is this
        // FrameLayout itself. Hiding mRootView therefore hides the whole card footer.
        mRootView = View.inflate(getContext(), R.layout.view_person_card_add_friend, this);

        mChat = mRootView.findViewById(R.id.btn_send);
        mAddFriend = mRootView.findViewById(R.id.btn_add_friend);
        mOffWheat = mRootView.findViewById(R.id.off_wheat);
        mChat.setOnClickListener(this);
        mAddFriend.setOnClickListener(this);
        mOffWheat.setOnClickListener(this);

        // This runs only once, and nothing shown updates the entity afterwards, so later friend
        // changes are not reflected.
        updateFriendStatus();
    }

    /**
     * 初始化好友信息
     */
    private void updateFriendStatus() {
        if (mEntity == null || mEntity.baseUserEntity == null) {
            return;
        }
        // On the user's own card, only the leave-seat button shows, and only when operationItems
        // contains 7. Otherwise the whole footer is hidden.
        if (mEntity.baseUserEntity.isSelf) {
            if (mEntity.operationItems.contains(7)) {
                mChat.setVisibility(GONE);
                mAddFriend.setVisibility(GONE);
                mOffWheat.setVisibility(VISIBLE);
            } else {
                mRootView.setVisibility(GONE);
            }
        } else {
            // A friend gets the chat button and the second button relabelled as send message. A
            // non-friend keeps the layout's default buttons.
            if (mEntity.baseUserEntity.isFriend) {
                mChat.setVisibility(VISIBLE);
                mAddFriend.setText(R.string.person_card_send_message);
                mOffWheat.setVisibility(GONE);
            }
        }
    }

    public void setListener(PersonCardView.OnListener onListener) {
        this.mOnListener = onListener;
    }

    @Override
    public void onClick(View v) {
        if (mEntity == null || mEntity.baseUserEntity == null) {
            return;
        }
        // When mode is 2 and game status is 2, chat is refused with a toast if takeOverTextChat is
        // above zero. Otherwise event 1021 is posted with the nickname. Outside that case, a
        // banned current user gets a toast instead of the event.
        if (v.getId() == R.id.btn_send) {
            // 游戏模式且游戏进行中
            if (RoomEntity.Companion.get().getRoomMode().intValue() == 2
                    && RoomEntity.Companion.get().getCurrentGameInfo() != null
                    && RoomEntity.Companion.get().getCurrentGameInfo().gameStatus == 2) {
                GameChooseEntity.GameConf gameConf = RoomEntity.Companion.get().getCurrentGameInfo().gameConf;
                if (gameConf != null && gameConf.getTakeOverTextChat() > 0) {
                    MToast.showToastMessage(R.string.game_cannot_chat);
                } else {
                    RoomEntity.Companion.get().notifyChanged(new Pair<>(1021, mEntity.baseUserEntity.nickName));
                }
            } else if (RoomEntity.Companion.get().getCurrentUserInfo() != null && RoomEntity.Companion.get().getCurrentUserInfo().isBanned) {
                MToast.showToastMessage(R.string.cannot_chat);
            } else {
                RoomEntity.Companion.get().notifyChanged(new Pair<>(1021, mEntity.baseUserEntity.nickName));
            }
        } else if (v.getId() == R.id.btn_add_friend) {
            // Friends open the imCmd scheme and non-friends open the joinCmd scheme. An empty
            // command opens nothing, yet the add-friend click is still logged.
            if (mEntity.baseUserEntity.isFriend) {
                if (!TextUtils.isEmpty(mEntity.baseUserEntity.imCmd)) {
                    new SchemeBuilder(mEntity.baseUserEntity.imCmd).go(getContext());
                }
            } else {
                if (!TextUtils.isEmpty(mEntity.baseUserEntity.joinCmd)) {
                    new SchemeBuilder(mEntity.baseUserEntity.joinCmd).go(getContext());
                }
                AudioRoomLogger.INSTANCE.sendLog("click","addfriend_clk","voice_prepare","userinfo","2742",null);
            }
        } else if (v.getId() == R.id.off_wheat) {
            // The seat number is looked up from the user's uk and passed to quitChat. Only a
            // failure gives feedback, a toast with its message.
            int wheat = WheatUtil.Companion.getWheatNumber(mEntity.baseUserEntity.uk);
            WheatUtil.Companion.quitChat(true, wheat, new WheatUtil.IWheatCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail(String msg) {
                    MToast.showToastMessage(msg);
                }
            });
        }
        // This runs right after any handled click, before the asynchronous seat-quit result
        // arrives. An early return above skips it.
        if (mOnListener != null) {
            mOnListener.onDismiss();
        }
    }
}
