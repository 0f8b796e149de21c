/*
 * Adapter for the hot room list: one row per IndexUserEntity plus a trailing load-more footer row.
 * A row shows nickname, avatar, room id, gender icon, two level badges and a join button. Tapping
 * the avatar or the content area opens the user's cmd scheme. Tapping join opens joinCmd, then
 * either dims the button for non-hot rooms or logs a click whose page names depend on mIsHome and
 * entity.type. Each bind also logs a display event for the room.
 */
package com.baidu.yiju.app.feature.index.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.entity.IndexUserEntity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.IndexPageLogger;
import com.baidu.yiju.log.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import common.ui.widget.AvatarView;
import common.ui.widget.MyImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @describe 首页热门直播间列表
 */

public class HotRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types: entity rows use 0 and the single footer uses 1.
     */
    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_MORE = 1;

    private List<IndexUserEntity> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Chooses the page and subpage names used in join click logs.
     */
    private boolean mIsHome;//是否在首页中使用

    public HotRoomAdapter(Context context) {
        this.mContext = context;
    }

    public void setHome(boolean home) {
        mIsHome = home;
    }

    public void notifyData(List<IndexUserEntity> datas) {
        // A null list is ignored; an empty list clears the rows, and the footer disappears as well
        // because getItemCount then returns 0.
        if (datas == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position one past the last entity: with 4 rooms the count is 5 and
        // position 4 is the footer.
        if (position == mDatas.size()) {
            return VIEW_TYPE_MORE;
        }
        return VIEW_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CONTENT) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_index_hot_room, parent, false);
            return new HotRoomItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_loadmore, parent, false);
            return new MoreViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The footer has nothing to bind.
        if (holder instanceof HotRoomItemViewHolder) {
            ((HotRoomItemViewHolder) holder).bind(mDatas.get(i));
        }
    }

    /**
     * Hides the badge when there is no URL; otherwise loads it and, once the final image arrives,
     * sets the view's width to the image's reported width while the layout keeps the height.
     */
    private void setIcon(final SimpleDraweeView view, String icon) {
        if (TextUtils.isEmpty(icon)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(icon)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Without image info the width set by the layout is kept.
                            if (imageInfo == null) {
                                return;
                            }
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.width = imageInfo.getWidth();
                            view.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }

                        @Override
                        public void onRelease(String id) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                    })
                    .build();
            view.setController(controller);
        }
    }

    @Override
    public int getItemCount() {
        // The footer row is added only when there is at least one room.
        if (mDatas != null && mDatas.size() > 0) {
            return mDatas.size() + 1;
        }
        return 0;
    }

    class HotRoomItemViewHolder extends RecyclerView.ViewHolder {
        AvatarView avatarView;
        TextView tvName;
        TextView tvRoomId;
        TextView tvJoin;
        MyImageView ivGender;
        SimpleDraweeView ivPlatformLevel;
        SimpleDraweeView ivRankLevel;
        LinearLayout contentLayout;

        public HotRoomItemViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.hot_room_avatar);
            tvName = view.findViewById(R.id.hot_room_nick);
            tvRoomId = view.findViewById(R.id.hot_room_id);
            tvJoin = view.findViewById(R.id.hot_room_join);
            ivGender = view.findViewById(R.id.hot_room_gender);
            ivPlatformLevel = view.findViewById(R.id.hot_room_platform_level);
            ivRankLevel = view.findViewById(R.id.hot_room_rank_level);
            contentLayout = view.findViewById(R.id.hot_room_content_layout);
        }

        /**
         * A null entity leaves the recycled row showing whatever it held before.
         */
        public void bind(final IndexUserEntity entity) {
            if (entity != null) {
                tvName.setText(entity.nickName);
                avatarView.setAvatar(entity.headImg);
                avatarView.showAvatarStroke();
                if (TextUtils.isEmpty(entity.roomId)) {
                    tvRoomId.setVisibility(View.GONE);
                } else {
                    tvRoomId.setVisibility(View.VISIBLE);
                    tvRoomId.setText(tvRoomId.getContext().getString(R.string.room, entity.roomId));
                }
                tvJoin.setText(entity.buttonText);
                // Reset on every bind because a recycled row may carry a button dimmed by an
                // earlier click.
                tvJoin.setAlpha(1f);
                tvJoin.setEnabled(true);
                // Fires on every bind, including rebinds while scrolling.
                Logger.Companion.sendUbcLog("display", "hotroom_join_display", "index", "2740", entity.roomId);
                // Gender 0 gets the female icon and 1 the male icon; any other value hides the
                // icon but keeps its space.
                if (entity.gender == 0) {
                    ivGender.setVisibility(View.VISIBLE);
                    ivGender.setImageResource(R.drawable.icon_index_female);
                } else if (entity.gender == 1) {
                    ivGender.setVisibility(View.VISIBLE);
                    ivGender.setImageResource(R.drawable.icon_index_male);
                } else {
                    ivGender.setVisibility(View.INVISIBLE);
                }
                setIcon(ivRankLevel, entity.rankLevelPic);
                setIcon(ivPlatformLevel, entity.platformLevelPic);

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SchemeBuilder(entity.cmd).go(view.getContext());
                        Logger.Companion.sendUbcLog("click", "personinfo_clk", "index", "2742");
                    }
                });
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SchemeBuilder(entity.cmd).go(view.getContext());
                        Logger.Companion.sendUbcLog("click", "personinfo_clk", "index", "2742");
                    }
                });
                tvJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SchemeBuilder(entity.joinCmd).go(view.getContext());
                        // For a non-hot room the button is dimmed and disabled after one tap and
                        // stays so until the row is bound again; nothing is logged.
                        if (!entity.isHotRoom) {
                            tvJoin.setAlpha(0.3f);
                            tvJoin.setEnabled(false);
                        } else {
                            String page;
                            String subPage= "";
                            // On the home page the page is index and the subpage is wolf for type
                            // 1 or draw otherwise; elsewhere the page itself is wolf_index or
                            // draw_index and there is no subpage.
                            if (mIsHome) {//在首页中使用
                                page = "index";
                                if (entity.type==1) {//狼人杀
                                    subPage = "wolf";
                                } else {//你画我猜
                                    subPage = "draw";
                                }
                            } else {
                                if (entity.type==1) {//狼人杀
                                    page = "wolf_index";
                                } else {//你画我猜
                                    page = "draw_index";
                                }
                            }
                            List<Pair<String, String>> extParams = new LinkedList<>();
                            // The subpage is added only when set, that is, only on the home page.
                            if (!TextUtils.isEmpty(subPage)) {
                                extParams.add(new Pair<String, String>("subpage", subPage));
                            }
                            // The room id is always sent, even when empty.
                            extParams.add(new Pair<String, String>("gameroom_id", entity.roomId));
                            IndexPageLogger.Companion.sendUbcLog("click", "hotroom_join_clk", page, "2742", extParams);
                        }
                    }
                });

            }
        }
    }

    /**
     * Footer holder with no bound views; its layout alone is shown.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        MoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
