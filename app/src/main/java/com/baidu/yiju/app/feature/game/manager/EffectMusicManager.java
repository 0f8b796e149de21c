/*
 * Plays one sound effect at a time through a single static MediaPlayer that play, stop and
 * setVolume share, and measures clip length with a separate short-lived player. Each public method
 * posts its work through UiUtils.runOnUiThread, and getDuration waits on a CountDownLatch until
 * the posted MediaRunnable releases it. Files are looked up under each prefix in
 * GameMusicManager.mPaths in turn, and the Cocos2dx asset manager is used when no such file
 * exists. stop releases the shared player and clears the field, so a later play or setVolume
 * starts with a new instance.
 */
package com.baidu.yiju.app.feature.game.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.hao123.framework.utils.UiUtils;
import com.baidu.yiju.utils.FileUtil;

import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 游戏音效工具类
 */
public class EffectMusicManager {

    private static final String TAG = "EffectMusicManager";

    /**
     * Effect player shared by all calls. stop sets it to null, and the retry path in play swaps in
     * a new instance.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * 播放音效
     *
     * @param fileName 音频文件名
     */
    public static void play(final String fileName) {
        LogUtils.d(TAG, "play() fileName:" + fileName);
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty name returns early, leaving the current effect untouched.
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }
                try {
                    // reset returns a reused player to the idle state so a new data source can be
                    // set; otherwise setDataSource on a player that already has one would fail.
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    } else {
                        mMediaPlayer.reset();
                    }

                    String path = "";
                    // The first prefix whose file exists wins. With mPaths ["/x/", "/y/"] and
                    // "hit.ogg", if only "/y/hit.ogg" exists the loop breaks there. If none exist,
                    // path is left at the last candidate and fails the check below. With null or
                    // empty mPaths, the name alone is tested.
                    if(GameMusicManager.mPaths != null && GameMusicManager.mPaths.size() > 0 ){
                        for(int i=0 ; i < GameMusicManager.mPaths.size(); i++){
                            path = GameMusicManager.mPaths.get(i) + fileName;
                            if(FileUtil.fileIsExists(path)){
                                break;
                            }
                        }
                    }else{
                        path = fileName;
                    }

                    // A missing file falls through to openFd with the bare fileName as an asset
                    // name.
                    if(FileUtil.fileIsExists(path)) {
                        mMediaPlayer.setDataSource(path);
                        try {
                            // If prepare throws IllegalStateException, the player is released,
                            // rebuilt with the same path and prepared once more.
                            mMediaPlayer.prepare();
                        } catch (IllegalStateException e) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setDataSource(path);
                            mMediaPlayer.prepare();
                            e.printStackTrace();
                        } finally {
                            // Looping is switched off so the effect plays a single time, whichever
                            // prepare succeeded.
                            mMediaPlayer.setLooping(false);
                            mMediaPlayer.start();
                        }

                    }else {
                        // The offset and length locate the asset's bytes inside the packaged file
                        // that the descriptor points to.
                        AssetFileDescriptor afd = Cocos2dxHelper.getAssetManager().openFd(fileName);
                        mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                        try {
                            mMediaPlayer.prepare();
                        } catch (IllegalStateException e) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            mMediaPlayer.prepare();
                            e.printStackTrace();
                        } finally {
                            // Closed in finally, so the descriptor is also closed when the retry's
                            // prepare succeeds.
                            afd.close();
                            mMediaPlayer.setLooping(false);
                            mMediaPlayer.start();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 结束播放
     */
    public static void stop() {
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a playing effect is stopped, but any existing player is released.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }

                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }

                    // Clearing the field ensures no later call reuses the released player.
                    mMediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取音频持续时间
     *
     * @param fileName 音频文件名
     * @return 音频时长
     */
    public static float getDuration(String fileName) {
        LogUtils.d(TAG, "getDuration() fileName:" + fileName);
        // Counted down exactly once by MediaRunnable, on success or on exception, which lets await
        // below return.
        CountDownLatch mCountDownLatch = new CountDownLatch(1);
        MediaRunnable mediaRunnable = new MediaRunnable(mCountDownLatch, fileName);
        UiUtils.runOnUiThread(mediaRunnable);
        try {
            // An interrupt ends the wait early and returns the runnable's current duration, 0 if
            // it has not been set yet.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Milliseconds widened from int, so a 1200 ms effect returns 1200.0.
        float duration = mediaRunnable.getDuration();
        LogUtils.d(TAG, "getDuration() duration:" + duration);
        return duration;
    }

    /**
     * 设置音效音量
     *
     * @param num 音量
     */
    public static void setVolume(final float num) {
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creating the player here lets volume be applied before any play call. Both
                // channels get the same value.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                mMediaPlayer.setVolume(num, num);
            }
        });
    }

    /**
     * 获取音频时长的任务
     */
    static class MediaRunnable implements Runnable {

        private CountDownLatch countDownLatch;
        private String fileName;
        /**
         * Duration in milliseconds, left at 0 if run throws before MediaPlayer.getDuration is
         * reached.
         */
        private int duration;

        public MediaRunnable(CountDownLatch countDownLatch, String fileName) {
            this.countDownLatch = countDownLatch;
            this.fileName = fileName;
        }

        public int getDuration() {
            return duration;
        }

        @Override
        public void run() {
            // A separate temporary player, so measuring never resets or stops the shared effect
            // player.
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = new MediaPlayer();

                String path = "";
                if(GameMusicManager.mPaths != null && GameMusicManager.mPaths.size() > 0 ){
                    for(int i=0 ; i < GameMusicManager.mPaths.size(); i++){
                        path = GameMusicManager.mPaths.get(i) + fileName;
                        if(FileUtil.fileIsExists(path)){
                            break;
                        }
                    }
                }else{
                    path = fileName;
                }

                if(FileUtil.fileIsExists(path)) {
                    mediaPlayer.setDataSource(path);
                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException e) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        e.printStackTrace();
                    } finally {
                        // The finally block reads the duration, releases the player and counts
                        // down after either the first prepare or the retry.
                        duration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                        countDownLatch.countDown();
                    }
                }else {
                    AssetFileDescriptor afd = Cocos2dxHelper.getAssetManager().openFd(fileName);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException e) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        mediaPlayer.prepare();
                        e.printStackTrace();
                    } finally {
                        // Here the duration is read and the player released before the asset
                        // descriptor is closed.
                        duration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                        afd.close();
                        countDownLatch.countDown();
                    }
                }

            } catch (Exception e) {
                // Counting down on failure prevents getDuration from blocking forever. The
                // temporary player is released if it was created.
                countDownLatch.countDown();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                e.printStackTrace();
            }
        }
    }
}
