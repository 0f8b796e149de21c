/*
 * Shows a list of rule entries in a RecyclerView, picking one of four row layouts from each
 * entry's type string and driving a single shared video player for video rows. setData replaces
 * the list, getItemViewType maps each type to a layout, and onCreateViewHolder inflates it.
 * Binding a video row points the adapter's shared player fields at that holder. After that, the
 * prepared callback, the one-second progress ticker, the delayed hide and all control listeners
 * act on whichever video row was bound last. The owner must call onDestroy to stop queued work and
 * release the players.
 */
package com.baidu.yiju.app.feature.index.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.cyberplayer.sdk.CyberPlayer;
import com.baidu.cyberplayer.sdk.CyberPlayerManager;
import com.baidu.cyberplayer.sdk.CyberVideoView;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.entity.RuleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏课堂规则Adapter
 */
public class RuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Message code for the delayed hide of the controller and sound bars, sent 3 s after each
     * video bind and after each touch down.
     */
    private static final int HIDE_VIDEO_LAYOUT = 1;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. Any type
     * string that matches none of them ends up as the content code.
     */
    private static final int TYPE_TITLE_VIEW    = 1000; // 标题
    private static final int TYPE_SUBTITLE_VIEW = 1001; // 副标题
    private static final int TYPE_CONTENT_VIEW  = 1002; // 内容
    private static final int TYPE_VIDEO_VIEW    = 1003; // 视频

    private Context mContext;
    /**
     * The adapter's own list of entries. setData clears and refills it, so the list object the
     * caller passes in is never kept.
     */
    private List<RuleEntity.RuleInfo> mDatas = new ArrayList<RuleEntity.RuleInfo>();

    /**
     * These fields always point at the views of the most recently bound video holder. The
     * listeners and the runnable act on whatever they hold at that moment.
     */
    private CyberVideoView videoView;
    /**
     * Every player view created by onCreateViewHolder, destroyed in onDestroy.
     */
    private List<CyberVideoView> mVideoViews = new ArrayList<CyberVideoView>();
    /**
     * Whether sound is on. It starts false, which matches the zero volume set in onPrepared. The
     * sound button toggles it, and every video bind reads it to pick the sound icon.
     */
    private boolean hasVolume = false;
    private LinearLayout mControllerLayout;
    private LinearLayout mSoundLayout;
    private SeekBar mSeekBar;
    /**
     * Becomes true once the current source reports prepared and is reset when a new source is set.
     * Play, sound, seek and the ticker all do nothing while it is false.
     */
    private boolean mIsPerpare;

    /**
     * One-slot holder for the player captured in onPrepared, so the sound listener can reach it.
     * It stays null until the first prepare.
     */
    private CyberPlayer[] mediaPlayer = new CyberPlayer[1];
    /**
     * Bound to the looper of the thread that creates the adapter. The hide makes both bars
     * INVISIBLE, so they keep their layout space, and it does nothing if no video row has been
     * bound yet.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDE_VIDEO_LAYOUT) {
                if (mControllerLayout != null && mSoundLayout != null) {
                    mControllerLayout.setVisibility(View.INVISIBLE);
                    mSoundLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
    /**
     * Progress ticker that copies the player position into the seek bar while the player is
     * prepared and playing. Once posted, it keeps reposting until onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (videoView != null  && videoView.getCyberPlayer().isPlaying() && mIsPerpare) {
                int current = videoView.getCurrentPosition();
                if (mSeekBar != null) {
                    mSeekBar.setProgress(current);
                }
            }
            // Reposts even when paused or unprepared, so the check above runs again one second
            // later.
            handler.postDelayed(runnable, 1000);
        }
    };

    public RuleAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Null or empty input is ignored and the current rows stay. Any other list replaces every row
     * and redraws the whole list.
     */
    public void setData(List<RuleEntity.RuleInfo> data) {
        if(data != null && data.size() > 0) {
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Unknown view types fall through to the small content layout. Each video holder builds
        // its own player view in its constructor.
        switch (viewType) {
            case TYPE_TITLE_VIEW:
                viewHolder = new RuleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rule_dialog_big, parent, false));
                break;
            case TYPE_SUBTITLE_VIEW:
                viewHolder = new RuleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rule_dialog_medium, parent, false));
                break;
            case TYPE_VIDEO_VIEW:
                RuleWithVideoHolder ruleWithVideoHolder = new RuleWithVideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rule_dialog_video, parent, false));
                mVideoViews.add(ruleWithVideoHolder.videoView);
                viewHolder = ruleWithVideoHolder;
                break;
            case TYPE_CONTENT_VIEW:
            default:
                viewHolder = new RuleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rule_dialog_small, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RuleHolder) {
            final RuleHolder ruleHolder = (RuleHolder) holder;
            RuleEntity.RuleInfo data = mDatas.get(position);
            // A null entry returns early, so a recycled holder keeps the text it showed before.
            if (data == null) {
                return;
            }

            // Empty or null text hides the view with GONE, so the row collapses instead of showing
            // a blank line.
            if (TextUtils.isEmpty(data.text)) {
                ruleHolder.textView.setVisibility(View.GONE);
            } else {
                ruleHolder.textView.setVisibility(View.VISIBLE);
                ruleHolder.textView.setText(data.text);
            }
        } else if(holder instanceof RuleWithVideoHolder) {
            final RuleWithVideoHolder videoHolder = (RuleWithVideoHolder) holder;
            RuleEntity.RuleInfo info = mDatas.get(position);
            // With no url nothing is rebound, and the shared fields keep pointing at the
            // previously bound video row.
            if (info == null || TextUtils.isEmpty(info.url)) {
                return;
            }

            // From here on this holder is the one the handler and the runnable work on.
            videoView = videoHolder.videoView;
            mSeekBar = videoHolder.seekbarVideo;
            mControllerLayout = videoHolder.controllerLayout;
            mSoundLayout = videoHolder.soundLayout;

            // After prepare the same source is not set again on the same view, so a rebind does not
            // restart playback.
            if (!mIsPerpare || !info.url.equals(videoView.getTag())) {
                // Reset first, so the controls and the ticker ignore this view until the new
                // source reports prepared.
                mIsPerpare = false;
                // The tag records the url, so a later bind can tell whether the source changed.
                videoView.setTag(info.url);
                videoView.setVideoURI(Uri.parse(info.url));
            }

            // On prepare, the callback marks the view ready, stores the player for the sound
            // toggle and starts muted. It sets the seek bar range to the duration, so progress
            // values and seekTo use player positions directly, then starts the ticker at once and
            // plays.
            this.videoView.setOnPreparedListener(new CyberPlayerManager.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    CyberPlayer mp = videoView.getCyberPlayer();
                    mIsPerpare = true;
                    mediaPlayer[0] = mp;
                    mp.setVolume(0, 0);
                    mSeekBar.setMax(videoView.getDuration());
                    handler.postDelayed(runnable, 0);
                    mp.start();
                }
            });

            this.videoView.setOnInfoListener(new CyberPlayerManager.OnInfoListener() {
                @Override
                public boolean onInfo(int what, int extra, Object arg) {
                    // On info code 904 the duration is read again into the seek bar maximum. The
                    // listener returns true for every code.
                    if (what == 904) {
                        mSeekBar.setMax(videoView.getDuration());
                    }
                    return true;
                }
            });

            this.videoView.setOnCompletionListener(new CyberPlayerManager.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // At completion only the button icon changes back to the play image.
                    videoHolder.playOrPauseImg.setImageResource(R.drawable.icon_play_video);
                }
            });

            // Play/pause does nothing until prepared. Pausing shows the play icon. Resuming shows
            // the pause icon, posts the ticker at once and starts the shared player.
            videoHolder.playOrPauseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView == null || !mIsPerpare) {
                        return;
                    }
                    if (videoView.getCyberPlayer().isPlaying()) {
                        videoHolder.playOrPauseImg.setImageResource(R.drawable.icon_play_video);
                        videoView.pause();
                    } else {
                        videoHolder.playOrPauseImg.setImageResource(R.drawable.icon_pause_video);
                        handler.postDelayed(runnable, 0);
                        videoView.start();
                    }
                }
            });

            // Acts on the player captured in onPrepared. hasVolume flips between muted (0) and
            // full (1) on both channels, and icon_close_volume shows while sound is on.
            videoHolder.soundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer[0] == null || !mIsPerpare) {
                        return;
                    }

                    if (hasVolume) {
                        videoHolder.soundImg.setImageResource(R.drawable.icon_open_volume);
                        hasVolume = false;
                        mediaPlayer[0].setVolume(0, 0);
                    } else {
                        videoHolder.soundImg.setImageResource(R.drawable.icon_close_volume);
                        hasVolume = true;
                        mediaPlayer[0].setVolume(1, 1);
                    }
                }
            });
            // Restores the sound icon from the shared state, because a recycled holder may still
            // show another row's icon.
            videoHolder.soundImg.setImageResource(hasVolume ? R.drawable.icon_close_volume : R.drawable.icon_open_volume);

            // The labels come from the player position, not the bar value. For example, in UTC,
            // position 65000 with duration 200000 gives 01:05 and -02:15.
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int current = videoView.getCurrentPosition();
                    CharSequence timeText = DateFormat.format("mm:ss", current);
                    videoHolder.startTimeTextView.setText(timeText);
                    CharSequence endTime = DateFormat.format("mm:ss", videoView.getDuration() - current);
                    videoHolder.endTimeTextView.setText("-" + endTime);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeking happens only when the drag ends, using the bar value as the player
                    // position. Before prepare the release is ignored.
                    if (videoView == null || !mIsPerpare) {
                        return;
                    }

                    int videoProgress = seekBar.getProgress();
                    videoView.seekTo(videoProgress);
                }
            });
            //添加手势控制
            handler.sendEmptyMessageDelayed(HIDE_VIDEO_LAYOUT, 3 * 1000);
            // Touch down shows both bars and queues another hide 3 s later. Hide messages queued
            // earlier are removed. Returning false lets child views still get the touch.
            videoHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mControllerLayout.setVisibility(View.VISIBLE);
                        mSoundLayout.setVisibility(View.VISIBLE);
                        handler.removeMessages(HIDE_VIDEO_LAYOUT);
                        handler.sendEmptyMessageDelayed(HIDE_VIDEO_LAYOUT, 3 * 1000);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type strings title, sub_title and video pick their layouts. Anything else, including
        // an empty type, renders as content.
        if (mDatas != null && mDatas.size() != 0) {
            if (TextUtils.equals(mDatas.get(position).type, "title")) {
                return TYPE_TITLE_VIEW;
            } else if (TextUtils.equals(mDatas.get(position).type, "sub_title")) {
                return TYPE_SUBTITLE_VIEW;
            } else if(TextUtils.equals(mDatas.get(position).type, "video")) {
                return TYPE_VIDEO_VIEW;
            }
        }
        return TYPE_CONTENT_VIEW;
    }

    /**
     * Holder for the three text layouts. Each of those layouts must contain a TextView with id
     * tv_item_rule_dialog.
     */
    static class RuleHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public RuleHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_item_rule_dialog);
        }
    }

    /**
     * The owner calls this at teardown. It drops every queued hide message and ticker post, then
     * destroys every created video view.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        for (CyberVideoView view : mVideoViews) {
            view.destory();
        }
    }

    /**
     * Holder for the video row. The player view is built in code with a second argument of 1 and
     * added to the layout's FrameLayout container, while the controls come from the inflated
     * layout.
     */
    static class RuleWithVideoHolder extends RecyclerView.ViewHolder {
        CyberVideoView videoView;
        LinearLayout controllerLayout;
        ImageView playOrPauseImg;
        SeekBar seekbarVideo;
        ImageView soundImg;
        LinearLayout soundLayout;
        TextView startTimeTextView;
        TextView endTimeTextView;

        public RuleWithVideoHolder(View itemView) {
            super(itemView);
            videoView = new CyberVideoView(itemView.getContext(), 1);
            FrameLayout videoContainer = (FrameLayout) itemView.findViewById(R.id.video_item_rule_dialog_container);
            videoContainer.addView(videoView);
            controllerLayout = (LinearLayout) itemView.findViewById(R.id.layout_video_controller);
            playOrPauseImg = (ImageView) itemView.findViewById(R.id.img_play_or_pause);
            seekbarVideo = (SeekBar) itemView.findViewById(R.id.seekbar_video);
            soundImg = (ImageView) itemView.findViewById(R.id.img_sound);
            soundLayout = (LinearLayout) itemView.findViewById(R.id.layout_sound);
            startTimeTextView = (TextView) itemView.findViewById(R.id.tv_start_time);
            endTimeTextView = (TextView) itemView.findViewById(R.id.tv_end_time);
        }
    }

}
