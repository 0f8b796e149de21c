/*
 * View-type registry for the message page; its from method also turns server type strings into
 * view-type keys.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.template.GoneLoadMoreFactory;
import com.baidu.yiju.app.feature.news.template.factory.BCChatFactory;
import com.baidu.yiju.app.feature.news.template.factory.FriendApplicationFactory;
import com.baidu.yiju.app.feature.news.template.factory.NewsMainFactory;
import com.baidu.yiju.app.feature.news.template.factory.NewsSeparatorFactory;

/**
 * 消息页style
 */

public class NewsStyle extends SparseArray<FeedTemplateFactory> {
    public final static int INVALID = 0;
    public final static int NEWS_FRIEND_APPLICATION = 1;
    public final static int OFFICIAL_MSG = 2;
    public final static int SEPARATOR = 3;

    /**
     * Uses an exact, case-sensitive match: "msgGrayBar" gives 3 and "officialMsg" gives 2. Any
     * other string gives INVALID (0), a key with no factory here. So from returns only 0, 2 or 3.
     */
    public static int from(String typ) {
        switch (typ) {
            case "msgGrayBar":
                return SEPARATOR;
            case "officialMsg":
                return OFFICIAL_MSG;
            default:
                return INVALID;
        }
    }

    public NewsStyle() {
        // -2: load-more view type
        put(-2, new GoneLoadMoreFactory<>());
        put(OFFICIAL_MSG, new NewsMainFactory());
        put(SEPARATOR, new NewsSeparatorFactory());
        // Key 9 has no named constant; items of that type are built by BCChatFactory.
        put(9, new BCChatFactory());
        put(NEWS_FRIEND_APPLICATION, new FriendApplicationFactory());
    }
}
