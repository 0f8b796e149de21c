/*
 * Connects the home feed container to its holders and its layout. Holders register as
 * HolderListener, and onPause and onDataLoad first run the base action, then notify every
 * registered listener. updateFilter and updateHotRoomData reload the feed from page 1 for a game
 * filter through IndexDataLoader3. newItemDecoration spaces each row by its IndexStyle type and
 * the column count set with setFullSpan. getLogger finds a PageLogger by walking up the
 * container's view parents.
 */
package com.baidu.yiju.app.feature.index.template;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.rm.widget.feedcontainer.ExtFeedAction;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.json.FeedContainer;
import com.baidu.yiju.app.feature.index.entity.GameEntity;
import com.baidu.yiju.app.feature.index.manager.IndexDataLoader3;
import com.baidu.yiju.log.ILoggerProvider;
import com.baidu.yiju.log.PageLogger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页易聚viewholder事件回调。Feed绑定数据时会传入该对象
 */
public class IndexFeedAction extends ExtFeedAction<JSONObject> {

    private FeedContainer mFeedContainer;
    /**
     * Registered holders, in registration order; each one is notified once per event.
     */
    private ArrayList<HolderListener> mHolderListeners;
    private IndexDataLoader3 mDataLoader;
    /**
     * Column count used by the item decoration. It must be at least 1, because the decoration
     * divides by it and takes it as a modulus.
     */
    private int mFullSpan = 1;
    //当前选中的游戏类型
    private GameEntity mCurrentFilter;

    public IndexFeedAction(FeedContainer feedContainer, IndexDataLoader3 dataLoader) {
        super(feedContainer);
        mFeedContainer = feedContainer;
        mHolderListeners = new ArrayList<>();
        mDataLoader = dataLoader;
    }

