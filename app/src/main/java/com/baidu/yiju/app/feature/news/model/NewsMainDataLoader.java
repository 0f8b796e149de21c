/*
 * Loads the news main screen from three async sources and merges them: the official message list
 * from "msg/msgbarlist", the friend list from FriendsManager, and chat sessions from
 * ChatCoreDataLoader. Each callback only stores its result in a field and sets a response flag.
 * mRunnable polls those flags every 500 ms and, once all three are set, publishes rows in a fixed
 * order: friend application, official messages, then chat rows. The chat callback also adds unread
 * friend-apply counts into mCount and builds friendJson before the runnable reads it. Group chats
 * arrive later through a group-info callback, which publishes the list and the tab badge count
 * again.
 */
package com.baidu.yiju.app.feature.news.model;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.android.imsdk.chatmessage.ChatSession;
import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.group.GroupInfo;
import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.news.entity.BCChatEntity;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.app.feature.news.entity.MessageEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.app.feature.news.template.NewsStyle;
import com.baidu.yiju.app.feature.news.template.factory.BCChatFactory;
import com.baidu.yiju.app.preference.GroupPreference;
import com.baidu.yiju.utils.HandlerUtil;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsMainDataLoader extends DataLoader {

    /**
     * Supplies the chat sessions; each initialize, refresh or load more answers through
     * resultHandler.
     */
    private ChatCoreDataLoader core;
    private Exception mException;
    /**
     * Set once the official request has answered, whether it succeeded or failed; the success flag
     * alone decides which path the runnable takes.
     */
    private boolean mOfficialMsgDataResponse;
    private boolean mOfficialMsgDataResponseSuccess;
    private boolean mPrivateLetterDataResponse;
    private boolean mGetFriendsDataResponse;
    private JSONObject mMsgJson;
    /**
     * If the friend request fails this keeps its previous value, initially empty, and then every
     * one-to-one chat gets a row.
     */
    private List<FriendsEntity> mFriendsEntityList = new ArrayList<>();
    private JSONObject friendJson;
    private ChatCoreDataLoader.Result mPrivateResult;
    /**
     * Sum of unread friend-apply messages, counting one session per distinct id; mUserCount sums
     * the unread counts of the chat rows that are shown.
     */
    private int mCount;
    private int mUserCount;
    private IUpdateTabNewsNumListener mUpdateTabNewsNumListener;

    public NewsMainDataLoader(){
        core = new ChatCoreDataLoader(Application.get());
    }

    @Override
    protected void doInitialize() {
        mCount = 0;
        // All four flags are cleared before the requests go out, so the runnable waits for fresh
        // answers and not for ones left from an earlier load.
        mOfficialMsgDataResponse = mOfficialMsgDataResponseSuccess = mPrivateLetterDataResponse = mGetFriendsDataResponse = false;
        requestOfficialMsg();
        getFriendsData();
        core.initialize(resultHandler);
        // Polling starts after the requests are issued and repeats every 500 ms until all sources
        // have answered.
        HandlerUtil.postDelayed(mRunnable, 500);
    }

    @Override
    protected void doRefresh() {
        mCount = 0;
        mUserCount = 0;
        mOfficialMsgDataResponse = mOfficialMsgDataResponseSuccess = mPrivateLetterDataResponse = mGetFriendsDataResponse = false;
        // Removes any pending poll so that only one polling chain runs for this refresh.
        HandlerUtil.removeRunnable(mRunnable);
        requestOfficialMsg();
        getFriendsData();
        core.refresh(resultHandler);
        HandlerUtil.postDelayed(mRunnable, 500);
    }

    @Override
    protected void doLoadMore() {
        // The friends flag is not cleared and the friend list is not fetched again, so here the
        // runnable waits only for the official and chat answers; mCount is not zeroed, so new
        // friend-apply sums add to the old total.
        mOfficialMsgDataResponse = mOfficialMsgDataResponseSuccess = mPrivateLetterDataResponse = false;
        requestOfficialMsg();
        core.loadMore(resultHandler);
        HandlerUtil.postDelayed(mRunnable, 500);
    }

    /**
     * 请求官方消息
     */
    private void requestOfficialMsg(){
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "msg/msgbarlist";
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject json) {
            	// The response is only stored; publishing waits for the runnable so that rows
            	// appear in a fixed order.
            	mMsgJson = json;
                mOfficialMsgDataResponse = true;
                mOfficialMsgDataResponseSuccess = true;
            }

            @Override
            public void onFailure(Exception exception) {
                // A failure still counts as an answer so polling can finish; the success flag
                // stays false, so the runnable reports mException.
                mException = exception;
                mOfficialMsgDataResponse = true;
            }
        });

    }

    /**
     * 更新官方消息UI
     * @param json
     */
    private void updateOfficialMsgUI(JSONObject json){
        try {
            // The friend application row comes first, built from friendJson, which resultHandler
            // sets before the runnable can run.
            notifyLoadItem(NewsStyle.NEWS_FRIEND_APPLICATION, friendJson);
            // getInt and getJSONObject throw when the key is missing, and the catch reports that
            // through msgResponseFail.
            int errno = json.getInt("errno");
            if(errno != 0){
                notifyError("errno != 0");
            }
            JSONObject data = json.getJSONObject("data");
            if(data == null) return;
            notifyLoadItem(NewsStyle.from("officialMsg"), data);
        } catch (Exception e) {
            msgResponseFail(e);
        }
    }

    private void msgResponseFail(Exception e){
        notifyError(e.getMessage());
    }

    /**
     * 更新私信消息
     * @param result
     */
    private void updatePrivateLetterUI(ChatCoreDataLoader.Result result){
        try{
            if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                ChatSession chatSession;
                // The separator is added only when there is at least one session.
                notifyLoadItem(NewsStyle.SEPARATOR, new JSONObject());

                for (int i = 0; i < result.getList().size(); i++) {
                    chatSession = (ChatSession) result.getList().get(i);
                    int chatType = chatSession.getChatType();
                    if(chatType == 0){
                        // Encodes the contacter id with the "baiduuid_" prefix so that it can be
                        // compared with each friend's uk.
                        String uk = SocialEncodeUtils.getSocialEncryption(String.valueOf(chatSession.getContacterId()), "baiduuid_");
                        if(mFriendsEntityList != null && mFriendsEntityList.size() > 0){
                            // A session whose uk matches several entries adds one row and one
                            // unread count for each match.
                            for(int ii = 0; ii < mFriendsEntityList.size(); ii++){
                                if(uk.equals(mFriendsEntityList.get(ii).uk)){
                                    mUserCount += chatSession.getNewMsgSum();
                                    // The factory keeps the entity and returns its index; only
                                    // that index travels in the row JSON.
                                    int index = BCChatFactory.put(new BCChatEntity(chatSession));
                                    JSONObject json = new JSONObject();
                                    json.put("index", index);
                                    notifyLoadItem(9, json);
                                }
                            }
                        //如果是一个都没有关注的时候显示陌生人列表
                        }else{
                            mUserCount += chatSession.getNewMsgSum();
                            int index = BCChatFactory.put(new BCChatEntity(chatSession));
                            JSONObject json = new JSONObject();
                            json.put("index", index);
                            notifyLoadItem(9, json);
                        }

                    //群聊天
                    }else if(chatType == 3 && GroupPreference.isShowGroup()){
                        // Group rows and their unread counts are added in an async callback, which
                        // publishes the list and the count again.
                        getGroupsInfo(chatSession);
                    }
                }

            }
            // The list is ended even with no sessions, so an empty chat result still finishes the
            // load.
            notifyLoadEnd(false, null);
        }catch(Exception e){
        }
        // The badge here covers friend-apply counts and one-to-one rows; group rows update it
        // again when their info arrives.
        if (mUpdateTabNewsNumListener != null) {
            mUpdateTabNewsNumListener.onUpdate((mCount + mUserCount));
        }
    }

    /**
     * Acts as a barrier: it publishes only after the official, chat and friend answers are all in,
     * and otherwise posts itself again.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mOfficialMsgDataResponse && mPrivateLetterDataResponse && mGetFriendsDataResponse){
                // Stops polling before publishing so that this answer is published only once.
                HandlerUtil.removeRunnable(this);

                // mMsgJson is null when the official request failed.
                notifyLoadStart(mMsgJson);
                if (mOfficialMsgDataResponseSuccess){
                    updateOfficialMsgUI(mMsgJson);
                } else{
                    msgResponseFail(mException);
                }
                updatePrivateLetterUI(mPrivateResult);
                // updatePrivateLetterUI has already ended the load with null; this second end
                // passes the official response.
                notifyLoadEnd(false, mMsgJson);
            }else{
                HandlerUtil.postDelayed(this, 500);
            }

        }
    };

    /**
     * Records mCount and the contacter of the last friend-apply session, or 0 if there is none,
     * for the friend application row.
     */
    private void setFriendData(long lastChatUserId){
        friendJson = new JSONObject();
        try {
            friendJson.put("count", mCount);
            friendJson.put("contacter", lastChatUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getNewFriendCount() {
        return mCount;
    }

    public void setUpdateTabNewsNumListener(IUpdateTabNewsNumListener listener) {
        mUpdateTabNewsNumListener = listener;
    }

    /**
     * Stores the result for the runnable and derives the friend-apply count from it.
     */
    private ChatCoreDataLoader.Callback<ChatSession> resultHandler = new ChatCoreDataLoader.Callback<ChatSession>() {

        @Override
        public void onResult(ChatCoreDataLoader.Result result) {
            mPrivateResult = result;
            Map<Long, Long> contacterMap = new HashMap<>();
            long lastChatUserId = 0;
            if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                ChatSession chatSession;
                for (int i = 0; i < result.getList().size(); i++) {
                    chatSession = (ChatSession) result.getList().get(i);
                    //最近聊天的节点
                    String lastMsg = chatSession.getLastMsg();
                    // Only sessions of chat type 23 with a last message are parsed; the
                    // MessageEntity sits under msg.ext.ext in that JSON.
                    if(!TextUtils.isEmpty(lastMsg) && chatSession.getChatType() == 23){
                        try {
                            JSONObject json = new JSONObject(lastMsg);
                            long id = json.optLong("id");
                            JSONObject msgObject = json.optJSONObject("msg");
                            JSONObject extObject = msgObject.optJSONObject("ext");
                            MessageEntity message = MessageEntity.parseData(extObject.optJSONObject("ext").toString());
                            if(message == null) continue;

                            if(message.type.equals("fiend_apply")){
                                // Only the first session for each id counts. Example: sessions (id
                                // 5, 2 unread), (id 5, 3 unread) and (id 7, 1 unread) give a map
                                // of {5:2, 7:1}, and mCount grows by 3.
                                if(!contacterMap.containsKey(id)){
                                    contacterMap.put(id, chatSession.getNewMsgSum());
                                }
                                // Overwritten on each match, so the last matching session in list
                                // order wins.
                                lastChatUserId = chatSession.getContacter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
            for(Map.Entry<Long, Long> entry : contacterMap.entrySet()){
                mCount += entry.getValue();
            }
            setFriendData(lastChatUserId);
            // Set last, so that mPrivateResult and friendJson are already stored when the runnable
            // sees the flag.
            mPrivateLetterDataResponse = true;
        }
    };

    private void getFriendsData(){
        FriendsManager.getFriendsData(new FriendsManager.OnGetFriendDataListener() {
            @Override
            public void onSuccess(List<FriendsEntity> friendse) {
                mFriendsEntityList = friendse;
                mGetFriendsDataResponse = true;
            }

            @Override
            public void onFail() {
                // Failure still releases the runnable; mFriendsEntityList keeps its old value.
                mGetFriendsDataResponse = true;
            }
        });
    }

    /**
     * 获取群的组信息
     */
    private void getGroupsInfo(final ChatSession chatSession){
        if(chatSession == null) return;

        ArrayList<String> groupIDList = new ArrayList<String>();
        // The group session's contacter id is used as the group id for the lookup.
        groupIDList.add(String.valueOf(chatSession.getContacter()));
        BIMGroupManager.getGroupInfo(Application.get(), groupIDList, new BIMValueCallBack<ArrayList<GroupInfo>>() {
            @Override
            public void onResult(int errorCode, String desc, ArrayList<GroupInfo> groupInfoList) {
                // An error code or an empty result adds no row.
                if(errorCode != 0){
                }else if(groupInfoList != null && groupInfoList.size() > 0){
                    // The group icon comes from the first returned GroupInfo before the entity is
                    // built.
                    chatSession.setIconUrl(groupInfoList.get(0).getHeadUrl());
                    mUserCount += chatSession.getNewMsgSum();
                    int index = BCChatFactory.put(new BCChatEntity(chatSession));
                    try {
                        JSONObject json = new JSONObject();
                        json.put("index", index);
                        notifyLoadItem(9, json);
                        // The list was published before this answer: publish it again with the
                        // group row, and the badge with its unread count.
                        notifyLoadEnd(false, null);
                        if (mUpdateTabNewsNumListener != null) {
                            mUpdateTabNewsNumListener.onUpdate((mCount + mUserCount));
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Receives the combined unread total, mCount plus mUserCount, each time chat rows are
     * published.
     */
    public interface IUpdateTabNewsNumListener {
        public void onUpdate(int count);
    }
}
