package com.baidu.cyberplayer.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Stand-in for the video player SDK's view: a platform VideoView in a frame, with the SDK's
 * listener types adapted onto it and its prepared MediaPlayer offered as a CyberPlayer.
 */
public class CyberVideoView extends FrameLayout {
    private final VideoView mVideoView;
    private CyberPlayer mCyberPlayer;

    /**
     * The decodeMode argument is ignored in this stub, where the platform VideoView picks its own
     * decoder, unlike the SDK's view, which takes it as its decode mode.
     */
    public CyberVideoView(Context context, int decodeMode) {
        super(context);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    public void setOnPreparedListener(final CyberPlayerManager.OnPreparedListener listener) {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mCyberPlayer = new CyberPlayer(mp);
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    public void setOnInfoListener(final CyberPlayerManager.OnInfoListener listener) {
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener != null && listener.onInfo(what, extra, null);
            }
        });
    }

    public void setOnCompletionListener(final CyberPlayerManager.OnCompletionListener listener) {
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
    }

    /**
     * The player of the current source, or null before it is prepared.
     */
    public CyberPlayer getCyberPlayer() {
        return mCyberPlayer;
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void seekTo(int msec) {
        mVideoView.seekTo(msec);
    }

    public void destory() {
        mVideoView.stopPlayback();
        mCyberPlayer = null;
    }
}
