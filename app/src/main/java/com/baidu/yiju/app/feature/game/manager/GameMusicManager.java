/*
 * Plays short game sounds through one shared MediaPlayer and measures sound lengths with a
 * separate, throwaway player. A file name is resolved by trying each prefix from setPaths in
 * order. When no file on disk matches, it falls back to the Cocos2d-x asset manager. play, stop
 * and setVolume run their work through UiUtils.runOnUiThread, so the shared player is only used
 * inside those tasks. getDuration also hands its work to runOnUiThread, but blocks the caller on a
 * latch until the result is ready. setPaths must be called before play or getDuration for its
 * prefixes to be used.
 */
package com.baidu.yiju.app.feature.game.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.hao123.framework.utils.UiUtils;
import com.baidu.yiju.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 游戏音乐处理
 */

public class GameMusicManager {
    private static final String TAG = "GameMusicManager";
    /**
     * Shared player reused across play calls. It is null until the first play or setVolume, and
     * stop sets it back to null so the next call builds a fresh one.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * Directory prefixes tried in order when resolving a file name. When this is null or empty,
     * the name is used as given.
     */
    public static List<String> mPaths;

    /**
     * Parses a JSON array of strings, for example ["/a/","/b/"], into the prefix list.
     */
    public static void setPaths(String paths) {
        try {
            // The list is replaced before parsing. Malformed JSON or an empty array therefore
            // leaves an empty list, not the previous prefixes.
            mPaths = new ArrayList<>();
            JSONArray array = new JSONArray(paths);
            if (array.length() <= 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string elements into text instead of rejecting them.
                String path = array.optString(i);
                mPaths.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音乐
     *
     * @param fileName
     */
    public static void play(final String fileName) {
        LogUtils.d(TAG, "play() fileName:" + fileName);
        // The empty-name check runs inside the posted task, so an empty name still posts a task
        // that does nothing.
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }

                try {
                    // The first call creates the player. Later calls reset it so it can accept a
                    // new data source.
                    if (null == mMediaPlayer) {
                        mMediaPlayer = new MediaPlayer();
                    } else {
                        // 停止上一个音乐播放
                        mMediaPlayer.reset();
                    }

                    String realPaths = "";
                    // 路径列表不为空时，依次查找存在的文件
                    if (mPaths != null && mPaths.size() > 0) {
                        // Each prefix is joined directly to the name with no separator, so
                        // prefixes need a trailing slash. Example: prefixes "/a/" and "/b/" with
                        // name "x.mp3" try "/a/x.mp3", then "/b/x.mp3". If neither exists,
                        // realPaths stays "/b/x.mp3", the existence check below fails, and the
                        // asset "x.mp3" is opened instead.
                        for (int i = 0; i < mPaths.size(); i ++) {
                            realPaths = mPaths.get(i) + fileName;
                            if (FileUtil.fileIsExists(realPaths)) {
                                break;
                            }
                        }
                    } else {
                        realPaths = fileName;
                    }

                    // 判断文件是否存在
                    if (FileUtil.fileIsExists(realPaths)) {
                        // A file on disk is handed to the player by path. prepare runs
                        // synchronously, so playback starts within this same task.
                        mMediaPlayer.setDataSource(realPaths);
                        try {
                            mMediaPlayer.prepare();
                        } catch (IllegalStateException ex) {
                            // 释放上一个MediaPlayer
                            mMediaPlayer.release();
                            // On IllegalStateException the player is replaced by a new instance,
                            // and the same source is set and prepared again. The new instance
                            // becomes the shared player.
                            mMediaPlayer = null;
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setDataSource(realPaths);
                            mMediaPlayer.prepare();
                            ex.printStackTrace();
                        } finally {
                            // Looping is switched off and playback started after either the first
                            // prepare or the retried one.
                            mMediaPlayer.setLooping(false);
                            mMediaPlayer.start();
                        }
                    } else {
                        // The asset lookup uses the bare file name, not a prefixed path. The
                        // descriptor's start offset and length pick out the sound inside the
                        // packaged asset.
                        AssetFileDescriptor fileDescriptor = Cocos2dxHelper.getAssetManager().openFd(fileName);
                        mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                                fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        try {
                            mMediaPlayer.prepare();
                        } catch (IllegalStateException ex) {
                            // 释放上一个MediaPlayer
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                            mMediaPlayer.prepare();
                            ex.printStackTrace();
                        } finally {
                            // The descriptor is closed after prepare has read it and before start.
                            fileDescriptor.close();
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
     * 停止播放音乐
     */
    public static void stop() {
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isPlaying is checked only to decide whether to stop. release runs whether or
                    // not the player was playing.
                    if (null != mMediaPlayer) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }

                        mMediaPlayer.release();
                    }

                    // Clearing the field makes the next play or setVolume build a new player
                    // instead of using the released one.
                    mMediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取时长
     *
     * @param fileName
     * @return 毫秒
     */
    public static float getDuration(String fileName) {
        LogUtils.d(TAG, "getDuration() fileName:" + fileName);
        // The count is one: the caller waits for a single countDown from MediaRunnable.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        MediaRunnable runnable = new MediaRunnable(countDownLatch, fileName);
        UiUtils.runOnUiThread(runnable);
        try {
            // Blocks the calling thread until the posted task counts down. If the wait is
            // interrupted, the method carries on and reads whatever duration the runnable holds at
            // that moment, which is 0 if nothing has been written yet.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The int milliseconds widen to float. A failed lookup yields 0 because the field is never
        // set.
        float duration = runnable.getDuration();

        LogUtils.d(TAG, "getDuration() duration:" + duration);
        return duration;
    }

    /**
     * 设置音量
     *
     * @param volume 0f~1f
     */
    public static void setVolume(final float volume) {
        UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creating the player here means a volume set before any play lands on the
                // instance that play later resets and reuses.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }

                mMediaPlayer.setVolume(volume, volume);
            }
        });
    }

    /**
     * Computes one file's duration on the UI thread with its own MediaPlayer, separate from the
     * shared one. It signals the waiting getDuration through the latch.
     */
    static class MediaRunnable implements Runnable {
        private CountDownLatch countDownLatch;
        private String fileName;
        /**
         * Milliseconds from MediaPlayer.getDuration. It stays 0 when resolving or preparing the
         * file throws before the value is read.
         */
        private int duration;

        public MediaRunnable(CountDownLatch latch, String fileName) {
            this.countDownLatch = latch;
            this.fileName = fileName;
        }

        public int getDuration() {
            return duration;
        }

        @Override
        public void run() {
            // Declared outside the try so the catch at the end can release it.
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = new MediaPlayer();
                String realPaths = "";
                // 路径列表不为空时，依次查找存在的文件
                if (mPaths != null && mPaths.size() > 0) {
                    // Uses the same prefix search and asset fallback as play, so both methods
                    // resolve a given name to the same source.
                    for (int i = 0; i < mPaths.size(); i ++) {
                        realPaths = mPaths.get(i) + fileName;
                        if (FileUtil.fileIsExists(realPaths)) {
                            break;
                        }
                    }
                } else {
                    realPaths = fileName;
                }

                // 判断文件是否存在
                if (FileUtil.fileIsExists(realPaths)) {
                    mediaPlayer.setDataSource(realPaths);
                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException ex) {
                        // 释放上一个MediaPlayer
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(realPaths);
                        mediaPlayer.prepare();
                        ex.printStackTrace();
                    } finally {
                        // The duration is read, the player released and the latch opened in this
                        // order. getDuration therefore sees the value once await returns.
                        duration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                        countDownLatch.countDown();
                    }
                } else {
                    // As in play, the asset fallback opens the bare file name.
                    AssetFileDescriptor fileDescriptor = Cocos2dxHelper.getAssetManager().openFd(fileName);
                    mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException ex) {
                        // 释放上一个MediaPlayer
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                                fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        mediaPlayer.prepare();
                        ex.printStackTrace();
                    } finally {
                        // The descriptor is closed before the duration is read and the player
                        // released.
                        fileDescriptor.close();
                        duration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                        countDownLatch.countDown();
                    }
                }
            } catch (Exception e) {
                // Any exception lands here, including one thrown while reading the duration in a
                // finally block. The latch is counted down so the caller is released; an extra
                // countDown on a latch already at zero has no effect.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                countDownLatch.countDown();
                e.printStackTrace();
            }
        }
    }
}
