/*
 * Shows one game-room record: the game icon and name, descriptions, time, an optional win/lose
 * flag, a nested player list, an add-all-friends button and a vertical time line sized to the
 * list. createModel parses a JSONObject into a MeetEntity held by MeetContentModel, and
 * MeetContentHolder.bind renders it, building a fresh MeetRoomFriendAdapter for the players each
 * time. The factory-wide mTag, set through setTag, is read by every holder: it decides whether the
 * win flag shows, is passed to the adapter, and turns off click logging when it is 1. For type-1
 * rooms with at least four players, the list starts collapsed to four entries, with show-all and
 * hide toggles.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.adapter.MeetRoomFriendAdapter;
import com.baidu.yiju.app.feature.news.entity.MeetEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.DataUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeetContentFactory extends FeedTemplateFactory {
    /**
     * This defaults to 0. bind and the click handler read it when they run, so a setTag after
     * binding changes logging at once but changes the flag and adapter only on the next bind.
     */
    private int mTag;

    @Override
    public FeedModel createModel(Object data) throws Exception {
        // The data must be a JSONObject, or the cast throws.
        MeetContentModel model = new MeetContentModel();
        model.loadFromJson((JSONObject) data);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {

        MeetContentHolder meetEndHolder = new MeetContentHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_content, parent, false));
        return meetEndHolder;
    }

    private class MeetContentModel extends FeedModel {
        private MeetEntity mEntity;

        public MeetContentModel() {
            super(2);
        }

        public void loadFromJson(JSONObject obj) {
            mEntity = MeetEntity.parseData(obj);
        }
    }

    public void setTag(int tag) {
        this.mTag = tag;
    }

    private class MeetContentHolder extends FeedViewHolder {
        /**
         * 游戏图标
         */
        SimpleDraweeView roomIcon;

        /**
         * 游戏名称
         */
        TextView meetRoomNameTextView;
        /**
         * 游戏人数
         */
        TextView roomPeopleNumTextView;
        /**
         * 房间描述
         */
        TextView roomNumTextView;
        /**
         * 全部加好友按钮
         */
        Button addAllFriendBtn;
        /**
         * 时间
         */
        TextView roomTimeTextView;
        View timeLineView;
        RecyclerView meetRoomFriendsRecycler;
        LinearLayout roomShowLayout; // 展示全部好友
        LinearLayout roomHideLayout;
        // 胜利标志
        ImageView flag_record_win;

        public MeetContentHolder(View itemView) {
            super(itemView);
            roomIcon = (SimpleDraweeView) itemView.findViewById(R.id.img_meet_room_icon);
            meetRoomNameTextView = (TextView) itemView.findViewById(R.id.text_meet_room_name);
            roomPeopleNumTextView = (TextView) itemView.findViewById(R.id.text_meet_room_people_num);
            roomNumTextView = (TextView) itemView.findViewById(R.id.text_meet_room_num);
            addAllFriendBtn = (Button) itemView.findViewById(R.id.btn_meet_add_all_friend);
            roomTimeTextView = (TextView) itemView.findViewById(R.id.text_meet_room_time);
            timeLineView = itemView.findViewById(R.id.view_meet_time_line);
            meetRoomFriendsRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_meet_room_friends);
            // The layout manager is set once per holder, while bind replaces the adapter every
            // time.
            meetRoomFriendsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            roomShowLayout = (LinearLayout) itemView.findViewById(R.id.ll_meet_room_show);
            roomHideLayout = (LinearLayout) itemView.findViewById(R.id.ll_meet_room_hide);
            flag_record_win = (ImageView) itemView.findViewById(R.id.flag_record_win);
        }

        @Override
        public void bind(FeedModel model) {
            MeetContentModel entityModel = (MeetContentModel) model;
            final MeetEntity entity = entityModel.mEntity;
            if (entity == null) {
                return;
            }
            meetRoomNameTextView.setText(entity.game_name);

            setIcon(roomIcon, entity.game_icon);
            roomNumTextView.setText(entity.room_desc);
            roomPeopleNumTextView.setText(entity.player_desc);

            roomTimeTextView
                    .setText(DataUtils.parseTimeFormat(new Long(entity.time), "HH:mm"));
            // The flag shows only when mTag is 1, but its image is still chosen from is_win.
            flag_record_win.setVisibility(mTag == 1 ? View.VISIBLE : View.GONE);
            flag_record_win.setImageResource(entity.is_win == 1 ? R.drawable.icon_record_win : R.drawable.icon_record_lose);
            // The button starts hidden and shows at the first player who is neither self nor
            // friend. Example: [self, friend, stranger] shows it at index 2. Alpha and enabled
            // state are reset there because an earlier click on a recycled holder may have left
            // them at 0.3 and disabled.
            addAllFriendBtn.setVisibility(View.INVISIBLE);
            if (entity.player_list != null && entity.player_list.size() > 0) {
                for (int i = 0; i < entity.player_list.size(); i++) {
                    if (entity.player_list.get(i).is_self != 1 && entity.player_list.get(i).is_friend != 1) {
                        addAllFriendBtn.setVisibility(View.VISIBLE);
                        addAllFriendBtn.setAlpha(1.0f);
                        addAllFriendBtn.setEnabled(true);
                        break;
                    }
                }
            }
            // A new adapter for each bind gives each record its own player data and add-all state.
            final MeetRoomFriendAdapter meetRoomFriendAdapter = new MeetRoomFriendAdapter(mTag);
            meetRoomFriendsRecycler.setAdapter(meetRoomFriendAdapter);
            addAllFriendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is dimmed and disabled before the request, so repeated taps send
                    // nothing more until the next bind resets it.
                    addAllFriendBtn.setEnabled(false);
                    addAllFriendBtn.setAlpha(0.3f);
                    meetRoomFriendAdapter.isAddAllFriend(true);
                    if (mTag != 1) {
                        Logger.Companion.sendNewsUbcLog("click",
                                "quickadd_clk", "playtogether", "2742", "");
                    }
                    // With no players, the button stays disabled and no request is sent.
                    if (entity.player_list == null || entity.player_list.size() == 0) {
                        return;
                    }
                    // This joins the ext of every player, self and friends included. Example: "a",
                    // "b" and "c" give "a,b,c".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < entity.player_list.size(); i++) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(entity.player_list.get(i).ext);
                    }
                    // The toast appears before any result. Both callbacks are empty, so the button
                    // stays disabled whether the request succeeds or fails.
                    MToast.showToastMessage(R.string.add_friend_request);
                    FriendsManager.addAllFriend(sb.toString(), new FriendsManager.OnAddAllFriendListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }
            });

            // One list instance is shared by the adapter and both toggle handlers, which clear and
            // refill it before calling setDatas.
            final List playerList = new ArrayList<>();
            // Collapsing needs type 1 and four or more players. With exactly four, the collapsed
            // and expanded lists are the same.
            if (entity.player_list != null && entity.player_list.size() >= 4 && entity.type == 1) {
                roomShowLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 4; i++) {
                    playerList.add(entity.player_list.get(i));
                }
                roomShowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomShowLayout.setVisibility(View.GONE);
                        roomHideLayout.setVisibility(View.VISIBLE);
                        playerList.clear();
                        playerList.addAll(entity.player_list);
                        meetRoomFriendAdapter.setDatas(playerList);
                        // The expanded line is (count + 2) × 50dp. Example: 6 players give 8 ×
                        // 50dp = 400dp.
                        int timeLineHeight = (meetRoomFriendAdapter.getItemCount() + 2) * UIUtils.dip2px(50, meetRoomFriendsRecycler.getContext());
                        int timeLineWidth = UIUtils.dip2px(1, meetRoomFriendsRecycler.getContext());
                        LinearLayout.LayoutParams lines = new LinearLayout.LayoutParams(timeLineWidth, timeLineHeight);
                        lines.gravity = Gravity.CENTER_HORIZONTAL;
                        lines.topMargin = UIUtils.dip2px(8, meetRoomFriendsRecycler.getContext());
                        timeLineView.setLayoutParams(lines);
                    }
                });
                roomHideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomShowLayout.setVisibility(View.VISIBLE);
                        roomHideLayout.setVisibility(View.GONE);
                        playerList.clear();
                        for (int i = 0; i < 4; i++) {
                            playerList.add(entity.player_list.get(i));
                        }
                        meetRoomFriendAdapter.setDatas(playerList);
                        // The collapsed line is (4 + 1) × 50dp = 250dp, matching the initial
                        // collapsed height set at the end of bind.
                        int timeLineHeight = (meetRoomFriendAdapter.getItemCount() + 1) * UIUtils.dip2px(50, meetRoomFriendsRecycler.getContext());
                        int timeLineWidth = UIUtils.dip2px(1, meetRoomFriendsRecycler.getContext());
                        LinearLayout.LayoutParams lines = new LinearLayout.LayoutParams(timeLineWidth, timeLineHeight);
                        lines.gravity = Gravity.CENTER_HORIZONTAL;
                        lines.topMargin = UIUtils.dip2px(8, meetRoomFriendsRecycler.getContext());
                        timeLineView.setLayoutParams(lines);
                    }
                });
            } else {
                // Otherwise every player is listed, or none if the list is null, and no toggle
                // shows.
                roomShowLayout.setVisibility(View.GONE);
                if (entity.player_list != null) {
                    playerList.addAll(entity.player_list);
                }
            }
            meetRoomFriendAdapter.setDatas(playerList);
            // Each bind starts with the hide toggle gone, so a recycled holder never stays
            // expanded.
            roomHideLayout.setVisibility(View.GONE);
            // Despite its name, this holds the adapter's item count, not a height.
            int mBackGroudHeight = meetRoomFriendAdapter.getItemCount();
            // The height is (items + 1) × 50dp, dropping to items × 50dp below four players.
            // Examples: 3 players give 150dp; 5 players in a type-1 room give 4 items and 250dp; 5
            // players in another room type give 5 items and 300dp.
            int timeLineHeight = (mBackGroudHeight + 1) * UIUtils.dip2px(50, meetRoomFriendsRecycler.getContext());
            int timeLineWidth = UIUtils.dip2px(1, meetRoomFriendsRecycler.getContext());
            LinearLayout.LayoutParams lines = new LinearLayout.LayoutParams(timeLineWidth, timeLineHeight);
            if (entity.player_list == null || entity.player_list.size() < 4) {
                timeLineHeight = mBackGroudHeight * UIUtils.dip2px(50, meetRoomFriendsRecycler.getContext());
                lines = new LinearLayout.LayoutParams(timeLineWidth, timeLineHeight);
            }
            lines.gravity = Gravity.CENTER_HORIZONTAL;
            lines.topMargin = UIUtils.dip2px(8, meetRoomFriendsRecycler.getContext());
            timeLineView.setLayoutParams(lines);
            //是否显示时间线
            if (entity.show_line) {
                timeLineView.setVisibility(View.VISIBLE);
            } else {
                timeLineView.setVisibility(View.GONE);
            }
        }

        /**
         * An empty url clears the image shown before. Fresco starts animated images as soon as they
         * load.
         */
        private void setIcon(SimpleDraweeView draweeView, String url) {
            // TextUtils.isEmpty treats null as empty too, so a null url takes the clearing branch.
            if (!TextUtils.isEmpty(url)) {
                draweeView.setVisibility(View.VISIBLE);

                draweeView.setController(Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true).setUri(url).build());
            } else {
                draweeView.setController(null);
            }
        }
    }
}
