package com.baidu.searchbox.common.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Stand-in for the searchbox sound helper: plays a raw resource once with MediaPlayer and
 * releases the player when it ends.
 */
public class SoundPlayer {
    private MediaPlayer mPlayer;

    public void play(Context context, int rawId) {
        release();
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            return;
        }
        mPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        player.start();
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
