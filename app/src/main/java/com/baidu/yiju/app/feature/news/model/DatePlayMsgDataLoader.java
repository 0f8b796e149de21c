/*
 * Builds a feed of play invitations from one group chat's locally stored messages. Each load reads
 * a page of group messages on a background thread and sorts it by time. Then, on the main thread,
 * it keeps only invite_play messages from the last twelve hours and emits them newest first. The
 * oldest message of each page becomes the anchor for the next. Room ids already shown are
 * remembered, so each room for game types other than 1 and 2 appears once. Rooms first seen in a
 * page are then looked up on the server, and their progress goes to
 * UpdateAudioRoomProcessCallback.
 */
package com.baidu.yiju.app.feature.news.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.android.imsdk.chatmessage.ChatMsgManager;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.template.DatePlayMsgStyle;
import com.baidu.yiju.utils.ListUtils;
import com.yy.audioengine.MainHandler;

import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatePlayMsgDataLoader extends DataLoader {

    /**
     * After the first page, COUNT is set to this value (older than the anchor); doInitialize
     * resets it.
     */
    private static final int COUNT_LOAD_MORE = -20;

    /**
     * Oldest message of the last non-empty page; null means the next request fetches a first page.
     * It is set inside the main-thread post after each page.
     */
    private ChatMsg mLastMsg;
    /**
     * Page size passed to the fetch, 20 for the first page; its sign is dropped when compared
     * against the count of valid messages.
     */
    private int COUNT = 20;
    private long mGroupId;

    private Context mContext;

    /**
     * Twelve hours in seconds (43200), compared against message times in seconds.
     */
    private final int HOUR_12_SEC = 60 * 60 * 12;

    private DatePlayMsgDataLoader.UpdateAudioRoomProcessCallback mCallback;

    /**
     * Room ids already emitted for game types other than 1 and 2, across all pages since the last
     * initialize.
     */
    private Set<String> mRoomIdSet = new HashSet<>();

    public DatePlayMsgDataLoader(Context context, long groupId, DatePlayMsgDataLoader.UpdateAudioRoomProcessCallback callback) {
        mContext = context;
        mGroupId = groupId;
        mCallback = callback;
    }

    @Override
    protected void doInitialize() {
        mLastMsg = null;
        COUNT = 20;
        // Clearing the set lets a refresh show rooms that earlier pages had already emitted.
        mRoomIdSet.clear();
        requestData();
    }

    @Override
    protected void doLoadMore() {
        requestData();
    }

    @Override
    protected void doRefresh() {
        doInitialize();
    }

    private void requestData() {
        if (mLastMsg != null) {
            COUNT = COUNT_LOAD_MORE;
        }
        // The load start is signalled on the caller's thread, before the fetch begins.
        notifyLoadStart(new JSONObject());
        ThreadPool.single().execute(new Runnable() {
            @Override
            public void run() {

                // chat type 1: group messages
                Pair<?, ?> pair = ChatMsgManager.fetchMessageSyncWithState(
                        mContext, 1, mGroupId, COUNT, mLastMsg);
                ArrayList<ChatMsg> chatMsgs;
                // A null pair is treated as an empty page; otherwise the message list comes from
                // pair.second.
                if (pair == null) {
                    chatMsgs = new ArrayList<>();
                } else {
                    chatMsgs = (ArrayList<ChatMsg>) pair.second;
                }
                // Ascending by time, so index 0 holds the oldest message and the last index the
                // newest.
                Collections.sort(chatMsgs, new Comparator<ChatMsg>() {
                    @Override
                    public int compare(ChatMsg o1, ChatMsg o2) {
                        return (int) (o1.getMsgTime() - o2.getMsgTime());
                    }
                });

                final ArrayList<ChatMsg> finalChatMsgs = chatMsgs;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        int validSize = 0;
                        Set<String> roomIdSetTmp = new HashSet<>();
                        long nowTime = System.currentTimeMillis() / 1000;
                        // Read before mLastMsg is overwritten two lines below; read afterwards, it
                        // would see a non-null anchor after any non-empty page.
                        boolean isFirstPage = mLastMsg == null;
                        if (finalChatMsgs != null && finalChatMsgs.size() > 0) {
                            mLastMsg = finalChatMsgs.get(0);
                            // Walks from newest to oldest, so items are emitted newest first.
                            for (int i = finalChatMsgs.size() - 1; i >= 0; --i) {
                                ChatMsg msg = finalChatMsgs.get(i);
                                long msgTime = msg.getMsgTime();
                                // Example: with nowTime 100000 and msgTime 50000 the gap is 50000,
                                // which exceeds 43200, so the message is skipped and not counted
                                // in validSize.
                                if (nowTime - msgTime > HOUR_12_SEC) {
                                    continue;
                                }
                                // validSize counts every recent message, whether or not it turns
                                // out to be an invitation, so a full page of recent chat keeps
                                // load-more open.
                                ++validSize;
                                try {
                                    JSONObject jObject = new JSONObject(msg.getMsgContent());
                                    String messageType = jObject.optString("message_type");
                                    int gameType = jObject.optInt("game_type");
                                    String roomId = jObject.optString("room_id");
                                    // msg_time is stored in milliseconds, converted from the
                                    // seconds used in the age check.
                                    jObject.put("msg_time", msgTime * 1000);

                                    if (!TextUtils.equals(messageType, "invite_play")) {
                                        continue;
                                    }

                                    // Game types 1 and 2 are always emitted. Any other non-zero
                                    // type is emitted only the first time its room_id is seen,
                                    // because HashSet.add returns false for a duplicate. Type 0 is
                                    // never emitted. Example: two type-3 invitations for room r
                                    // show only the newer one.
                                    if (gameType == 1 || gameType == 2) {
                                        notifyLoadItem(DatePlayMsgStyle.VIEWTYPE_DATE_PLAY, jObject);
                                    } else if (gameType != 0 && mRoomIdSet.add(roomId)) {
                                        roomIdSetTmp.add(roomId);
                                        notifyLoadItem(DatePlayMsgStyle.VIEWTYPE_DATE_PLAY, jObject);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Example: with COUNT at -20, 12 recent messages give 12 < 20, so the end
                        // call gets false; 20 recent messages give true.
                        if (validSize > 0) {
                            if (validSize < Math.abs(COUNT)) {
                                notifyLoadEnd(false, new JSONObject());
                            } else {
                                notifyLoadEnd(true, new JSONObject());
                            }
                        } else if (isFirstPage) {
                            empty();
                        } else {
                            notifyLoadEnd(false, new JSONObject());
                        }
                        // Only rooms first seen in this page are looked up; the set may be empty,
                        // which requestAudioRoomInfo ignores.
                        requestAudioRoomInfo(roomIdSetTmp);
                    }
                });
            }
        });
    }

    /**
     * Joins the room ids with commas in HashSet iteration order, e.g. {a, b} becomes a,b, and
     * sends them to group/mgetroominfo. For each returned entry it reports room_id, process and
     * button_text through mCallback, and it returns early when there is no callback or no room.
     */
    private void requestAudioRoomInfo(final Set<String> roomIdSet) {
        if (mCallback == null) {
            return;
        }
        if (ListUtils.isEmpty(roomIdSet)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> roomIdIterator = roomIdSet.iterator();
        while (roomIdIterator.hasNext()) {
            sb.append(roomIdIterator.next());
            if (roomIdIterator.hasNext()) {
                sb.append(",");
            }
        }
        final String roomIds = sb.toString();
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parms = new LinkedList<>();
                parms.add(Pair.create("room_ids", roomIds));
                return parms;
            }

            @Override
            public String getApiName() {
                return "group/mgetroominfo";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws when data is missing or not an array, and a null reply
                    // throws as well; both land in onFailure, which does nothing, so the callback
                    // is simply not called.
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // button_text is passed as the config argument.
                        mCallback.updateAudioRoom(jsonObject.optString("room_id"),
                                jsonObject.optString("process"), jsonObject.optString("button_text"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Shows the empty view; requestData calls this when the first page has no recent messages.
     */
    public void empty() {
        notifyEmpty("还没有消息哦", R.drawable.no_data);
    }

    public interface UpdateAudioRoomProcessCallback {
        void updateAudioRoom(String roomId, String process, String config);
    }

}