    /**
     * contains relies on equals, so registering the same holder again has no effect.
     */
    public void addHolderListener(HolderListener listener) {
        if (!mHolderListeners.contains(listener)) {
            mHolderListeners.add(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (HolderListener listener : mHolderListeners) {
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /**
     * Runs the base onResume, then tells each holder that new data was loaded.
     */
    public void onDataLoad() {
        super.onResume();
        for (HolderListener listener : mHolderListeners) {
            if (listener != null) {
                listener.onDataLoad();
            }
        }
    }

    /**
     * newFilter must be non-null. Setting hasMore to true and the page to 1 before loadMore makes
     * the loader fetch the first page for the new game id even after a previous list had ended.
     */
    public void updateFilter(GameEntity newFilter) {
        mCurrentFilter = newFilter;
        getFeedContainer().mLoadMoreModel.setHasMore(true);
        mDataLoader.setPn(1);
        mDataLoader.setGameId(newFilter.getGameId());
        mDataLoader.loadMore();
    }

    /**
     * On first use, and after a refresh put the loader back on all games, the filter falls back
     * to GameEntity "all". Other calls reload with the last chosen filter.
     */
    public void updateHotRoomData() {
        // A filter whose id no longer matches the loader's game id is treated as stale.
        if (mCurrentFilter == null || !mCurrentFilter.getGameId().equals(mDataLoader.getGameId())) {
            mCurrentFilter = GameEntity.Companion.getAll();
        }
        updateFilter(mCurrentFilter);
    }


    /**
     * Linear scan that returns the first index of a model with this type, or -1 when there is
     * none.
     */
    public int getFirstPositionByType(int type) {
        for (int i = 0; i < mFeedContainer.mDataList.size(); i++) {
            FeedModel model = mFeedContainer.mDataList.get(i);
            if (model.getType() == type) {
                return i;
            }
        }
        return -1;
    }

    public RecyclerView.ItemDecoration newItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The base call sets outRect to zero, so types not handled by the switch get no
                // offset.
                super.getItemOffsets(outRect, view, parent, state);
                int padding = UnitUtils.dip2pix(parent.getContext(), 14);
                int position = parent.getChildAdapterPosition(view);
                // Positions past the data list, such as footer rows, and views with no adapter
                // position get no offset.
                if (position == RecyclerView.NO_POSITION || position >= mFeedContainer.mDataList.size()) {
                    return;
                }
                int viewType = mFeedContainer.mDataList.get(position).getType();
                // A float copy of the span avoids integer division in the column fractions below.
                float fullSpan = getFullSpan() * 1f;

                switch (viewType) {
                    case IndexStyle.ITEM_HOT_ROOM:
                    case IndexStyle.ITEM_HOT_RECOMMEND:
                        break;
                    case IndexStyle.ITEM_RECOMMEND_GAME:
                        // The position is made relative to the first game item, so columns count
                        // from the start of the game grid, whatever rows come before it.
                        position = position - getFirstPositionByType(IndexStyle.ITEM_RECOMMEND_GAME);
                        // Exactly one i matches the column, position % span. With span 2 and
                        // padding 28 px, column 0 gets left 28 and right 14, and column 1 gets
                        // left 14 and right 28. The outer edges get full padding and the centre
                        // gap totals 28.
                        for (int i = 0; i < getFullSpan(); i++) {
                            if ((position % getFullSpan()) == i) {
                                outRect.left = Math.round(padding * (1f - i / fullSpan));
                                outRect.right = Math.round(padding * ((i + 1) / fullSpan));
                            }
                        }
                        // Every row after the first row of the grid gets top padding, so with span
                        // 2 items 2 and 3 get a top offset of 28 px.
                        if ((position / getFullSpan()) > 0) {
                            outRect.top = padding;
                        }
                        break;
                    case IndexStyle.ITEM_OPERATION:
                        outRect.left = padding;
                        // Integer arithmetic: with padding 28, span 1 gives right 56 and span 2
                        // gives 28.
                        outRect.right = padding * 2 / getFullSpan();
                        break;
                    case IndexStyle.ITEM_HOT_ROOM_3:
                        // The 3.0 hot-room grid uses the same column scheme as the game items,
                        // with positions counted from its first item.
                        position = position - getFirstPositionByType(IndexStyle.ITEM_HOT_ROOM_3);
                        for (int i = 0; i < getFullSpan(); i++) {
                            if ((position % getFullSpan()) == i) {
                                outRect.left = Math.round(padding * (1f - i / fullSpan));
                                outRect.right = Math.round(padding * ((i + 1) / fullSpan));
                            }
                        }
                        if ((position / getFullSpan()) > 0) {
                            outRect.top = padding;
                        }
                        break;
                    case IndexStyle.ITEM_MATCH:
                        break;
                    case IndexStyle.ITEM_GAME_ENTRANCE:
                        outRect.left = padding;
                        outRect.right = padding;
                        outRect.bottom = padding;
                        break;
                    case IndexStyle.ITEM_BANNER:
                        outRect.left = padding * 2 / getFullSpan();
                        outRect.right = padding;
                        // The extra 20dp top gap is added only in the two-column layout.
                        outRect.top = (getFullSpan() == 2 ? UnitUtils.dip2pix(parent.getContext(), 20) : 0);
                        break;
                }
            }
        };
    }

    /**
     * Must match the grid's span count for the column offsets to line up.
     */
    public void setFullSpan(int fullSpan) {
        mFullSpan = fullSpan;
    }

    public int getFullSpan() {
        return mFullSpan;
    }

    public void setAudioRoomCreateFloating(String show_status) {
    }

    /**
     * Returns the logger of the nearest View ancestor whose tag is an ILoggerProvider, or null if
     * none is found. The walk is repeated on every call.
     */
    public PageLogger getLogger() {

        ViewParent parent = mFeedContainer.getParent();
        while (parent != null) {
            if (parent instanceof View) {
                View view = (View) parent;
                if (view.getTag() instanceof ILoggerProvider) {
                    return ((ILoggerProvider) view.getTag()).getLogger();
                }
            }
            parent = parent.getParent();
        }
        return null;
    }

    public interface HolderListener {
        void onPause();

        void onDataLoad();
    }

}
