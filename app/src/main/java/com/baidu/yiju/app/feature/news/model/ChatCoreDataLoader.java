/*
 * Loads the user's chat sessions from the IM SDK and returns them sorted by last message time,
 * newest first. initialize and refresh both run loadAll. loadAll requests sessions of three types
 * through readC2CChat, copies them into one Result, and sorts it in completeLoadAll before calling
 * the caller's Callback. One HandlerThread starts when the class loads and is shared by every
 * instance; each instance builds its own Handler on it, plus one on the main looper.
 */
package com.baidu.yiju.app.feature.news.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.chatmessage.ChatSession;
import com.baidu.android.imsdk.chatmessage.IGetSessionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatCoreDataLoader {
    private static final String TAG = "ChatCoreDataLoader";

    private Context mContext;

    private long mMediaLastTime;

    private Handler mSchedulerHandler;
    private Handler mMainHandler;
    /**
     * Static, so the thread is created and started once per process rather than once per loader.
     */
    private static HandlerThread sScheduler = new HandlerThread(TAG);

    static {
        sScheduler.start();
    }

    public ChatCoreDataLoader(Context context) {
        mMediaLastTime = 0;
        mContext = context;
        mSchedulerHandler = new Handler(sScheduler.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void initialize(Callback<ChatSession> callback) {
        Log.e(TAG, "initialize");
        loadAll(callback);
    }

    public void refresh(Callback<ChatSession> callback) {
        Log.e(TAG, "refresh");
        // Clears mMediaLastTime before reloading; initialize does not, since the constructor
        // already sets it to 0.
        mMediaLastTime = 0;
        loadAll(callback);
    }

    public void loadMore(Callback<ChatSession> callback) {
    }

    private void loadAll(final Callback<ChatSession> callback) {
        Log.e(TAG, "loadAll");
        // A fresh Result is used each time, so every load starts from an empty list with mHasMore
        // false.
        final Result<ChatSession> allResult = new Result<>();
        readC2CChat(new Callback<ChatSession>() {
            @Override
            public void onResult(Result<ChatSession> result) {
                allResult.mList.addAll(result.mList);
                completeLoadAll(allResult, callback);
            }
        });
    }

    private void completeLoadAll(final Result<ChatSession> result, Callback<ChatSession> callback) {
        Collections.sort(result.mList, new Comparator<ChatSession>() {
            @Override
            public int compare(ChatSession o1, ChatSession o2) {
                // Subtracting o1 from o2 orders descending: sessions with times 100 and 200 come
                // out as 200, then 100.
                return (int) (o2.getLastMsgTime() - o1.getLastMsgTime());
            }
        });
        // The callback is called directly, without posting to either handler.
        callback.onResult(result);
    }

    private void readC2CChat(final Callback<ChatSession> callback) {

        // session types requested from the IM SDK
        List<Integer> types = new ArrayList<>();
        types.add(23);
        types.add(0);
        types.add(3);
        Log.e(TAG, "readC2CChat");
        BIMManager.getChatSession(mContext, types, new IGetSessionListener() {
            @Override
            public void onGetSessionResult(List<ChatSession> chatSessions) {
                Log.e(TAG, "onGetSessionResult---" + chatSessions);

                Result<ChatSession> result = new Result<ChatSession>();
                result.mList = chatSessions;
                // hasMore is always false, because all sessions arrive in one call.
                result.mHasMore = false;
                callback.onResult(result);
            }
        });
    }


    /**
     * Holds a list of items and a has-more flag. readC2CChat replaces mList with the SDK's list,
     * while loadAll copies items into its own list.
     */
    public static class Result<T> {
        private List<T> mList;
        private boolean mHasMore;

        public Result() {
            mList = new ArrayList<>();
            mHasMore = false;
        }

        public List<T> getList() {
            return mList;
        }

        public boolean getHasMore() {
            return mHasMore;
        }
    }

    public interface Callback<T> {
        void onResult(Result<T> result);
    }
}
