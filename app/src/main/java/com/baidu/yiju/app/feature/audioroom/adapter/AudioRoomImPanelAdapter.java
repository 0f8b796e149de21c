/*
 * Feeds a RecyclerView with audio-room message entities. Each row is inflated from
 * audio_room_message_item and filled by the holder's bind. The adapter keeps the caller's list
 * object, and setList swaps it for another and redraws every row.
 */
package com.baidu.yiju.app.feature.audioroom.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.entity.AudioRoomMessageEntity;
import com.baidu.yiju.app.feature.audioroom.holder.AudioRoomImPanelViewHolder;

import java.util.List;

/**
 * im 消息流
 */
public class AudioRoomImPanelAdapter extends RecyclerView.Adapter<AudioRoomImPanelViewHolder> {

    /**
     * Holds the caller's list reference. Later edits the caller makes to it show only after a
     * notify call.
     */
    private List<AudioRoomMessageEntity> mList;

    public AudioRoomImPanelAdapter(List<AudioRoomMessageEntity> list) {
        this.mList = list;
    }

    @NonNull
    @Override
    public AudioRoomImPanelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioRoomImPanelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_room_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AudioRoomImPanelViewHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the backing list and forces a full rebind, since the adapter does not work out
     * which rows differ.
     */
    public void setList(List<AudioRoomMessageEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
