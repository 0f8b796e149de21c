/*
 * Base class for template factories; FeedContainer.setFeedTemplateRegistry injects its FeedAction
 * through the package-private setter.
 */
package com.baidu.rm.widget.feedcontainer;

public abstract class FeedTemplateFactory<T> implements ITemplateFactory<T> {

    private FeedAction<T> mFeedAction;

    public final FeedAction<T> getFeedAction() {
        return mFeedAction;
    }

    void setFeedAction(FeedAction<T> feedAction) {
        mFeedAction = feedAction;
    }
}
