/*
 * Plays one background audio clip at a time through a single static MediaPlayer that play, stop
 * and setVolume share, and measures clip length with a separate short-lived player. Each public
 * method hands its work to UiUtils.runOnUiThread. getDuration then blocks on a CountDownLatch
 * until the posted MediaRunnable counts it down. play and MediaRunnable find a file the same way:
 * they try each prefix in GameMusicManager.mPaths in order, and if no resulting file exists they
 * open the name from the Cocos2dx asset manager instead. stop releases the shared player and sets
 * it to null, so the next play or setVolume creates a fresh one.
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
 * 背景音乐工具类
 */
public class BgMusicManager {

    private static final String TAG = "BgMusicManager";

    /**
     * Shared player. It is null until play or setVolume creates it, and stop sets it back to null;
     * the retry path in play replaces it with a new instance.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * 播放背景音乐
     *
     * @param fileName 音频文件名
     */
    public static void play(final String fileName) {
        LogUtils.d(TAG, "play() fileName:" + fileName);
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null name returns before the shared player is created or reset, so
                // whatever is already playing keeps going.
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }
                try {
                    // A reused player must go through reset to return to the idle state, where
                    // setDataSource is allowed again.
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    } else {
                        mMediaPlayer.reset();
                    }

                    String path = "";
                    // Tries each prefix in order and stops at the first file that exists. For
                    // example, mPaths ["/a/", "/b/"] with "bg.mp3" tries "/a/bg.mp3" then
                    // "/b/bg.mp3". If neither exists, path stays "/b/bg.mp3" and fails the check
                    // below. With null or empty mPaths, the bare name itself is tested as a path.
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

                    // A path that exists on disk is played directly. Otherwise the bare fileName,
                    // not the prefixed path, is opened as a packaged asset.
                    if(FileUtil.fileIsExists(path)) {
                        mMediaPlayer.setDataSource(path);
                        try {
                            // On IllegalStateException the player is released and rebuilt from
                            // scratch with the same source, then prepared again synchronously.
                            mMediaPlayer.prepare();
                        } catch (IllegalStateException e) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setDataSource(path);
                            mMediaPlayer.prepare();
                            e.printStackTrace();
                        } finally {
                            // Runs after either the first prepare or the retry, so each successful
                            // call starts playback once with looping off.
                            mMediaPlayer.setLooping(false);
                            mMediaPlayer.start();
                        }

                    }else {
                        // The asset descriptor gives a file descriptor plus an offset and length,
                        // because an asset can sit inside a larger packaged file.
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
                            // The descriptor is closed once prepare has run and before start is
                            // called.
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
                    // stop is called only on a player that is currently playing, while release
                    // runs on any non-null player.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }

                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }

                    // Nulling the field makes the next play or setVolume build a new player
                    // instead of touching a released one.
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
        // One count. The calling thread waits in await until MediaRunnable reaches countDown on
        // its success path or its failure path.
        CountDownLatch mCountDownLatch = new CountDownLatch(1);
        MediaRunnable mediaRunnable = new MediaRunnable(mCountDownLatch, fileName);
        UiUtils.runOnUiThread(mediaRunnable);
        try {
            // If interrupted, the wait ends early and whatever duration the runnable holds is
            // returned, which is 0 if it has not been set yet.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The int from MediaRunnable is widened to float. MediaPlayer reports milliseconds, so a
        // 3.5 s clip gives 3500.0.
        float duration = mediaRunnable.getDuration();
        LogUtils.d(TAG, "getDuration() duration:" + duration);
        return duration;
    }

    /**
     * 设置背景音量
     *
     * @param num 音量
     */
    public static void setVolume(final float num) {
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A player is created here if none exists so the volume can be applied. The same
                // value is used for the left and right channels.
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
         * Milliseconds from MediaPlayer.getDuration. It stays 0 when run fails before reaching
         * that call.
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
            // Uses its own temporary player, so measuring a clip does not disturb the shared
            // background player.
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
                        // Sits in finally so that, after either the first prepare or the retry,
                        // the duration is read, the temporary player is released and the latch is
                        // counted down.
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
                        afd.close();
                        duration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                        countDownLatch.countDown();
                    }
                }

            } catch (Exception e) {
                // Counting down here as well stops getDuration from waiting forever when opening
                // or preparing fails. In that case duration stays 0 unless it was already set.
                countDownLatch.countDown();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                e.printStackTrace();
            }
        }
    }
}
