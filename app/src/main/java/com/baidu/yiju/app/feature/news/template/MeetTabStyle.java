/*
 * View-type registry for the meeting tab feed, holding three factories: key 0 for the title, key 1
 * for game content and key 2 for recommended-friend content. Each instance creates its own
 * factories, and the keys match the ITEM_MEET_TAB constants.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.MeetTabFactory;
import com.baidu.yiju.app.feature.news.template.factory.MeetTabRecommendFriendFactory;
import com.baidu.yiju.app.feature.news.template.factory.MeetTabTitleFactory;

/**
 * 面基Tab style
 */

public class MeetTabStyle extends SparseArray<FeedTemplateFactory> {
    public final static int ITEM_MEET_TAB_TITLE = 0;
    public final static int ITEM_MEET_TAB_GAME_CONTENT = 1;
    public final static int ITEM_MEET_TAB_RECOMMEND_CONTENT = 2;

    public MeetTabStyle() {
        put(ITEM_MEET_TAB_TITLE, new MeetTabTitleFactory());
        put(ITEM_MEET_TAB_GAME_CONTENT, new MeetTabFactory());
        put(ITEM_MEET_TAB_RECOMMEND_CONTENT, new MeetTabRecommendFriendFactory());
    }
}
