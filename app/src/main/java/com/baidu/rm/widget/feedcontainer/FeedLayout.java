/*
 * Pairs a RecyclerView layout manager with an optional item decoration, so that
 * FeedContainer.setFeedLayout can swap both together. The factory methods build a linear list, or
 * grids whose span sizes come from the container's FeedAction at creation time.
 */
package com.baidu.rm.widget.feedcontainer;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FeedLayout implements Cloneable {

    public static final String LIST = "list";

    /**
     * Shared instance with no manager and no decoration, returned by create for any format other
     * than LIST.
     */
    public static final FeedLayout EMPTY = new FeedLayout(null, null);

    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView.ItemDecoration mItemDecoration;

    public static FeedLayout create(String format) {
        switch (format) {
            case LIST:
                return new FeedLayout(new LinearLayoutManager(null), null);
            default:
                return FeedLayout.EMPTY;
        }
    }

    /**
     * The span lookup comes from the container's current FeedAction, so a FeedAction set later
     * does not affect this layout; createCustom differs only in using customSpanSizeLookup.
     */
    public static <T> FeedLayout create(int spanCount, FeedContainer<T> container,RecyclerView.ItemDecoration itemDecoration) {
        GridLayoutManager layout = new GridLayoutManager(container.getContext(), spanCount) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Any exception thrown during a layout pass is caught and dropped, so that pass
                // ends without rethrowing.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                }
            }
        };
        layout.setSpanSizeLookup(container.getFeedAction().newSpanSizeLookup(spanCount));
        return new FeedLayout(layout,itemDecoration);
    }

    public static <T> FeedLayout createCustom(int spanCount, FeedContainer<T> container,RecyclerView.ItemDecoration itemDecoration) {
        GridLayoutManager layout = new GridLayoutManager(container.getContext(), spanCount) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                }
            }
        };
        layout.setSpanSizeLookup(container.getFeedAction().customSpanSizeLookup(spanCount));
        return new FeedLayout(layout,itemDecoration);
    }

    public FeedLayout(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration) {
        mLayoutManager = layoutManager;
        mItemDecoration = itemDecoration;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return mItemDecoration;
    }
}
