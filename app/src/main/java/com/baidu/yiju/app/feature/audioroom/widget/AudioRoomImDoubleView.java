/*
 * Shows a two-line preview of the room's chat, fed by the shared AudioRoomImManager list. On each
 * update, the view re-reads that list and shows the last two entries. A line is hidden when its
 * entry is missing or empty. Tapping the expand area opens the full panel given through
 * setImPanelView and sends a click log. Set the panel before the user can tap, or the tap only
 * logs.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger;
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomImManager;
import com.facebook.drawee.span.DraweeSpanStringBuilder;

import java.util.LinkedList;

/**
 * Description:消息
 */

public class AudioRoomImDoubleView extends LinearLayout implements AudioRoomImManager.IMessageListener {

    /**
     * Shows the newest two messages: mIMLine1 holds the newest and mIMLine2 the one before it.
     */
    private AudioRoomImManager mMessageManager;
    private ImSpanTextView mIMLine1;
    private ImSpanTextView mIMLine2;
    private FrameLayout mMessageExpand;
    private RelativeLayout mIMLine1Ll;
    private AudioRoomImPanelView mImPanelView;
    public View mRoot;

    public AudioRoomImDoubleView(Context context) {
        super(context);
        initialize(context);
    }

    public AudioRoomImDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AudioRoomImDoubleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Called from every constructor. The layout must be inflated into this view before the
     * findViewById lookups, since all the ids live in audio_room_im_view.
     */
    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.audio_room_im_view, this);
        mMessageExpand = findViewById(R.id.message_expand);
        mMessageManager = AudioRoomImManager.getInstance();
        mIMLine1 = findViewById(R.id.message_line1);
        mIMLine2 = findViewById(R.id.message_line2);
        mIMLine1Ll = findViewById(R.id.ll_message_line1);


        // Opening the full panel also logs a public-screen click with the current room id.
        mMessageExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no panel set, the tap still logs but shows nothing.
                if (mImPanelView != null) {
                    mImPanelView.setVisibility(View.VISIBLE);
                }
                LinkedList<Pair<String, String>> list = new LinkedList<>();
                Pair<String, String> type = new Pair<>("voiceroom_id", RoomEntity.Companion.get().getRoomId());
                list.add(type);
                AudioRoomLogger.INSTANCE.sendLog("click", "publicscreen_clk", "voice_prepare", "2742", list);
            }
        });

        // Registered for the life of the view. Owners must call removeMessageListener, or the
        // manager keeps calling and holding this view.
        mMessageManager.addMessageListener(this);

        // Touches on the text go to CustomLinkMovementMethod. The transparent highlight removes
        // the tint shown on tap.
        mIMLine1.setOnTouchListener(CustomLinkMovementMethod.getInstance());
        mIMLine1.setHighlightColor(Color.TRANSPARENT);

        mIMLine2.setOnTouchListener(CustomLinkMovementMethod.getInstance());
        mIMLine2.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The panel's own setVisibility plays its in-animation when this view makes it VISIBLE.
     */
    public void setImPanelView(AudioRoomImPanelView imPanelView) {
        mImPanelView = imPanelView;
    }

    public void removeMessageListener() {
        mMessageManager.removeMessageListener(this);
    }

    @Override
    public void onMessageUpdate() {
        // The list is read fresh on each update, so only its current tail matters. For example,
        // with size 5, line one shows index 4 and line two shows index 3. With size 1, line one
        // shows index 0 and line two is hidden.
        int size = AudioRoomImManager.getInstance().getMessageList().size();

        if (size >= 1) {
            DraweeSpanStringBuilder line1 = AudioRoomImManager.getInstance().getMessageList().get(size -1).getStringBuilder();
            if(!TextUtils.isEmpty(line1)) {
                // Line one toggles its wrapper layout, while line two toggles the text view
                // itself, so their hide paths differ.
                mIMLine1Ll.setVisibility(VISIBLE);
                mIMLine1.setDraweeSpanStringBuilder(line1);
            } else {
                mIMLine1Ll.setVisibility(GONE);
            }
        } else {
            mIMLine1Ll.setVisibility(GONE);
        }

        // An entry whose builder is empty hides the line rather than leaving a blank row.
        if (size >= 2) {
            DraweeSpanStringBuilder line2 = AudioRoomImManager.getInstance().getMessageList().get(size -2).getStringBuilder();
            if(!TextUtils.isEmpty(line2)) {
                mIMLine2.setDraweeSpanStringBuilder(line2);
                mIMLine2.setVisibility(VISIBLE);
            } else {
                mIMLine2.setVisibility(GONE);
            }
        } else {
            mIMLine2.setVisibility(GONE);
        }

    }
}
