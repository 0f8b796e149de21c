package com.baidu.cyberplayer.sdk;

import android.media.MediaPlayer;

/**
 * Stand-in for the video player SDK's player, handed on to the platform MediaPlayer that the
 * video view prepared.
 */
public class CyberPlayer {
    private final MediaPlayer mPlayer;

    CyberPlayer(MediaPlayer player) {
        mPlayer = player;
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void start() {
        mPlayer.start();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }
}
