/*
 * Home tab that lists chat groups in a FeedContainer, with rows from ChatGroupStyle templates and
 * data from ChatGroupDataLoader, both wired in onApplyData. Every resume reloads the data in
 * place; autoRefresh lets the host choose between a scroll-and-refresh and a plain reload.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.view.View;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeTabFragment;
import com.baidu.yiju.app.feature.news.model.ChatGroupDataLoader;
import com.baidu.yiju.app.feature.news.template.ChatGroupStyle;

public class ChatGroupFragment extends HomeTabFragment {

    private FeedContainer mChatGroupContainer;
    private ChatGroupDataLoader mChatGroupDataLoader;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_chat_group;
    }

    @Override
    protected void onFindView(View contentView) {
        mChatGroupContainer = (FeedContainer) contentView.findViewById(R.id.chat_group_container);
    }

    @Override
    protected void onApplyData() {
        ChatGroupStyle templateRegistry = new ChatGroupStyle();
        mChatGroupContainer.setFeedTemplateRegistry(templateRegistry);
        mChatGroupDataLoader = new ChatGroupDataLoader();
        mChatGroupContainer.setDataLoader(mChatGroupDataLoader);
    }

    @Override
    public void onFragmentResume() {
        // There is no special first-resume case; every resume takes the plain reload path.
        autoRefresh(false);
    }

    @Override
    public void onFragmentPause() {

    }

    /**
     * The null checks make this do nothing until onFindView and onApplyData have run.
     */
    public void autoRefresh(boolean isScroll) {
        if (isScroll) {
            if (mChatGroupContainer != null) {
                mChatGroupContainer.getFeedAction().scrollAndRefresh();
            }
        } else {
            if (mChatGroupDataLoader != null) {
                mChatGroupDataLoader.refresh();
            }
        }
    }
}
