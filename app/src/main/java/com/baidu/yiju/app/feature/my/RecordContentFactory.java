/*
 * Builds feed models from record JSON and binds each one to a row showing the game, room, time, a
 * win or lose flag and a nested list of players. createModel wraps each JSON object in a
 * RecordContentModel that holds the parsed RecordEntity. createViewHolder inflates the row, and
 * its holder looks up the views once. bind then fills those views from the entity on every bind.
 * Each bind creates a fresh RecordRoomFriendAdapter for the nested list and wires the add-all
 * button and the show/hide toggle. Both controls act through that adapter and read the entity's
 * player_list when clicked.
 */
package com.baidu.yiju.app.feature.my;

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
import com.baidu.yiju.app.feature.my.model.RecordEntity;
import com.baidu.yiju.app.feature.my.model.RecordPlayerEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Turns record JSON into models and binds them to item_record_content rows.
 */
public class RecordContentFactory extends FeedTemplateFactory {
    @Override
    public FeedModel createModel(Object o) throws Exception {
        RecordContentModel model = new RecordContentModel();
        // o must be a JSONObject. Any other type throws ClassCastException through createModel.
        model.loadFromJson((JSONObject) o);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false, so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        return new RecordContentHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_record_content, viewGroup, false));
    }

    /**
     * 记录Model
     */
    private class RecordContentModel extends FeedModel {

        /**
         * Set only by loadFromJson. It is read directly by the holder, since both are inner
         * classes of this factory.
         */
        private RecordEntity mEntity;

        public RecordContentModel() {
            super(2);
        }

        public void loadFromJson(JSONObject jsonObject) {
            // mEntity may be null. bind then returns before touching any view.
            mEntity = RecordEntity.parseData(jsonObject);
        }
    }


    /**
     * 记录ViewHolder
     */
    private class RecordContentHolder extends FeedViewHolder {

        ImageView roomIcon;

        TextView meetRoomNameTextView;

        TextView roomPeopleNumTextView;

        TextView roomTimeTextView;

        TextView roomNumTextView;

        View timeLineView;

        RecyclerView meetRoomFriendsRecycler;

        LinearLayout roomShowLayout;

        LinearLayout roomHideLayout;

        ImageView flag_record_win;

        Button addAllFriendBtn;


        /**
         * All view lookups happen once per created holder. bind only sets values, so recycled
         * holders reuse these references.
         */
        public RecordContentHolder(View itemView) {
            super(itemView);
            roomIcon = itemView.findViewById(R.id.img_meet_room_icon);
            meetRoomNameTextView = itemView.findViewById(R.id.text_meet_room_name);
            roomPeopleNumTextView = itemView.findViewById(R.id.text_meet_room_people_num);
            roomNumTextView = itemView.findViewById(R.id.text_meet_room_num);
            addAllFriendBtn = itemView.findViewById(R.id.btn_meet_add_all_friend);
            roomTimeTextView = itemView.findViewById(R.id.text_meet_room_time);

            timeLineView = itemView.findViewById(R.id.view_meet_time_line);
            meetRoomFriendsRecycler = itemView.findViewById(R.id.recycler_meet_room_friends);
            // The nested list needs a layout manager before it can lay out player rows. It is set
            // once here because holders are recycled across binds.
            meetRoomFriendsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            roomShowLayout = itemView.findViewById(R.id.ll_meet_room_show);
            roomHideLayout = itemView.findViewById(R.id.ll_meet_room_hide);
            flag_record_win = itemView.findViewById(R.id.flag_record_win);
        }

        @Override
        public void bind(FeedModel feedModel) {
            // The cast requires the model to come from this factory's createModel. Any other
            // FeedModel type throws ClassCastException.
            RecordContentModel model = (RecordContentModel) feedModel;
            final RecordEntity entity = model.mEntity;
            if(entity == null){
                return;
            }
            meetRoomNameTextView.setText(entity.game_name);
            roomNumTextView.setText(entity.room_desc);
            roomPeopleNumTextView.setText(entity.player_desc);
            // Only the time of day is shown, using the pattern HH:mm.
            roomTimeTextView.setText(DataUtils.parseTimeFormat(new Long(entity.time), "HH:mm"));

            // is_win 1 shows the win icon. Any other value shows the lose icon.
            flag_record_win.setImageResource(entity.is_win == 1 ? R.drawable.icon_record_win : R.drawable.icon_record_lose);
            // Hidden but keeps its space. It is shown only if some player is neither self nor a
            // friend, e.g. self, friend, stranger makes it visible.
            addAllFriendBtn.setVisibility(View.INVISIBLE);
            // A click dims the button to 0.3. Without this reset, a recycled row would stay dimmed
            // when it shows a different record.
            addAllFriendBtn.setAlpha(1f);
            if (entity.player_list != null && entity.player_list.size() > 0) {
                for (int i = 0; i < entity.player_list.size(); i++) {
                    if (entity.player_list.get(i).is_self != 1 && entity.player_list.get(i).is_friend != 1) {
                        addAllFriendBtn.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            // A new adapter on each bind, so the listeners and playerList all refer to this
            // entity.
            final RecordRoomFriendAdapter meetRoomFriendAdapter = new RecordRoomFriendAdapter();
            meetRoomFriendsRecycler.setAdapter(meetRoomFriendAdapter);

            addAllFriendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 请求接口
                    addAllFriendBtn.setAlpha(0.3f);
                    // Switching the adapter to add-all mode rebinds every player row right away.
                    // Players who are neither self nor a friend then get type -100 on their
                    // add-friend control.
                    meetRoomFriendAdapter.isAddAllFriend(true);
                    // With a null or empty player_list, no toast is shown and no request is sent.
                    // The button is still dimmed and the adapter is still in add-all mode.
                    if (entity.player_list != null && entity.player_list.size() != 0) {
                        // Joins every player's ext, self and existing friends included, e.g. a, b,
                        // c gives "a,b,c".
                        StringBuilder keys = new StringBuilder();
                        for (int i = 0; i < entity.player_list.size(); i++) {
                            if (i != 0) {
                                keys.append(",");
                            }
                            keys.append(entity.player_list.get(i).ext);
                        }
                        // The toast is shown before the request is made, whatever the request's
                        // outcome.
                        MToast.showToastMessage(R.string.add_friend_request);
                        FriendsManager.addAllFriend(keys.toString(), new FriendsManager.OnAddAllFriendListener() {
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

            // A new list is made on each bind and captured by both toggle listeners, so each
            // listener works on this row's players only.
            final List<RecordPlayerEntity> playerList = new ArrayList<>();

            // With four or more players, only the first four show, plus a show/hide toggle. With
            // exactly four, expanding adds no rows. With fewer, all show and the toggle is gone.
            roomHideLayout.setVisibility(View.GONE);
            if (entity.player_list != null && entity.player_list.size() >= 4) {
                roomShowLayout.setVisibility(View.VISIBLE);
                // Copies indices 0 to 3. For example, six players show the first four until the
                // row is expanded.
                for (int i = 0; i < 4; i++) {
                    playerList.add(entity.player_list.get(i));
                }
                roomShowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomShowLayout.setVisibility(View.GONE);
                        roomHideLayout.setVisibility(View.VISIBLE);
                        // playerList is reused. setDatas copies it into the adapter's own list.
                        playerList.clear();
                        playerList.addAll(entity.player_list);
                        meetRoomFriendAdapter.setDatas(playerList);
                    }
                });
                roomHideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomShowLayout.setVisibility(View.VISIBLE);
                        roomHideLayout.setVisibility(View.GONE);
                        playerList.clear();
                        // Collapsing rebuilds the same first four. player_list is read at click
                        // time, so it must still hold at least four entries then.
                        for (int i = 0; i < 4; i++) {
                            playerList.add(entity.player_list.get(i));
                        }
                        meetRoomFriendAdapter.setDatas(playerList);
                    }
                });
            } else {
                roomShowLayout.setVisibility(View.GONE);
                // A null player_list leaves the list empty.
                if (entity.player_list != null) {
                    playerList.addAll(entity.player_list);
                }
            }
            // For four or more players this hands over the four-entry list. Otherwise it hands
            // over the whole player_list, or an empty list when player_list is null.
            meetRoomFriendAdapter.setDatas(playerList);
        }
    }

}
