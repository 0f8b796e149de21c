/*
 * Fills a RecyclerView with painting-detail players, one row per item of the player list, each
 * showing avatar, nickname, gender icon and a friend button. setDatas copies the list and keeps
 * the detail entity. That entity's user info decides the page name in every display and click log,
 * so it must be set before rows bind. Tapping the avatar or name opens the player's cmd scheme.
 * The button opens a chat or sends a friend request, depending on is_friend.
 */
package com.baidu.yiju.app.feature.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.game.entity.PaintingDetailEntity;
import com.baidu.yiju.app.feature.game.entity.PaintingPlayerItemEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.im.IMPlugin;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.Utils;

import common.ui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class PaintingDetailPlayerAdapter extends RecyclerView.Adapter<PaintingDetailPlayerAdapter.PaintingDetailPlayerHolder> {

    /**
     * Read while binding and on clicks only for userInfoEntity.is_self, so it must carry a
     * non-null userInfoEntity.
     */
    private PaintingDetailEntity mDetailEntity;

    private List<PaintingPlayerItemEntity> mDatas = new ArrayList<>();

    /**
     * The entity and its playerEntity must be non-null; their rows are copied into mDatas and the
     * whole list is redrawn.
     */
    public void setDatas(PaintingDetailEntity entity) {
        this.mDetailEntity = entity;
        if (mDatas == null) return;
        mDatas.clear();
        mDatas.addAll(entity.playerEntity.list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaintingDetailPlayerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_paint_detail_player, viewGroup, false);
        return new PaintingDetailPlayerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PaintingDetailPlayerHolder holder, int i) {
        // Entries can be null, because PaintingPlayerEntity.parseData adds null for list elements
        // that are not JSON objects; binding stops early for those.
        final PaintingPlayerItemEntity entity = mDatas.get(i);
        if (entity == null) return;

        // bind content
        holder.nameTextView.setText(entity.nick_name);
        holder.avatarView.setAvatar(entity.head_img);

        // Avatar and name share the same action: open the player's cmd scheme with the row's
        // context.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SchemeBuilder(entity.cmd).go(holder.itemView.getContext());
            }
        });
        holder.nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SchemeBuilder(entity.cmd).go(holder.itemView.getContext());
            }
        });

        // gender icon
        if (entity.gender == 0) {
            holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_index_female, 0);
        } else if (entity.gender == 1) {
            holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_index_male, 0);
        } else {
            holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // INVISIBLE hides the button on the viewer's own row while keeping its space in the
        // layout.
        if (entity.is_self == 1) {
            holder.addFriendView.setVisibility(View.INVISIBLE);
        } else {
            holder.addFriendView.setVisibility(View.VISIBLE);
            // Clickable and alpha are reset because a request tap dims and disables the button,
            // and this holder may now show another player.
            holder.addFriendView.setClickable(true);

            // bind add friend ui
            if (entity.is_friend == 1) {
                holder.addFriendView.setText("发消息");
                holder.addFriendView.setBackgroundResource(R.drawable.btn_draw_send_msg);
                holder.addFriendView.setTextColor(Color.parseColor("#ffffff"));
                holder.addFriendView.setAlpha(1.f);

                // The page name is other_draw_detail unless the detail's own user info has is_self
                // equal to 1.
                Logger.Companion.sendUbcLog("display", "msgsend_show", mDetailEntity.userInfoEntity.is_self != 1 ? "other_draw_detail" : "draw_detail", "2740");
            } else {
                holder.addFriendView.setText("加好友");
                holder.addFriendView.setBackgroundResource(R.drawable.btn_draw_add_friend);
                holder.addFriendView.setTextColor(Color.parseColor("#1f1f1f"));
                holder.addFriendView.setAlpha(1.f);

                Logger.Companion.sendUbcLog("display", "addfriend_show", mDetailEntity.userInfoEntity.is_self != 1 ? "other_draw_detail" : "draw_detail", "2740");
            }
        }

        holder.addFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows is_friend at click time; the request path does not change it,
                // so a rebind shows the add button again at full alpha.
                if (entity.is_friend == 1) {
                    // While the chat plugin is not loaded, a tap starts its install and asks the
                    // user to wait instead of opening the chat.
                    if (IMPlugin.INSTANCE.isLoaded()) {
                        IMPlugin.INSTANCE.startIMPlugin(entity.nick_name, entity.uk);
                    } else {
                        IMPlugin.INSTANCE.install();
                        MToast.showToastMessage("聊天正在安装中，请稍候");
                    }

                    Logger.Companion.sendUbcLog("click", "msgsend_clk", mDetailEntity.userInfoEntity.is_self != 1 ? "other_draw_detail" : "draw_detail", "2742");
                } else {
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    // Dimming to 0.3 and disabling clicks stops a second request from this row;
                    // the empty callbacks leave it that way until the row is bound again.
                    holder.addFriendView.setAlpha(0.3f);
                    holder.addFriendView.setClickable(false);
                    MToast.showToastMessage(R.string.add_friend_request);
                    FriendsManager.addFriend(entity.ext, new FriendsManager.OnAddFriendListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail() {

                        }
                    });

                    Logger.Companion.sendUbcLog("click", "addfriend_clk", PaintingDetailPlayerAdapter.this.mDetailEntity.userInfoEntity.is_self != 1 ? "other_draw_detail" : "draw_detail", "2742");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class PaintingDetailPlayerHolder extends RecyclerView.ViewHolder {

        AvatarView avatarView;
        TextView nameTextView;
        Button addFriendView;

        public PaintingDetailPlayerHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatar);
            nameTextView = itemView.findViewById(R.id.name);
            addFriendView = itemView.findViewById(R.id.add_friend);
        }
    }
}
