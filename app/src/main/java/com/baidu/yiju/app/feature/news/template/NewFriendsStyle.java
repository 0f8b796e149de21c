/*
 * Single-entry registry: key 1 maps to an AddNewFriendFactory built for each instance.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.AddNewFriendFactory;

public class NewFriendsStyle extends SparseArray<FeedTemplateFactory> {
    public final static int NEW_FRIEND = 1;

    public NewFriendsStyle() {
        put(NEW_FRIEND, new AddNewFriendFactory());
    }
}
