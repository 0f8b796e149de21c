/*
 * Drives a FeedContainer by reaching directly into its RecyclerView, data list, pull-to-refresh
 * view, error view, load-more model and data loader. Methods that edit mDataList notify the
 * adapter right after each edit, so the list and the adapter stay in step. Position queries read
 * the RecyclerView's layout manager. The nested Action is a Runnable whose equality depends only
 * on its string id.
 */
package com.baidu.rm.widget.feedcontainer;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 控制DataLoader
 */
@SuppressWarnings("unused")
public class FeedAction<T> {

    /**
     * Set only through setShowEmptyIfRemoveAll, together with mEmptyText. Passed to onEmpty when
     * removeItem empties the list.
     */
    private int mEmptyImageRes;
    private String mEmptyText;

    protected FeedContainer<T> mFeedContainer;

    private int mPrefetchItemCount = 0;

    public FeedAction(FeedContainer<T> feedContainer) {
        mFeedContainer = feedContainer;
    }

    /**
     * 设置预加载item的数量，默认为0
     */
    public void setPrefetchItemCount(int prefetchItemCount) {
        mPrefetchItemCount = prefetchItemCount;
    }

    public FeedLayout getFeedLayout() {
        return mFeedContainer.getFeedLayout();
    }

    /**
     * 滚动到顶部，并刷新页面
     */
    public void scrollAndRefresh() {
        // A visible error view takes priority: its action callback runs instead of scrolling or
        // refreshing.
        if (mFeedContainer.mErrorView.getVisibility() == View.VISIBLE) {
            mFeedContainer.mErrorView.performActionCallback();
        } else {
            mFeedContainer.mRecyclerView.scrollToPosition(0);
            // With no data there is nothing to pull-refresh, so the container is reset instead of
            // starting autoRefresh.
            if (mFeedContainer.mDataList.size() <= 0) {
                mFeedContainer.reset();
            } else {
                mFeedContainer.mPtr.autoRefresh();
            }
        }
    }

    /**
     * 静默刷新页面
     */
    public void refreshSilently() {
        refreshSilently(false);
    }

    /**
     * 静默刷新页面，backTop 为 true 时先滚动到顶部
     */
    public void refreshSilently(boolean backTop) {
        if (backTop) {
            mFeedContainer.mRecyclerView.scrollToPosition(0);
        }
        // Shows the refresh view and then calls the refresh handler directly. The refresh starts
        // without the pull gesture that autoRefresh would trigger.
        mFeedContainer.show(mFeedContainer.mPtr);
        mFeedContainer.mPtrHandler.onRefreshBegin(mFeedContainer.mPtr);
    }

    public void loadMore() {
        // Clears the footer's error flag before rebinding it. The footer sits at position
        // mDataList.size(), just past the last data item; with 10 items that is position 10. Only
        // then is the loader asked for more.
        mFeedContainer.mLoadMoreModel.setHasError(false);
        mFeedContainer.mRecyclerView.getAdapter().notifyItemChanged(mFeedContainer.mDataList.size());
        mFeedContainer.mDataLoader.loadMore();
    }

    public void notifyItemChanged(int position) {
        mFeedContainer.mRecyclerView.getAdapter().notifyItemChanged(position);
    }

    public void removeItem(int position) {
        FeedModel unTypedModel = mFeedContainer.mDataList.remove(position);
        // The empty state replaces the list only when setShowEmptyIfRemoveAll enabled it.
        // Otherwise a full data-set change redraws every row.
        if (mFeedContainer.mDataList.isEmpty() && mShowEmptyIfRemove) {
            mFeedContainer.onEmpty(2, mEmptyText, mEmptyImageRes);
        } else {
            mFeedContainer.mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 带动画地移除某项
     *
     * @param position 被移除项的位置
     */
    public void removeItemWithAnimation(final int position) {
        // notifyItemRemoved animates the removal. Unlike removeItem, it never switches to the
        // empty state when the list becomes empty.
        mFeedContainer.mDataList.remove(position);
        mFeedContainer.mRecyclerView.getAdapter().notifyItemRemoved(position);
    }

    private boolean mShowEmptyIfRemove = false;

    public void setShowEmptyIfRemoveAll(boolean show, String emptyText, int emptyImageRes) {
        mShowEmptyIfRemove = show;
        mEmptyText = emptyText;
        mEmptyImageRes = emptyImageRes;
    }

    public int getLastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = mFeedContainer.mRecyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Reads every span and returns the largest position.
            int[] pos = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = pos[0];
            for (int p : pos) {
                last = Math.max(last, p);
            }
            return last;
        }
        // Any other layout manager, or none, yields 0.
        return 0;
    }

