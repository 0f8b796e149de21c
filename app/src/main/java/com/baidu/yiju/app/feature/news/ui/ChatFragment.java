/*
 * Home tab that lists message conversations in a FeedContainer, with rows built by NewsStyle
 * templates and data from NewsMainDataLoader. onApplyData wires up the registry and the loader,
 * then hooks three refresh sources: IM session changes through BIMManager, incoming friend
 * applications, and resumes of the tab. The loader reports the total unread count, which is passed
 * to the listener set through setChatFragmentUpdateListener. The session listener is unregistered
 * in onDestroyView.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.view.View;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.chatmessage.ChatSession;
import com.baidu.android.imsdk.chatmessage.IChatSessionChangeListener;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.callback.IFriendApplyReceiverCallback;
import com.baidu.yiju.app.feature.home.HomeTabFragment;
import com.baidu.yiju.app.feature.news.model.NewsMainDataLoader;
import com.baidu.yiju.app.feature.news.template.NewsStyle;

public class ChatFragment extends HomeTabFragment {

    private FeedContainer mFeedContainer;
    private NewsMainDataLoader mNewsMainDataLoader;
    /**
     * True until the first resume, which scrolls and refreshes through the container; later
     * resumes reload through the loader without scrolling.
     */
    private boolean mIsFirstRefresh = true;
    /**
     * The loader callback reads this field on every update, so it can be set before or after
     * onApplyData; while it is null, counts are dropped.
     */
    private IChatFragmentUpdateListener mChatFragmentUpdateListener;
    private IChatSessionChangeListener mSessionChangeListener;

    @Override
    protected void onFindView(View contentView) {
        mFeedContainer = (FeedContainer) contentView.findViewById(R.id.news_container);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void onApplyData() {
        NewsStyle templateRegistry = new NewsStyle();
        mFeedContainer.setFeedTemplateRegistry(templateRegistry);
        mNewsMainDataLoader = new NewsMainDataLoader();
        mFeedContainer.setDataLoader(mNewsMainDataLoader);
        // Any session update or record deletion reloads the whole list while the view lives.
        mSessionChangeListener = new IChatSessionChangeListener() {
            @Override
            public void onChatSessionUpdate(ChatSession chatSession, boolean b) {
                if (mNewsMainDataLoader != null) {
                    mNewsMainDataLoader.refresh();
                }
            }

            @Override
            public void onChatRecordDelete(int i, long l) {
                if (mNewsMainDataLoader != null) {
                    mNewsMainDataLoader.refresh();
                }
            }
        };
        // Registered against the activity; onDestroyView unregisters the same listener instance
        // with getActivity().
        BIMManager.registerChatSessionChangeListener(getActivity(), mSessionChangeListener);

        // A new friend application changes the list, so it triggers a reload.
        setFriendApplyReceiverCallback(new IFriendApplyReceiverCallback() {
            @Override
            public void onReceiver() {
                mNewsMainDataLoader.refresh();
            }
        });

        if (mNewsMainDataLoader != null) {
            mNewsMainDataLoader.setUpdateTabNewsNumListener(new NewsMainDataLoader.IUpdateTabNewsNumListener() {
                @Override
                public void onUpdate(int totalUnReadCount) {
                    if (mChatFragmentUpdateListener != null) {
                        mChatFragmentUpdateListener.onUpdate(totalUnReadCount);
                    }
                }
            });
        }
    }

    @Override
    public void onFragmentResume() {
        if (mIsFirstRefresh) {
            if (mFeedContainer != null) {
                mFeedContainer.getFeedAction().scrollAndRefresh();
            }
        } else {
            //非第一次resume刷新，调用dataloader的refresh
            if (mNewsMainDataLoader != null) {
                mNewsMainDataLoader.refresh();
            }
        }

        // Cleared after either branch, so only the very first resume takes the container path.
        mIsFirstRefresh = false;
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BIMManager.unregisterChatSessionChangeListener(getActivity(), mSessionChangeListener);
    }

    /**
     * 获取新的好友请求数量
     */
    public int getNewFriendCount() {
        // Returns 0 until onApplyData has created the loader.
        if (mNewsMainDataLoader != null) {
            return mNewsMainDataLoader.getNewFriendCount();
        } else {
            return 0;
        }
    }

    /**
     * true scrolls the list and refreshes through the container; false reloads the data in place.
     */
    public void autoRefresh(boolean isScroll) {
        if (isScroll) {
            if (mFeedContainer != null) {
                mFeedContainer.getFeedAction().scrollAndRefresh();
            }
        } else {
            if (mNewsMainDataLoader != null) {
                mNewsMainDataLoader.refresh();
            }
        }
    }

    public void setChatFragmentUpdateListener(IChatFragmentUpdateListener listener) {
        mChatFragmentUpdateListener = listener;
    }

    /**
     * Callback through which the host receives the unread total computed by NewsMainDataLoader.
     */
    public interface IChatFragmentUpdateListener {
        void onUpdate(int totalUnReadCount);
    }


}
