/*
 * Base view holder for the edit rows; it keeps the item view in mRoot for subclasses.
 */
package com.baidu.yiju.app.edit;

import android.view.View;

import com.baidu.rm.widget.feedcontainer.FeedViewHolder;

public abstract class UserInfoHolder extends FeedViewHolder {

    protected View mRoot;

    public UserInfoHolder(View itemView) {
        super(itemView);
        mRoot = itemView;
    }
}
