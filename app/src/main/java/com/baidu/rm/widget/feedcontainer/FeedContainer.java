/*
 * Hosts a pull-to-refresh list plus loading, error and empty placeholder views, and show() makes
 * one of them visible at a time. A DataLoader drives it through the listener callbacks:
 * onLoadStart clears a buffer, onLoadItem turns each raw item into a FeedModel through the factory
 * registered for its type, and onLoadEnd merges the buffer into mDataList and notifies the adapter
 * according to INIT, REFRESH or MORE. The adapter adds a trailing "load more" row of type -2 after
 * the data. Pulling down calls refresh, and scrolling near the end calls loadMore. The registry
 * must be set before the list lays out or the loader delivers items, because both paths read
 * mRegistry and mLoadMoreModel.
 */
package com.baidu.rm.widget.feedcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.rm.widget.feedcontainer.ioc.ViewFactory;
import com.baidu.rm.widget.feedcontainer.stub.EmptyViewStub;
import com.baidu.rm.widget.feedcontainer.stub.ErrorViewStub;
import com.baidu.rm.widget.feedcontainer.stub.LoadingViewStub;
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView;
import com.baidu.rm.widget.feedcontainer.template.LoadMoreFactory;
import com.baidu.rm.widget.feedcontainer.util.EmptyItemAnimator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FeedContainer<T> extends FrameLayout implements DataLoader.DataLoaderListener<T> {

    public static final String TAG = "FeedContainer";

    /**
     * 空View.
     */
    EmptyViewStub mEmptyView;
    /**
     * 错误View.
     */
    ErrorViewStub mErrorView;
    /**
     * 加载View.
     */
    LoadingViewStub mLoadingView;
    /**
     * 下拉刷新支持.
     */
    PtrClassicFrameLayout mPtr;
    /**
     * 列表容器.
     */
    RecyclerView mRecyclerView;
    /**
     * 数据支持列表.
     */
    public List<FeedModel> mDataList;
    /**
     * Buffer for a single load: cleared in onLoadStart, filled by onLoadItem, and copied into
     * mDataList only in onLoadEnd, so a load that ends in onError leaves the shown list unchanged.
     */
    protected ArrayList<FeedModel> mTempDataList = new ArrayList<>();

    /**
     * 数据加载器.
     */
    public DataLoader<T> mDataLoader;
    /**
     * 数据模板工厂注册表.
     */
    public SparseArray<FeedTemplateFactory<T>> mRegistry;

    /**
     * Model of the footer row, which sits at adapter position mDataList.size(); its hasMore and
     * hasError flags decide whether scrolling may call loadMore.
     */
    public LoadMoreFactory.LoadMoreModel mLoadMoreModel;

    Context mContext;

    private FeedContainer<T>.PageLifecycleObserver mLifecycleObserver;
    private FeedLayout mFeedLayout;
    private FeedAction mFeedAction;
    /**
     * Stays true until a view holder attaches, and that holder then gets onFocusChange(true); the
     * REFRESH branch sets it true again so the next attached holder gets focus.
     */
    private boolean mFirst = true;

    /**
     * Remaining scroll distance, in the RecyclerView's scroll units, below which loadMore is
     * requested.
     */
    private int mLoadMoreThreshold = 100;

    public void setLoadMoreThreshold(int threshold) {
        mLoadMoreThreshold = threshold;
    }

    public FeedContainer(final Context context) {
        super(context);
        initialize(context);
    }

    public FeedContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FeedContainer(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Clears the footer error flag so that scroll-triggered loading can work again after a
     * refresh; if refresh() returns false, the header is closed at once, because no onLoadEnd or
     * onError will come to call refreshComplete.
     */
    PtrHandler mPtrHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            mLoadMoreModel.setHasError(false);

            if (!mDataLoader.refresh()) {
                mPtr.refreshComplete();
            }
        }
    };

    protected void initializeRecyclerView(Context context) {
        mRecyclerView = findViewById(R.id.feed_container_list);
        mRecyclerView.setItemAnimator(new EmptyItemAnimator());

        // The assignment runs before the call, so setFeedLayout finds a non-null mFeedLayout when
        // it reads the old item decoration.
        setFeedLayout(mFeedLayout = FeedLayout.create(FeedLayout.LIST));

        mRecyclerView.setAdapter(new RecyclerView.Adapter<FeedViewHolder>() {

            @Override
            public FeedViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                // The viewType is the model's getType() value, or -2 for the footer, so each type
                // that can appear must be a key in the registry.
                final FeedTemplateFactory<T> factory = mRegistry.get(viewType);
                if (factory == null) {
                    throw new RuntimeException(String.format("[FeedContainer]未注册的模板类型(%s)", viewType));
                }
                return factory.createViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(final FeedViewHolder holder, final int position) {
                // The position one past the last data item is the footer, which is bound to
                // mLoadMoreModel.
                if (position == mDataList.size()) {
                    holder.bind(mLoadMoreModel, position);
                } else {
                    holder.bind(mDataList.get(position), position);
                }
            }

            @Override
            public void onBindViewHolder(final FeedViewHolder holder, final int position, final List<Object> payloads) {
                if (position == mDataList.size()) {
                    holder.bind(mLoadMoreModel, position, payloads);
                } else {
                    holder.bind(mDataList.get(position), position, payloads);
                }
            }

            @Override
            public int getItemCount() {
                // The count includes the footer, so it is 1 even when mDataList is empty.
                return mDataList.size() + 1;
            }

            @Override
            public int getItemViewType(final int position) {
                // 最后一项为"加载更多".
                if (position == mDataList.size()) {
                    return -2;
                }
                return mDataList.get(position).getType();
            }

            @Override
            public void onViewAttachedToWindow(final FeedViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                holder.onViewAttached();

                //如果当前为首次加载, 当前显示的第一个Item高亮.
                if (mFirst) {
                    mFirst = false;
                    holder.onFocusChange(true);
                }

            }

            @Override
            public void onViewDetachedFromWindow(final FeedViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                holder.onViewDetached();
            }

            @Override
            public void onViewRecycled(final FeedViewHolder holder) {
                super.onViewRecycled(holder);
                holder.onViewRecycled();
            }
        });
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at -1, so the first idle state with a valid focus position always runs the
            // focus switch.
            private int mLastSelectedPosition = -1;

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // No page is requested when the loader reported no more data, or when the last
                // MORE load failed; pull-to-refresh clears that error.
                if (!mLoadMoreModel.getHasMore() || mLoadMoreModel.getHasError()) {
                    return;
                }

                int scrollY = mRecyclerView.computeVerticalScrollOffset();
                // Remaining = range - extent - offset. For example, with range 5000, extent 1800
                // and offset 3150 the result is 50, which is below 100, so loadMore is called;
                // this repeats on every onScrolled event while the list stays within the
                // threshold.
                int disPosition =
                        mRecyclerView.computeVerticalScrollRange()
                                - mRecyclerView.computeVerticalScrollExtent() - scrollY;
                //剩余滚动距离小于阈值时加载下一页。
                if (disPosition < mLoadMoreThreshold && mDataLoader != null) {
                    mDataLoader.loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only when scrolling stops: the holder at FeedAction's focus position gains focus
                // and the one at the previous position loses it; holders that are off screen
                // return null and are skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int focusPosition = getFeedAction().getFocusPosition();
                    if (mLastSelectedPosition != focusPosition) {
                        FeedViewHolder viewHolder =
                                (FeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(focusPosition);
                        if (viewHolder != null) {
                            viewHolder.onFocusChange(true);
                        }

                        FeedViewHolder lastFocusViewHolder =
                                (FeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mLastSelectedPosition);
                        if (lastFocusViewHolder != null) {
                            lastFocusViewHolder.onFocusChange(false);
                        }
                        mLastSelectedPosition = focusPosition;
                    }
                }
            }
        });
    }

    private void initializePtr(Context context) {
        mPtr = findViewById(R.id.feed_container_ptr);
        ViewFactory.INSTANCE.initializePtr(mPtr);
        mPtr.disableWhenHorizontalMove(true);
        mPtr.setPtrHandler(mPtrHandler);
    }

    /**
     * The layout is inflated before any findViewById, and mFeedAction is created last; the
     * listeners set up earlier read it only when they fire later.
     */
    private void initialize(Context context) {
        mContext = context;

        mDataList = new LinkedList<>();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_feed_container, this);

        mErrorView = findViewById(R.id.feed_container_error);
        mLoadingView = findViewById(R.id.feed_container_loading);
        mEmptyView = findViewById(R.id.feed_container_empty);

        initializePtr(context);
        initializeRecyclerView(context);

        mErrorView.setActionCallback(new IErrorView.IActionCallback() {
            @Override
            public void onRefreshClicked(View view) {
                // Clicks are ignored unless the error view is showing; otherwise the loading view
                // is shown and the loader restarts from the beginning.
                if (mErrorView.getVisibility() != View.VISIBLE) {
                    return;
                }
                show(mLoadingView);
                if (mDataLoader != null) {
                    mDataLoader.initialize();
                }
            }
        });
        // This is the FeedAction that setFeedTemplateRegistry passes to the factories; replacing
        // it later through setFeedAction does not update factories that were already registered.
        mFeedAction = new FeedAction(this);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        if (null != mRecyclerView) {
            mRecyclerView.setHasFixedSize(hasFixedSize);
        }
    }

    public void setItemPrefetchEnabled(boolean enabled) {
        mRecyclerView.getLayoutManager().setItemPrefetchEnabled(enabled);
    }

    public void addLifecycleObserver(AppCompatActivity activity) {
        if (activity != null) {
            mLifecycleObserver = new PageLifecycleObserver();
            activity.getLifecycle().addObserver(mLifecycleObserver);
        }
    }

    /**
     * Makes the given view visible and hides the others; mPtr becomes INVISIBLE rather than GONE,
     * so it keeps its layout space.
     */
    protected void show(View view) {
        mErrorView.setVisibility(view == mErrorView ? VISIBLE : GONE);
        mLoadingView.setVisibility(view == mLoadingView ? VISIBLE : GONE);
        mEmptyView.setVisibility(view == mEmptyView ? VISIBLE : GONE);
        mPtr.setVisibility(view == mPtr ? VISIBLE : INVISIBLE);
    }

    /**
     * initialize() is called right away and may call back into onLoadItem, so the template
     * registry should already be set.
     */
    public void setDataLoader(final DataLoader<T> loader) {
        // 设置数据加载回调监听器.
        mDataLoader = loader;
        mDataLoader.setDataLoaderListener(this);
        mDataLoader.initialize();
    }

    /***
     *
     * @param registry 注册表.
     */
    public void setFeedTemplateRegistry(final SparseArray<FeedTemplateFactory<T>> registry) {
        // The caller's SparseArray is stored as is, and the default footer factory is put into
        // that same array.
        mRegistry = registry;

        // 注册"加载更多"的模板.
        LoadMoreFactory<T> loadMoreTemplateFactory = (LoadMoreFactory<T>) registry.get(-2);
        if (loadMoreTemplateFactory == null) {
            loadMoreTemplateFactory = new LoadMoreFactory<>();
            mRegistry.put(-2, loadMoreTemplateFactory);
        }
        // The footer model is created once per registry and is given the current layout.
        mLoadMoreModel =
                (LoadMoreFactory.LoadMoreModel) loadMoreTemplateFactory.createModel(null);
        mLoadMoreModel.setContainerLayout(mFeedLayout);


        // Every factory, the footer factory included, receives the container's current FeedAction.
        for (int i = 0; i < mRegistry.size(); i++) {
            mRegistry.valueAt(i).setFeedAction(mFeedAction);
        }
    }

    public FeedAction getFeedAction() {
        return mFeedAction;
    }

    public void setFeedAction(FeedAction feedAction) {
        if (null != feedAction) {
            mFeedAction = feedAction;
        }
    }

    public void setFeedLayout(FeedLayout layout) {
        RecyclerView.LayoutManager oldManager = mRecyclerView.getLayoutManager();
        RecyclerView.LayoutManager newManager = layout.getLayoutManager();

        // When both the old and new managers are staggered grids, nothing changes: mFeedLayout,
        // the decoration and the animator stay as before.
        if ((oldManager instanceof StaggeredGridLayoutManager) && (newManager instanceof StaggeredGridLayoutManager)) {
            // 如果旧的和新的都是瀑布流布局，那么不进行放置.
            return;
        }

        if (mFeedLayout.getItemDecoration() != null) {
            mRecyclerView.removeItemDecoration(mFeedLayout.getItemDecoration());
        }

        mFeedLayout = layout;

        mRecyclerView.setLayoutManager(layout.getLayoutManager());

        // Staggered grids get DefaultItemAnimator; all other managers get EmptyItemAnimator.
        if (layout.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            mRecyclerView.setItemAnimator(new EmptyItemAnimator());
        }

        if (layout.getItemDecoration() != null) {
            mRecyclerView.addItemDecoration(layout.getItemDecoration());
        }
    }

    public FeedLayout getFeedLayout() {
        return mFeedLayout;
    }

    public void hideContainerView() {
        if (mPtr == null) {
            return;
        }
        mPtr.setVisibility(GONE);
    }

    public void setPtrEnabled(boolean enabled) {
        mPtr.setEnabled(enabled);
    }

    /**
     * Besides FeedAction and the loading view, only the holder at the focus position is told to
     * pause its player, and only if it is on screen.
     */
    public void onPause() {
        mFeedAction.onPause();
        mLoadingView.onPause();

        FeedViewHolder viewHolder =
                (FeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(getFeedAction().getFocusPosition());
        if (viewHolder != null) {
            viewHolder.onPlayerPause();
        }
    }

    /**
     * Mirrors onPause: only the focused holder, if it is on screen, resumes its player.
     */
    public void onResume() {
        mFeedAction.onResume();
        mLoadingView.onResume();

        FeedViewHolder viewHolder =
                (FeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(getFeedAction().getFocusPosition());
        if (viewHolder != null) {
            viewHolder.onPlayerResume();
        }
    }

    @Override
    public void onLoadStart(final int loadType) {
        mTempDataList.clear();
    }

    @Override
    public void onLoadEnd(final int loadType, final boolean hasMore, final T model) {
        // A load that kept no items but still reports more data is treated as an error with empty
        // info; with hasMore false and no items it goes on, so a MORE load of 0 items just hides
        // the footer's "more" state.
        if (mTempDataList.size() <= 0 && hasMore) {
            onError(loadType, "");
            return;
        }

        mLoadMoreModel.setHasMore(hasMore);

        switch (loadType) {
            case DataLoader.INIT: {
                mDataList.clear();
                mDataList.addAll(mTempDataList);

                show(mPtr);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                break;
            }
            // Unlike INIT, this branch also closes the pull-to-refresh header and re-arms
            // first-item focus.
            case DataLoader.REFRESH: {
                mDataList.clear();
                mDataList.addAll(mTempDataList);
                mPtr.refreshComplete();
                show(mPtr);
                mFirst = true;
                mRecyclerView.getAdapter().notifyDataSetChanged();
                break;
            }
            case DataLoader.MORE: {
                // The old size is both the insert position and the old footer position. For
                // example, 20 items plus 10 loaded inserts 10 rows at 20 and then rebinds the
                // footer, which is now at 30.
                final int position = mDataList.size();
                mDataList.addAll(mTempDataList);
                mRecyclerView.getAdapter().notifyItemRangeInserted(position, mTempDataList.size());
                mRecyclerView.getAdapter().notifyItemChanged(mDataList.size());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoadItem(final int type, final T item) throws Exception {
        // The type argument is used as the registry key, the item's template type. Items with no
        // registered factory, or whose factory returns null, are dropped, so onLoadEnd only sees
        // kept models.
        final FeedTemplateFactory<T> factory = mRegistry.get(type);
        if (factory != null) {
            final FeedModel model = factory.createModel(item);
            if (model != null) {
                mTempDataList.add(model);
            }
        }
    }

    @Override
    public void onError(final int loadType, final String errorInfo) {
        // With no data shown, the error view replaces the list for any load type. Otherwise a
        // REFRESH error only closes the header, a MORE error marks the footer, which stops scroll
        // loading, and an INIT error changes nothing.
        if (mDataList.isEmpty()) {
            mPtr.refreshComplete();
            show(mErrorView);
        } else {
            switch (loadType) {
                case DataLoader.REFRESH: {
                    mPtr.refreshComplete();
                    break;
                }
                case DataLoader.MORE: {
                    mLoadMoreModel.setHasError(true);
                    mRecyclerView.getAdapter().notifyItemChanged(mDataList.size());
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadLayout(FeedLayout layout) {
        setFeedLayout(layout);
        // The footer model takes the new layout even when setFeedLayout returned early between two
        // staggered grids.
        mLoadMoreModel.setContainerLayout(layout);
    }

    @Override
    public void onEmpty(int loadType, String emptyText, int imageResId) {
        mDataList.clear();
        mPtr.refreshComplete();
        mRecyclerView.getAdapter().notifyDataSetChanged();
        // -1 keeps the empty view's current image, while the text is always replaced.
        if (imageResId != -1) {
            mEmptyView.setImageResource(imageResId);
        }
        mEmptyView.setText(emptyText);
        show(mEmptyView);

    }

    /**
     * Same as clear(), and it also restarts the loader with initialize().
     */
    public void reset() {
        show(mLoadingView);
        mRecyclerView.scrollToPosition(0);
        mDataList.clear();
        mRecyclerView.getAdapter().notifyDataSetChanged();
        if (null != mDataLoader) {
            mDataLoader.initialize();
        }
    }

    public void clear() {
        show(mLoadingView);
        mRecyclerView.scrollToPosition(0);
        mDataList.clear();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void destroy(){
    }

    /**
     * Forwards ON_RESUME, ON_PAUSE and ON_DESTROY of the activity given to addLifecycleObserver to
     * this container; all other events are ignored.
     */
    private class PageLifecycleObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onStart(LifecycleOwner owner) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner) {
            FeedContainer.this.onResume();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner owner) {
            FeedContainer.this.onPause();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onStop(LifecycleOwner owner) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner) {
            FeedContainer.this.destroy();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {
        }
    }

}
