/*
 * Builds the feed row for one meet record: createModel wraps the JSON in a MeetEntity, and
 * MeetTabGameContentHolder.bind writes the game name, icon, room and player text, "HH:mm" time, a
 * list of players and a vertical timeline into the row. bind decides whether the "add all" button
 * appears, and its click handler sends the ext of every player as one comma-separated string to
 * FriendsManager.addAllFriend. For type 1 entries with four or more players, only the first four
 * are listed, and the show and hide layouts switch between that short list and the full one. The
 * list of players and the adapter are shared with the click listeners, which change them after
 * bind has returned. The timeline's height follows the number of rows the adapter reports.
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
import com.baidu.yiju.app.feature.news.entity.MeetPlayerEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.app.feature.news.template.MeetTabStyle;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.DataUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * createModel casts rawData to JSONObject, so any other input throws ClassCastException, which
 * leaves through the throws clause.
 */
public class MeetTabFactory extends FeedTemplateFactory{
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new MeetTabGameContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_content,parent,false));
    }

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        MeetTabGameContentModel mMeetTabGameContentModel = new MeetTabGameContentModel();
        mMeetTabGameContentModel.loadFromJson((JSONObject) rawData);
        return mMeetTabGameContentModel;
    }

    /**
     * The MeetTabStyle.ITEM_MEET_TAB_GAME_CONTENT view type links this model to the holder created
     * by createViewHolder.
     */
    private class MeetTabGameContentModel extends FeedModel{
        private MeetEntity mEntity;

        public MeetTabGameContentModel() {
            super(MeetTabStyle.ITEM_MEET_TAB_GAME_CONTENT);
        }

        public void loadFromJson(JSONObject jsonObject){
            mEntity = MeetEntity.parseData(jsonObject);
        }
    }

    /**
     * The views are looked up once in the constructor. Because a holder is reused for other rows,
     * bind resets each visibility and listener it uses.
     */
    private class MeetTabGameContentHolder extends FeedViewHolder{
        SimpleDraweeView roomIcon;
        TextView meetRoomNameTextView;
        TextView roomPeopleNumTextView;
        TextView roomNumTextView;
        RecyclerView meetRoomFriendsRecycler;
        TextView roomTimeTextView;
        Button addAllFriendBtn;
        View timeLineView;
        LinearLayout roomShowLayout;
        LinearLayout roomHideLayout;
        ImageView flagrecordwin;
        TextView meetGameDateView;

        public MeetTabGameContentHolder(View itemView) {
            super(itemView);
            roomIcon = (SimpleDraweeView) itemView.findViewById(R.id.img_meet_room_icon);
            meetRoomNameTextView = (TextView) itemView.findViewById(R.id.text_meet_room_name);
            roomPeopleNumTextView = (TextView) itemView.findViewById(R.id.text_meet_room_people_num);
            roomNumTextView = (TextView) itemView.findViewById(R.id.text_meet_room_num);
            addAllFriendBtn = (Button) itemView.findViewById(R.id.btn_meet_add_all_friend);
            roomTimeTextView = (TextView) itemView.findViewById(R.id.text_meet_room_time);
            timeLineView = itemView.findViewById(R.id.view_meet_time_line);
            meetRoomFriendsRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_meet_room_friends);
            // A default LinearLayoutManager stacks the friend rows vertically.
            meetRoomFriendsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            roomShowLayout = (LinearLayout) itemView.findViewById(R.id.ll_meet_room_show);
            roomHideLayout = (LinearLayout) itemView.findViewById(R.id.ll_meet_room_hide);
            flagrecordwin = (ImageView) itemView.findViewById(R.id.flag_record_win);
            meetGameDateView = (TextView) itemView.findViewById(R.id.tv_meet_game_date);
        }

        @Override
        public void bind(FeedModel feedModel) {
            // The cast assumes the model came from this factory's createModel. When the entity is
            // null, nothing is reset, so the row keeps whatever the previous bind left.
            final MeetEntity entity = ((MeetTabGameContentModel)feedModel).mEntity;
            if (entity != null){
                // The date text is still filled in, but the view stays hidden.
                meetGameDateView.setVisibility(View.GONE);
                meetGameDateView.setText(DataUtils.convertTimeToDataFormat(entity.time));
                meetRoomNameTextView.setText(entity.game_name);
                // setIcon clears the image on an empty URL, leaving the view's visibility as it
                // was.
                setIcon(roomIcon, entity.game_icon);
                roomNumTextView.setText(entity.room_desc);
                roomPeopleNumTextView.setText(entity.player_desc);
                roomTimeTextView.setText(DataUtils.parseTimeFormat(new Long(entity.time), "HH:mm"));
                // Resetting before the loop means a recycled row never carries over a visible
                // button. INVISIBLE keeps the button's space in the layout.
                flagrecordwin.setVisibility(View.GONE);
                addAllFriendBtn.setVisibility(View.INVISIBLE);
                // Show the "add all" button only if some player is neither self nor already a friend
                if (entity.player_list != null && entity.player_list.size() > 0){
                    for (int i = 0;i<entity.player_list.size();i++){
                        if (entity.player_list.get(i).is_self == 1 || entity.player_list.get(i).is_friend == 1){
                            continue;
                        }
                        addAllFriendBtn.setVisibility(View.VISIBLE);
                        addAllFriendBtn.setAlpha(1.0f);
                        addAllFriendBtn.setEnabled(true);
                        break;
                    }
                }
                // Each bind creates a new adapter, so the added-all state set by an earlier click
                // stays with the old adapter and does not reach this row.
                final MeetRoomFriendAdapter meetRoomFriendAdapter = new MeetRoomFriendAdapter(3);
                meetRoomFriendsRecycler.setAdapter(meetRoomFriendAdapter);
                addAllFriendBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button is disabled and dimmed before the request is built,
                                // so a second tap cannot send it again. The adapter is also told
                                // that all players were added.
                                addAllFriendBtn.setEnabled(false);
                                addAllFriendBtn.setAlpha(0.3f);
                                meetRoomFriendAdapter.isAddAllFriend(true);
                                Logger.Companion.sendNewsUbcLog("click","msg_quickadd_clk","message","2742","meet");
                                // With no players, the button stays disabled and no request is
                                // sent.
                                if (entity.player_list == null || entity.player_list.size() == 0) {
                                    return;
                                }
                                // For players with ext "a", "b" and "c" this builds "a,b,c". It
                                // joins every player in the list, including self and existing
                                // friends.
                                StringBuilder uid = new StringBuilder();
                                for (int index = 0; index < entity.player_list.size(); index++) {
                                    if (index != 0) {
                                        uid.append(",");
                                    }
                                    uid.append(entity.player_list.get(index).ext);
                                }
                                // The toast appears before the request finishes. Both callbacks
                                // are empty, so success or failure leaves the row unchanged.
                                MToast.showToastMessage(R.string.add_friend_request);
                                FriendsManager.addAllFriend(uid.toString(), new FriendsManager.OnAddAllFriendListener() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                            }
                        });
                // Both click listeners capture this list. They clear it, refill it and pass it
                // back to the adapter.
                final List<MeetPlayerEntity> playerList = new ArrayList<>();
                // Expand and collapse are offered only for type 1 with at least four players.
                // Indices 0 to 3 are then guaranteed to exist for both the copy here and the
                // collapse handler.
                if (entity.player_list != null && entity.player_list.size() >= 4 && entity.type == 1) {
                    roomShowLayout.setVisibility(View.VISIBLE);
                    for(int i = 0 ;i < 4;i++){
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
                            // When expanded, the timeline spans the adapter's item count plus two
                            // rows of 50dp. If the adapter reports 6 items, that is 8 × 50dp, or
                            // 400dp, 1dp wide, with an 8dp top margin.
                            int timeLineViewHeight = (meetRoomFriendAdapter.getItemCount() + 2) * UIUtils.dip2px(50,meetRoomFriendsRecycler.getContext());
                            int timeLineViewWidth = UIUtils.dip2px(1,meetRoomFriendsRecycler.getContext());
                            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(timeLineViewWidth, timeLineViewHeight);
                            LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            LayoutParams.topMargin = UIUtils.dip2px(8,meetRoomFriendsRecycler.getContext());
                            timeLineView.setLayoutParams(LayoutParams);
                        }
                    });
                    roomHideLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            roomShowLayout.setVisibility(View.VISIBLE);
                            roomHideLayout.setVisibility(View.GONE);
                            playerList.clear();
                            for(int i = 0 ;i < 4;i++){
                                playerList.add(entity.player_list.get(i));
                            }
                            meetRoomFriendAdapter.setDatas(playerList);
                            // When collapsed, the line spans the item count plus one row. With
                            // four rows that is 5 × 50dp, or 250dp, the same height the initial
                            // bind gives.
                            int timeLineViewHeight = (meetRoomFriendAdapter.getItemCount() + 1) * UIUtils.dip2px(50,meetRoomFriendsRecycler.getContext());
                            int timeLineViewWidth = UIUtils.dip2px(1,meetRoomFriendsRecycler.getContext());
                            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(timeLineViewWidth, timeLineViewHeight);
                            LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            LayoutParams.topMargin = UIUtils.dip2px(8,meetRoomFriendsRecycler.getContext());
                            timeLineView.setLayoutParams(LayoutParams);
                        }
                    });
                }else{
                    roomShowLayout.setVisibility(View.GONE);
                    playerList.addAll(entity.player_list);
                }
                // The adapter keeps this same list object, which the listeners later change before
                // calling setDatas again.
                meetRoomFriendAdapter.setDatas(playerList);
                // The hide layout is always reset to GONE, so each bind starts collapsed even if a
                // reused row was expanded.
                roomHideLayout.setVisibility(View.GONE);
                if(addAllFriendBtn.getVisibility() == View.VISIBLE){
                    Logger.Companion.sendNewsUbcLog("display","msg_quickadd_display","message","2740","meet");
                }
                // Despite its name, timeLineViewHeight holds the adapter's row count, not pixels.
                int timeLineViewHeight = meetRoomFriendAdapter.getItemCount();
                int timeLineViewShowHeight = (timeLineViewHeight + 1) * UIUtils.dip2px(50,meetRoomFriendsRecycler.getContext());
                int timeLineViewHideHeight = timeLineViewHeight * UIUtils.dip2px(50,meetRoomFriendsRecycler.getContext());
                int timeLineViewHeights = timeLineViewHeight;
                // The choice uses the raw player count, not type. Three players give 3 × 50dp =
                // 150dp. Four or more give (count + 1) × 50dp, even for a type other than 1 where
                // every player is listed.
                if(entity.player_list.size() < 4){
                    timeLineViewHeights = timeLineViewHideHeight;
                }else{
                    timeLineViewHeights = timeLineViewShowHeight;
                }
                int timeLineViewWidth = UIUtils.dip2px(1,meetRoomFriendsRecycler.getContext());
                LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(timeLineViewWidth, timeLineViewHeights);
                LayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                LayoutParams.topMargin = UIUtils.dip2px(8,meetRoomFriendsRecycler.getContext());
                timeLineView.setLayoutParams(LayoutParams);
                // show_line decides visibility on its own. The height above is applied even when
                // the line is hidden.
                if (entity.show_line){
                    timeLineView.setVisibility(View.VISIBLE);
                }else{
                    timeLineView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A null or empty URL clears the image. Otherwise the view is made visible and animated
         * images play automatically.
         */
        private void setIcon(SimpleDraweeView view, String url) {
            if (TextUtils.isEmpty(url)) {
                view.setController(null);
                return;
            }
            view.setVisibility(View.VISIBLE);
            DraweeController draweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(url)
                            .build();
            view.setController(draweeController);
        }
    }
}
