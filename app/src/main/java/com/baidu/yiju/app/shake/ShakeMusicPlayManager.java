/*
 * Plays one audio source at a time through a single shared MediaPlayer, replacing the player on
 * every new play request. play, playNoLoop and seekAndPlay each drop the current player, then
 * build and synchronously prepare a fresh one, optionally seek, start it and set mPlayStatus. A
 * failed load leaves the player null and the status STOP. pause appends the paused offset to
 * mListPosition, and resume and seekAndPlay restart from the newest entry in that list, while
 * deleteLast steps back to an earlier one. stop clears the saved offsets, so they survive only
 * across pause, resume and seekAndPlay.
 */
package com.baidu.yiju.app.shake;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.LinkedList;

public class ShakeMusicPlayManager {

    private static final String TAG = "ShakeMusicPlayManager";

    /**
     * Created lazily by getInstance; volatile so that the double-checked lock there publishes a
     * fully constructed object to other threads.
     */
    public static volatile ShakeMusicPlayManager instance;

    private MediaPlayer mMediaPlayer;

    private PlayStatus mPlayStatus = PlayStatus.PREPARE;

    /**
     * Saved playback offsets in milliseconds, kept in ascending order by addMusicPosition; the
     * last entry is the restart point for resume and seekAndPlay.
     */
    private LinkedList<Integer> mListPosition = new LinkedList<>();

    public static ShakeMusicPlayManager getInstance() {
        if (instance == null) {
            synchronized (ShakeMusicPlayManager.class) {
                if (instance == null) {
                    instance = new ShakeMusicPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取音频播放状态
     *
     * @return
     */
    public PlayStatus getPlayStatus() {
        return mPlayStatus;
    }

    /**
     * 播放音乐--循环模式
     *
     * @param path
     */
    public void play(String path, int currentPosition) {
        // Releases any previous player and clears the saved offsets before the new source is
        // opened.
        stop();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            if (currentPosition > 0) {
                mMediaPlayer.seekTo(currentPosition);
            }
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.STOP;
            return;
        }
        mPlayStatus = PlayStatus.PLAYING;
    }

    /**
     * 播放音乐--非循环
     *
     * @param path
     */
    public void playNoLoop(String path, int currentPosition, MediaPlayer.OnCompletionListener listener) {
        stop();
        mMediaPlayer = new MediaPlayer();
        if (listener != null) {
            mMediaPlayer.setOnCompletionListener(listener);
        }
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(false);
            if (currentPosition > 0) {
                mMediaPlayer.seekTo(currentPosition);
            }
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Keeps a local reference so the field can be cleared and the status set to STOP
            // before the listener runs; the player is released only after the listener has seen
            // it.
            MediaPlayer failedPlayer = mMediaPlayer;
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.STOP;
            // A failed load is reported through the completion listener, so callers that advance
            // on completion also move on when the file can't be opened.
            if (listener != null) {
                listener.onCompletion(failedPlayer);
            }
            failedPlayer.release();
            return;
        }
        mPlayStatus = PlayStatus.PLAYING;
    }

    /**
     * 拖动播放音乐
     *
     * @param path
     */
    public void seekAndPlay(String path) {
        // Tears down the old player directly rather than through stop(), which keeps mListPosition
        // so the saved offset can be reused below.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.STOP;
        }
        mMediaPlayer = new MediaPlayer();
        int playPosition = 0;
        if (mListPosition.size() > 0) {
            playPosition = mListPosition.getLast();
        }
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            // Skips the seek when the freshly prepared player already sits at the saved offset,
            // e.g. a saved 0; unlike play, looping is not turned on here.
            if (playPosition >= 0 && playPosition != mMediaPlayer.getCurrentPosition()) {
                mMediaPlayer.seekTo(playPosition);
            }
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.STOP;
            return;
        }
        mPlayStatus = PlayStatus.PLAYING;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.pause();
        mPlayStatus = PlayStatus.PAUSE;
        // Records the offset after pausing; addMusicPosition drops a value that is not greater
        // than the last saved one.
        addMusicPosition(mMediaPlayer.getCurrentPosition());
    }

    /**
     * 恢复开始播放
     */
    public void resume() {
        if (mMediaPlayer == null) {
            return;
        }
        int playPosition = 0;
        if (mListPosition.size() > 0) {
            playPosition = mListPosition.getLast();
        }
        // Seeks back only when the newest saved offset differs from the player's position: after
        // deleteLast removes 4200 and leaves 1000 on top, playback resumes from 1000.
        if (playPosition >= 0 && playPosition != mMediaPlayer.getCurrentPosition()) {
            mMediaPlayer.seekTo(playPosition);
        }
        mMediaPlayer.start();
        mPlayStatus = PlayStatus.PLAYING;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Cleared even when no player exists, so a later seekAndPlay starts from 0 unless new
        // offsets are saved.
        mListPosition.clear();
        if (mMediaPlayer != null) {
            // Detaches the caller's completion listener before the player is stopped and released.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.STOP;

        }
    }

    /**
     * 返回当前播放位置
     *
     * @return
     */
    public int getCurrentPosition() {
        if(mMediaPlayer != null){
            return mMediaPlayer.getCurrentPosition();
        }else{
            return 0;
        }
    }

    /**
     * Moves the live player only and leaves the saved offsets alone, so a later resume seeks back
     * to the last saved one if it differs.
     */
    public void seekTo(int msc) {
        if(mMediaPlayer != null){
            mMediaPlayer.seekTo(msc);
        }
    }

    /**
     * 删除之前的播放位置
     */
    public void deleteLast() {
        if (mListPosition.size() > 0) {
            mListPosition.removeLast();
        }
    }

    /**
     * 把播放位置添加到播放位置列表中
     *
     * @param position
     */
    public void addMusicPosition(int position) {
        // Appends only an offset past the last one: with [1000, 3000], adding 2000 is ignored and
        // 5000 is appended.
        if (mListPosition.size() == 0 || position > mListPosition.getLast()) {
            mListPosition.add(position);
        }
    }

    /**
     * 播放位置列表
     */
    public LinkedList<Integer> getMusicPositionList() {
        // Returns the live list, so changes the caller makes alter the restart offsets used here.
        if (mListPosition == null) {
            mListPosition = new LinkedList<>();
        }
        return mListPosition;
    }

    public enum PlayStatus {
        PREPARE, PLAYING, PAUSE, STOP
    }
}
