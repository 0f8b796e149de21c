/*
 * Lists selectable room modes inside GameChooseDialog. When ApiConstant.isOutsource() is true, one
 * extra custom tile is appended after them. Tapping a regular tile asks AudioRoomDataManager to
 * switch the room mode and dismisses the dialog at once. Tapping the custom tile opens a text
 * input, sends the text as game_id to audioroom/setgame, and dismisses the dialog only when errno
 * is 0. getItemCount and onBindViewHolder agree on this: any position past mDatas is bound to a
 * new CustomGameChooseEntity.
 */
package com.baidu.yiju.app.feature.audioroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.config.ApiConstant;
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomModeEntity;
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener;
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager;
import com.baidu.yiju.app.feature.audioroom.widget.GameChooseDialog;
import com.baidu.yiju.app.feature.audioroom.widget.TextInputDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * title： 游戏选择适配器.
 */
public class GameChooseAdapter extends RecyclerView.Adapter<GameChooseAdapter.GameChooseItemViewHolder> {

    private Context mContext;
    /**
     * notifyData copies the entries into this list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private List<RoomModeEntity> mDatas = new ArrayList<>();
    private GameChooseDialog mDialog;

    public GameChooseAdapter(Context context, GameChooseDialog dialog) {
        mContext = context;
        mDialog = dialog;
    }

    /**
     * A null list is ignored and the current items are kept. Otherwise the contents are replaced
     * and every row is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyData(List<RoomModeEntity> data, RecyclerView recyclerView) {
        if (data == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GameChooseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_game_choose, parent, false);
        return new GameChooseItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameChooseItemViewHolder holder, int position) {
        RoomModeEntity entity = null;
        // Such a position exists only because of the extra slot from getItemCount. For example,
        // with 3 modes in outsource mode there are 4 items, and position 3 becomes the custom
        // tile.
        if (position < mDatas.size()) {
            entity = mDatas.get(position);
        } else {
            entity = new CustomGameChooseEntity();
        }
        // This can only be reached when mDatas itself holds a null element.
        if (entity == null) {
            return;
        }
        holder.icon.setImageURI(entity.icon);
        holder.name.setText(entity.text);
        holder.selectCover.setVisibility(entity.isSelected ? View.VISIBLE : View.GONE);
        // Effectively final copy that the click listener captures.
        RoomModeEntity currentRoomModeEntity = entity;
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mode that is already selected sends no request and leaves the dialog
                // open.
                if (currentRoomModeEntity.isSelected) {
                    // 已经选中相同的模式
                    return;
                }
                if (ApiConstant.isOutsource() && currentRoomModeEntity instanceof CustomGameChooseEntity) {
                    TextInputDialog.from(mContext).onTextInput(new OnTextInputListener() {

                        @Override
                        public void onTextInput(String text) {
                            MVideoClient.getInstance().call(new MVideoRequest() {
                                @Override
                                public List<Pair<String, String>> getParameters() {
                                    List<Pair<String, String>> parameters = new ArrayList<>();
                                    // The request carries the current room id, the typed text as
                                    // game_id, and is_local set to "1".
                                    parameters.add(Pair.create("room_id", RoomEntity.Companion.get().getRoomId()));
                                    parameters.add(Pair.create("game_id", text));
                                    parameters.add(Pair.create("is_local", "1"));
                                    return parameters;
                                }

                                @Override
                                public String getApiName() {
                                    return "audioroom/setgame";
                                }
                            }, new MVideoCallback() {
                                @Override
                                public void onResponse(JSONObject json) {
                                    try {
                                        // A nonzero errno is turned into a failure, so server
                                        // errors and JSON parse errors both end up in the same
                                        // toast.
                                        if (json.getInt("errno") != 0) {
                                            onFailure(new RuntimeException(json.getString("errmsg")));
                                        } else {
                                            // The chooser closes only on success, so after a
                                            // failure the user can try again.
                                            if (mDialog != null) {
                                                mDialog.dismiss();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        onFailure(e);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    MToast.showToastMessage(e.getMessage());
                                }
                            });

                        }
                    }).sendText("确定").show();
                    // Returning here keeps the custom tile out of the setRoomMode path below.
                    return;
                }
                String roomId = RoomEntity.Companion.get().getRoomId();
                // Success needs no handling here. Only a failure message is shown to the user.
                AudioRoomDataManager.INSTANCE.setRoomMode(roomId, currentRoomModeEntity, new IDataListener() {
                    @Override
                    public void onFailed(String msg) {
                        MToast.showToastMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object result) {
                    }
                });
                // The dialog is dismissed right away, without waiting for the asynchronous
                // setRoomMode result.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Adds one slot for the custom tile in outsource mode, so the count is the number of modes
        // plus 0 or 1.
        int extraCount = 0;
        if (ApiConstant.isOutsource()) {
            extraCount += 1;
        }
        return mDatas != null ? mDatas.size() + extraCount : extraCount;
    }

    static class GameChooseItemViewHolder extends RecyclerView.ViewHolder {
        public View mContentView;
        SimpleDraweeView icon;
        TextView name;
        FrameLayout selectCover;

        public GameChooseItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentView = itemView;
            icon = itemView.findViewById(R.id.game_choose_icon);
            selectCover = itemView.findViewById(R.id.game_select_cover);
            name = itemView.findViewById(R.id.game_choose_name);
        }
    }


    /**
     * Entity behind the custom tile, with a fixed icon and label. Because isSelected is false, the
     * click handler's early return never blocks it.
     */
    private static class CustomGameChooseEntity extends RoomModeEntity {

        public CustomGameChooseEntity() {
            icon = "http://img.example/img/0/512_512/custom_game_icon.png";
            text = "自定义";
            isSelected = false;
        }
    }
}