    public int getFirstVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = mFeedContainer.mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one first position per span, and the smallest wins; spans
            // reporting [4, 3] give 3.
            int[] pos = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int first = pos[0];
            for (int p : pos) {
                first = Math.min(first, p);
            }
            return first;
        }
        return 0;
    }

    /**
     * These indices count the views currently attached to the layout, not adapter positions.
     * getChildPosition maps a view back to its adapter position.
     */
    public int getChildCount() {
        return mFeedContainer.mRecyclerView.getLayoutManager().getChildCount();
    }

    public View getChildAt(int location) {
        return mFeedContainer.mRecyclerView.getLayoutManager().getChildAt(location);
    }

    public int getChildPosition(View child) {
        return mFeedContainer.mRecyclerView.getLayoutManager().getPosition(child);
    }

    public FeedViewHolder getViewHolder(int pos) {
        // The result is null when no holder is bound at that adapter position, for example when it
        // is scrolled off screen.
        return (FeedViewHolder) mFeedContainer.mRecyclerView.findViewHolderForAdapterPosition(pos);
    }

    /**
     * Returns adapterPos's offset from the first item of the given type. If the first match is at
     * index 3 and adapterPos is 7, the result is 4. Returns -1 when no item has that type.
     */
    public int getItemPositonByType(int adapterPos, int type) {
        int pos = -1;
        for (int i = 0; i < mFeedContainer.mDataList.size(); i++) {
            if (mFeedContainer.mDataList.get(i).getType() == type) {
                pos = i;
                break;
            }
        }
        if (pos < 0) {
            return -1;
        }
        return adapterPos - pos;
    }

    public GridLayoutManager.SpanSizeLookup newSpanSizeLookup(final int headerSpanSize) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position size() is the footer slot after the last data item, so it takes
                // headerSpanSize. Every other position uses its model's own span size.
                if (position == mFeedContainer.mDataList.size()) {
                    return headerSpanSize;
                }
                return mFeedContainer.mDataList.get(position).getSpanSize();
            }
        };
    }

    public GridLayoutManager.SpanSizeLookup customSpanSizeLookup(final int header0Span) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 also gets header0Span, overriding whatever span the model at index 0
                // declares.
                if (position == 0 || position == mFeedContainer.mDataList.size()) {
                    return header0Span;
                }
                return mFeedContainer.mDataList.get(position).getSpanSize();
            }
        };
    }

    public void smoothScrollBy(int dx, int dy) {
        mFeedContainer.mRecyclerView.smoothScrollBy(dx, dy);
    }

    public void smoothScrollWithInterpolator(int dx, int dy, Interpolator interpolator) {
        mFeedContainer.mRecyclerView.smoothScrollBy(dx, dy, interpolator);
    }

    /**
     * The loop has no break, so the last item of the same type is chosen. With types [A, B, A] and
     * a new A model, pos is 2. That item is removed and the new model inserted first, giving [new,
     * A, B]. A match at 0 is replaced in place, and no match inserts at the front.
     */
    public void top(FeedModel feedModel) {
        int pos = -1;
        for (int i = 0; i < mFeedContainer.mDataList.size(); i++) {
            if (mFeedContainer.mDataList.get(i).getType() == feedModel.getType()) {
                pos = i;
            }
        }
        if (pos > 0) {
            mFeedContainer.mDataList.remove(pos);
            mFeedContainer.mDataList.add(0, feedModel);
            mFeedContainer.mRecyclerView.getAdapter().notifyDataSetChanged();
        } else if (pos == 0) {
            mFeedContainer.mDataList.set(0, feedModel);
            mFeedContainer.mRecyclerView.getAdapter().notifyItemChanged(0);
        } else {
            mFeedContainer.mDataList.add(0, feedModel);
            mFeedContainer.mRecyclerView.getAdapter().notifyItemInserted(0);
        }
        // Scrolls to the top in every branch, so the topped item is visible.
        mFeedContainer.mRecyclerView.scrollToPosition(0);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener onItemTouchListener) {
        mFeedContainer.mRecyclerView.addOnItemTouchListener(onItemTouchListener);
    }

    /**
     * Matches by equals rather than by type. The last equal item is removed, and the model is then
     * always inserted at index 0 with a full refresh.
     */
    public void topOrAdd(FeedModel feedModel) {
        int pos = -1;
        for (int i = 0; i < mFeedContainer.mDataList.size(); i++) {
            if (mFeedContainer.mDataList.get(i).equals(feedModel)) {
                pos = i;
            }
        }
        if (pos != -1) {
            mFeedContainer.mDataList.remove(pos);
        }
        mFeedContainer.mDataList.add(0, feedModel);
        mFeedContainer.mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Prefers the first fully visible item. It falls back to the first partly visible one when
     * none fits whole, for example an item taller than the viewport. Returns -1 for non-linear
     * layout managers.
     */
    public int getFocusPosition() {
        int focusPos = -1;
        if (mFeedContainer.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mFeedContainer.mRecyclerView.getLayoutManager();
            focusPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (focusPos == RecyclerView.NO_POSITION) {
                focusPos = linearLayoutManager.findFirstVisibleItemPosition();
            }
        }
        return focusPos;
    }

    /**
     * Lifecycle hooks with empty bodies; subclasses may override them.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Identity comes from actionId alone. Two Actions with equal ids, including two null ids,
     * compare equal whatever their run bodies do.
     */
    public abstract static class Action implements Runnable {

        private String actionId;

        public Action(String id) {
            this.actionId = id;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Action) {
                return TextUtils.equals(actionId, ((Action) o).actionId);
            }
            // A non-Action argument falls back to Object's reference equality.
            return super.equals(o);
        }
    }
}
