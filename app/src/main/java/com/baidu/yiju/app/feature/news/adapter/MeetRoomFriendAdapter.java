/*
 * Shows the players of a meeting room as rows with avatar, name, gender icon, optional score and
 * experience lines, a host badge and one action button. The button opens a chat when the player is
 * already a friend, sends a friend request otherwise, and is made invisible for the current user.
 * The tag passed to the constructor only chooses which analytics events are logged. isAddAllFriend
 * switches every non-friend button to a dimmed, disabled state in one call and redraws all rows.
 */
package com.baidu.yiju.app.feature.news.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.MeetPlayerEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.im.IMPlugin;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.Utils;

import common.ui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class MeetRoomFriendAdapter extends RecyclerView.Adapter<MeetRoomFriendAdapter.MeetRoomFriendHolder> {

    private List<MeetPlayerEntity> mDatas = new ArrayList<>();
    /**
     * When true, non-friend buttons render disabled at 0.3 alpha. Friend rows are unaffected.
     */
    private boolean mIsAddAllFriend;
    /**
     * Only compared against 2 and 3 to pick log events; any other value logs nothing.
     */
    private int mTag;

    public MeetRoomFriendAdapter(int tag){
        mTag = tag;
    }
    /**
     * Copies data into the adapter's own list. data must not be null, since addAll throws on a
     * null list.
     */
    public void setDatas(List<MeetPlayerEntity> data) {
        if (mDatas != null) {
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag and redraws all rows, so every non-friend button picks up the new enabled
     * state.
     */
    public void isAddAllFriend(boolean isAddAllFriend) {
        mIsAddAllFriend = isAddAllFriend;
        notifyDataSetChanged();
    }

    @Override
    public MeetRoomFriendAdapter.MeetRoomFriendHolder onCreateViewHolder
            (ViewGroup parent, int viewType) {
        return new MeetRoomFriendAdapter.MeetRoomFriendHolder
                (LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_room_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(MeetRoomFriendAdapter.MeetRoomFriendHolder holder, int position) {
        final MeetPlayerEntity entity = mDatas.get(position);
        // A null entry leaves the holder as it was, including any listeners from its previous row.
        if (entity != null) {
            //主/群成员
            if (entity.is_host == 1) {
                holder.roomOwnerTextView.setVisibility(View.VISIBLE);
            } else {
                holder.roomOwnerTextView.setVisibility(View.GONE);
            }

            holder.nameTextView.setText(entity.nick_name);
            setScoreExp(holder, entity);
            holder.avatarView.setAvatar(entity.head_img);
            // Gender 0 gets the female icon and 1 the male icon. Any other value clears the end
            // drawable, so a reused row drops the old icon.
            if (entity.gender == 0) {
                holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_index_female, 0);
            }else if(entity.gender == 1){
                holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_index_male, 0);
            }else {
                holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,  0, 0);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row opens whatever scheme the entity carries in ucenter_cmd. The click
                    // event is logged only when mTag is 2.
                    new SchemeBuilder(entity.ucenter_cmd).go(v.getContext());
                    if(mTag == 2){
                       Logger.Companion.sendNewsUbcLog("click","playuser_clk","playtogether","2742","");
                    }
                }
            });
            //加好友
            if (entity.is_self == 1) {
                // INVISIBLE keeps the button's space in the layout, and an invisible button
                // receives no taps even though a listener is set below.
                holder.addFriendView.setVisibility(View.INVISIBLE);
            } else {
                holder.addFriendView.setVisibility(View.VISIBLE);
                // Enabled and alpha are reset here because an earlier tap or the add-all flag may
                // have dimmed this recycled button.
                holder.addFriendView.setEnabled(true);
                if (entity.is_friend == 1) {
                    holder.addFriendView.setText("发消息");
                    holder.addFriendView.setBackgroundResource(R.drawable.bg_meet_send_msg);
                    holder.addFriendView.setTextColor(Color.parseColor("#ffffff"));
                    holder.addFriendView.setAlpha(1.0f);
                } else {
                    holder.addFriendView.setText("加好友");
                    holder.addFriendView.setBackgroundResource(R.drawable.bg_meet_add_firend);
                    holder.addFriendView.setTextColor(Color.parseColor("#1f1f1f"));
                    holder.addFriendView.setAlpha(1.0f);
                    // The add-all flag overrides the reset above for non-friends only. For
                    // example, after isAddAllFriend(true) every add-friend button shows at 0.3
                    // alpha and ignores taps.
                    if (mIsAddAllFriend) {
                        holder.addFriendView.setEnabled(false);
                        holder.addFriendView.setAlpha(0.3f);
                    }
                }
            }
            holder.addFriendView.setOnClickListener(new View.OnClickListener() {
                @Override
                        public void onClick(View v) {
                            // is_friend is read at tap time from the same entity, so the action
                            // matches the label set during bind.
                            if(entity.is_friend == 1){
                                // When the chat plugin is not loaded, the tap starts its install
                                // and shows a toast instead. Nothing in this listener opens the
                                // chat once the install finishes.
                                if (IMPlugin.INSTANCE.isLoaded()) {
                                    IMPlugin.INSTANCE.startIMPlugin(entity.nick_name, entity.uk);
                                } else {
                                    IMPlugin.INSTANCE.install();
                                    MToast.showToastMessage("聊天正在安装中，请稍候");
                                }
                            }else{
                                if (Utils.isFastDoubleClick()) {
                                    return;
                                }
                                if(mTag == 2){
                                   Logger.Companion.sendNewsUbcLog("click","addfriend_clk","playtogether","2742","");
                                }else if(mTag == 3){
                                    Logger.Companion.sendNewsUbcLog("click","msg_add_clk", "playtogether", "2742","meet");
                                }
                                // The button is dimmed and disabled before the request, and the
                                // empty callbacks leave it that way. Only a later rebind with
                                // is_friend not 1 and the add-all flag off enables it again.
                                holder.addFriendView.setAlpha(0.3f);
                                holder.addFriendView.setEnabled(false);
                                MToast.showToastMessage(R.string.add_friend_request);
                                FriendsManager.addFriend(entity.ext, new FriendsManager.OnAddFriendListener() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                            }
                        }


            });
            // This check runs after the visibility is set above. When mTag is 3, the display event
            // therefore fires on every bind of a non-self row, including rows scrolled back into
            // view.
            if(mTag == 3 && holder.addFriendView.getVisibility() == View.VISIBLE){
                Logger.Companion.sendNewsUbcLog("display","msg_add_display","message","2740","meet");
            }

        }
    }

    /**
     * Shows the score and experience lines independently and hides the whole block only when both
     * are empty. TextUtils.isEmpty treats null the same as an empty string.
     */
    private void setScoreExp(MeetRoomFriendAdapter.MeetRoomFriendHolder holder, MeetPlayerEntity entity) {
        boolean isEmptyScore = TextUtils.isEmpty(entity.score);
        boolean isEmptyExp = TextUtils.isEmpty(entity.exp);

        if (!isEmptyScore || !isEmptyExp) {
            holder.scoreExpLayout.setVisibility(View.VISIBLE);
            if (!isEmptyScore) {
                String scoreStr = holder.score.getContext().getString(R.string.score, entity.score);
                SpannableString nickName = new SpannableString(scoreStr);
                // Colours the text from index 2 to its end and leaves the first two characters
                // plain. For a formatted string of length 7, that covers characters 2 to 6. The
                // formatted text must be at least 2 characters long, or setSpan throws.
                nickName.setSpan(new ForegroundColorSpan(holder.score.getContext().getResources().getColor(R.color.color_FF7A93)), 2, scoreStr.length()
                        , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.score.setText(nickName);
                holder.score.setVisibility(View.VISIBLE);
            } else {
                holder.score.setVisibility(View.GONE);
            }

            if (!isEmptyExp) {
                String expStr = holder.experience.getContext().getString(R.string.experience, entity.exp);
                SpannableString nickName = new SpannableString(expStr);
                // Uses the same colouring as the score line. The colour is taken from the score
                // view's context, which belongs to the same row.
                nickName.setSpan(new ForegroundColorSpan(holder.score.getContext().getResources().getColor(R.color.color_FF7A93)), 2, expStr.length()
                        , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.experience.setText(nickName);
                holder.experience.setVisibility(View.VISIBLE);
            } else {
                holder.experience.setVisibility(View.GONE);
            }
        } else {
            holder.scoreExpLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MeetRoomFriendHolder extends RecyclerView.ViewHolder {
        TextView roomOwnerTextView;
        AvatarView avatarView;
        TextView nameTextView;
        Button addFriendView;
        RelativeLayout headRl;
        TextView score;
        TextView experience;
        LinearLayout scoreExpLayout;
        public MeetRoomFriendHolder(View itemView) {
            super(itemView);
            headRl = itemView.findViewById(R.id.rl_meet_friend_head);
            avatarView = itemView.findViewById(R.id.avatar_meet_friend);
            roomOwnerTextView = itemView.findViewById(R.id.text_meet_friend_room_owner);
            nameTextView = itemView.findViewById(R.id.text_meet_friend_name);
            addFriendView = itemView.findViewById(R.id.view_meet_add_friend);
            score = itemView.findViewById(R.id.text_score);
            experience = itemView.findViewById(R.id.text_experience);
            scoreExpLayout = itemView.findViewById(R.id.score_exp_layout);
        }
    }
}
