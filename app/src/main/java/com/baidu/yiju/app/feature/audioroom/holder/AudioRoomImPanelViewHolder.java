/*
 * Shows one chat message in a list row by handing the entity's prepared span builder to an
 * ImSpanTextView.
 */
package com.baidu.yiju.app.feature.audioroom.holder;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.entity.AudioRoomMessageEntity;
import com.baidu.yiju.app.feature.audioroom.widget.CustomLinkMovementMethod;
import com.baidu.yiju.app.feature.audioroom.widget.ImSpanTextView;

public class AudioRoomImPanelViewHolder extends RecyclerView.ViewHolder{
    private ImSpanTextView mContent;

    public AudioRoomImPanelViewHolder(View itemView) {
        super(itemView);
        mContent = itemView.findViewById(R.id.content);
        // Lets tappable spans in the text react to touches.
        mContent.setOnTouchListener(CustomLinkMovementMethod.getInstance());
        // A transparent highlight means a tapped span is not visibly highlighted.
        mContent.setHighlightColor(Color.TRANSPARENT);
    }

    public void bind(AudioRoomMessageEntity entity){
        // A null entity leaves the row unchanged, so a recycled row keeps its earlier text.
        if (entity == null){
            return;
        }
        mContent.setDraweeSpanStringBuilder(entity.getStringBuilder());
    }
}
