/*
 * Shows the audio room's chat messages in a bottom-anchored list whose adapter reads the shared
 * AudioRoomImManager message list directly. The view registers itself as that manager's listener
 * when it is built. Each update notifies the adapter of one new last item, then smooth-scrolls to
 * it. Changing visibility plays enter or exit animations. Owners must call removeMessageListener
 * to undo the registration.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.adapter.AudioRoomImPanelAdapter;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomImManager;
import com.baidu.yiju.utils.CommonUtil;

public class AudioRoomImPanelView extends FrameLayout implements AudioRoomImManager.IMessageListener {

    private FrameLayout mHide;
    private RecyclerView mMessageContainer;
    public View mRoot;
    private AudioRoomImManager mMessageManager;
    private LinearLayoutManager mLayoutManager;

    private AudioRoomImPanelAdapter mAdapter;

    private LinearSmoothScroller mSmoothScroller;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AudioRoomImPanelView(Context context) {
        super(context);
        initialize(context);
    }

    public AudioRoomImPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AudioRoomImPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Shared by all three constructors; it inflates the layout into this view and registers with
     * the manager last, after the list is wired up.
     */
    private void initialize(final Context context) {
        mMessageManager = AudioRoomImManager.getInstance();
        mRoot = LayoutInflater.from(context).inflate(R.layout.audio_room_message_panel, this);
        mHide = findViewById(R.id.message_panel_hide);
        // The default close action only hides the panel; setOnCloseClickListener replaces this
        // listener instead of adding to it.
        mHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    setVisibility(View.INVISIBLE);
                }
        });

        mMessageContainer = findViewById(R.id.message_container);
        mLayoutManager = new FixLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short message list anchored at the bottom.
        mLayoutManager.setStackFromEnd(true);
        // The adapter gets the manager's list itself, so the insert notifications in
        // onMessageUpdate must match changes made to that list.
        mAdapter = new AudioRoomImPanelAdapter(mMessageManager.getMessageList());

        mSmoothScroller = new LinearSmoothScroller(context) {
            // The result is milliseconds per pixel, so multiplying by 8 makes the scroll 8 times
            // slower than the default.
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return super.calculateSpeedPerPixel(displayMetrics) * 8;
            }
        };

        mMessageContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 12dp gap above every item except position 0, so there is space between
                // messages and none above the first.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = CommonUtil.dip2px(context, 12);
                }
            }
        });

        mMessageContainer.setAdapter(mAdapter);
        mMessageContainer.setLayoutManager(mLayoutManager);
        mMessageManager.addMessageListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE, including GONE, plays the exit animation.
        if (visibility == View.VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.actionsheet_dialog_in));
        } else if (visibility != View.VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.actionsheet_dialog_out));
        }
    }

    public void removeMessageListener() {
        mMessageManager.removeMessageListener(this);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        mHide.setOnClickListener(listener);
    }

    @Override
    public void onMessageUpdate() {
        // Treats each update as one message appended at the end; with 5 messages this notifies
        // position 4.
        mAdapter.notifyItemInserted(mMessageManager.getMessageList().size() - 1);
        // Posted so that the scroll starts after the insertion has been processed; the target is
        // read when the runnable runs, so it uses the size at that time.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSmoothScroller.setTargetPosition(mMessageManager.getMessageList().size() - 1);
                mLayoutManager.startSmoothScroll(mSmoothScroller);
            }
        });
    }
}
