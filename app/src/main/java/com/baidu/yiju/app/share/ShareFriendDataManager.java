/*
 * Fills the share dialog's row of friends to send to directly. loadFriends resets both fetch
 * results and installs an adapter that shows only a trailing "more" entry. It then starts two
 * asynchronous requests, one for the friend list and one for chat sessions. Each callback stores
 * its result and sets its done flag, and filterNotFriendsUser merges only once both flags are set,
 * whichever result arrives last. The merged friends go in front of the "more" entry in
 * mRecentFriendList, the same list object the adapter holds, so notifyDataSetChanged shows them.
 * Tapping "more" opens the group add-friend screen; tapping a friend sends the share info to that
 * one user.
 */
package com.baidu.yiju.app.share;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.chatmessage.ChatSession;
import com.baidu.android.imsdk.chatmessage.IGetSessionListener;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.yiju.R;
import com.baidu.yiju.app.external.share.ShareManager;
import com.baidu.yiju.app.feature.audioroom.util.ShareMessageHelper;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.app.feature.news.ui.GroupAddFriendActivity;
import com.baidu.yiju.app.preference.SharePreference;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.ListUtils;

import common.share.CommonShareDialog;
import common.share.ShareEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareFriendDataManager implements CommonShareDialog.LoadRecentFriendsCallback {


    private RecyclerView mFriendsRv;
    private ShareFriendListAdapter mFriendListAdapter;
    private ShareManager mShareManager;
    /**
     * Shared by reference with the adapter; the "more" entry stays last because merged friends are
     * inserted at index 0.
     */
    private List<FriendsEntity> mRecentFriendList = new ArrayList<>();
    private List<FriendsEntity> mFriendsEntityList;
    private boolean mFriendsEntityDone = false;
    private List<ChatSession> mChatSessionList;
    private boolean mChatSessionsDone = false;

    public ShareFriendDataManager(ShareManager shareManager) {
        mShareManager = shareManager;
    }

    @Override
    public void loadFriends(RecyclerView rv) {
        // Resetting the flags keeps a repeat call from merging with results left over from a
        // previous load.
        mFriendsEntityList = null;
        mFriendsEntityDone = false;
        mChatSessionList = null;
        mChatSessionsDone = false;

        mFriendsRv = rv;

        if (mFriendsRv != null) {
            mFriendListAdapter = new ShareFriendListAdapter();
            mFriendListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(FriendsEntity friendsEntity) {
                    if (null == mShareManager) {
                        return;
                    }
                    // The dialog is closed before the share info is checked, so a null share
                    // entity still dismisses it without sending anything.
                    mShareManager.dismiss();
                    ShareEntity.InternalShareInfo shareInfo = null;
                    if (mShareManager.getShareEntity() != null) {
                        shareInfo = mShareManager.getShareEntity().mInternalShareInfo;
                    }

                    if (shareInfo == null) {
                        return;
                    }

                    if (TextUtils.equals(ShareFriendListAdapter.MORE, friendsEntity.ext)) {
                        GroupAddFriendActivity.start(AppRuntime.getAppContext(), shareInfo);
                        Logger.Companion.sendNewsUbcLog("click", "friendmore_clk", "sharewindow",
                                "2742", "", shareInfo.gameId);
                    } else {
                        ArrayList<String> sids = new ArrayList<>(1);
                        // Sends to a single recipient, identified by the entity's uk.
                        sids.add(friendsEntity.uk);
                        ShareMessageHelper.getContacterIds(sids, shareInfo);
                        MToast.showToastMessage(R.string.share_send);
                        Logger.Companion.sendNewsUbcLog("click", "friendavater_clk", "sharewindow",
                                "2742", "", shareInfo.gameId);
                    }
                }
            });

            FriendsEntity more = new FriendsEntity();
            more.ext = ShareFriendListAdapter.MORE;
            mRecentFriendList.clear();
            mRecentFriendList.add(more);
            mFriendListAdapter.setFriendsEntityList(mRecentFriendList);
            mFriendsRv.setAdapter(mFriendListAdapter);

            getFriendsData();
            getRecentChatFriends();
        }
    }

    /**
     * 获取好友列表
     */
    private void getFriendsData() {
        FriendsManager.getFriendsData(new FriendsManager.OnGetFriendDataListener() {
            @Override
            public void onSuccess(List<FriendsEntity> friendsList) {
                mFriendsEntityList = friendsList;
                mFriendsEntityDone = true;
                filterNotFriendsUser();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 获取聊天最近联系人列表
     */
    private void getRecentChatFriends() {
        // Requests sessions for the single message type value 0.
        List<Integer> msgTypeList = new ArrayList<>();
        msgTypeList.add(0);
        BIMManager.getChatSession(AppRuntime.getAppContext(), msgTypeList, new IGetSessionListener() {
            @Override
            public void onGetSessionResult(List<ChatSession> list) {
                mChatSessionList = list;
                mChatSessionsDone = true;
                filterNotFriendsUser();
            }
        });
    }

    /**
     * 按最近聊天顺序挑出好友，不足分享好友数时用其余好友补足
     */
    private void filterNotFriendsUser() {
        // Both callbacks call this method; the merge runs only in the callback that completes
        // second.
        if (mChatSessionsDone && mFriendsEntityDone) {
            if (ListUtils.isEmpty(mFriendsEntityList)) {
                return;
            }
            List<FriendsEntity> reverseChatFriends = new ArrayList<>();
            for (int i = 0; i < ListUtils.getCount(mChatSessionList); i++) {
                // Encodes the session's contact id with the "baiduuid_" prefix so it can be
                // compared with a friend's uk.
                String chatSessionSid = SocialEncodeUtils.getSocialEncryption(String.valueOf(mChatSessionList.get(i).getContacterId()), "baiduuid_");
                Iterator<FriendsEntity> iterator = mFriendsEntityList.iterator();
                while (iterator.hasNext()) {
                    FriendsEntity entity = iterator.next();
                    if (TextUtils.equals(chatSessionSid, entity.uk)) {
                        reverseChatFriends.add(entity);
                        // Removing a match from the fetched friend list itself prevents duplicates
                        // and leaves only friends without a chat session for padding.
                        iterator.remove();
                        break;
                    }
                }
            }
            int num = SharePreference.getShareFriendCount();
            if(ListUtils.getCount(reverseChatFriends) < num){
                // Pads up to the preference count: with a count of 5, 2 chat matches and 10
                // remaining friends, min(3, 10) = 3 are added; with only 2 remaining friends, 2
                // are added. More than 5 matches are kept without trimming.
                int currentRemain = Math.min(num - ListUtils.getCount(reverseChatFriends), ListUtils.getCount(mFriendsEntityList));
                reverseChatFriends.addAll(mFriendsEntityList.subList(0, currentRemain));
            }
            mRecentFriendList.addAll(0, reverseChatFriends);
            mFriendListAdapter.notifyDataSetChanged();
        }
    }

    interface OnItemClickListener {
        void onItemClick(FriendsEntity friendsEntity);
    }


}
