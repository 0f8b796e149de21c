/*
 * Builds the home feed's hot-room card, which has a header icon, two tabs that each own a
 * HotRoomDataManager and content view, and a refresh button. createModel parses the JSON into a
 * HotRoomModel. bind hides the card when there are no tabs; otherwise it labels the tabs, shows
 * the initial list in the left view and schedules polling. Each manager's load listener fills its
 * view, stops the spinner and posts its own polling runnable again, so polling runs as a loop of
 * delay, refresh, callback and delay. Scrolling the feed cancels pending polls and going idle
 * restarts the current tab's poll, while IndexFeedAction pauses polling and resets the tab
 * selection through the HolderListener callbacks.
 */
package com.baidu.yiju.app.feature.index.template;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.PageStatus;
import com.baidu.yiju.app.feature.index.entity.IndexEntity;
import com.baidu.yiju.app.feature.index.manager.HotRoomDataManager;
import com.baidu.yiju.app.feature.index.wigdet.IndexTabContentView;
import com.baidu.yiju.app.preference.IndexPreference;
import com.baidu.yiju.log.IndexPageLogger;
import com.baidu.yiju.log.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import common.ui.widget.MyImageView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HotRoomFactory extends FeedTemplateFactory<JSONObject> {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // With a null parent the inflated root does not take layout params from the RecyclerView,
        // so the parent is used only for its Context.
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hot_room_view, null);
        return new HotRoomHolder(root);
    }

    @Override
    public FeedModel createModel(JSONObject json) throws Exception {
        HotRoomModel model = new HotRoomModel();
        model.loadFromJson(json);
        return model;
    }

    /**
     * Holds the UI and polling state for one hot-room card, and registers with the feed action for
     * pause and data-load events.
     */
    private class HotRoomHolder extends FeedViewHolder implements IndexFeedAction.HolderListener, View.OnClickListener {

        private IndexTabContentView mLeftContentView;
        private View mRoot;
        private SimpleDraweeView mHotRoomIcon;
        private TextView mLeftTab;
        private TextView mRightTab;
        private View mLeftTabLine;
        private View mRightTabLine;
        private HotRoomDataManager mLeftManager;
        private HotRoomDataManager mRightManager;
        private HotRoomModel mModel;
        private IndexFeedAction mAction;
        private MyImageView mRefreshBtn;
        private IndexEntity.HotRoomTab mLeftTabEntity;
        private IndexEntity.HotRoomTab mRightTabEntity;

        private RelativeLayout mLeftTabLayout;
        private RelativeLayout mRightTabLayout;

        /**
         * 0 when the left tab is selected and 1 for the right tab; it picks which manager the
         * refresh button and idle-scroll polling act on.
         */
        private int mCurrentIndex;

        private IndexTabContentView mRightContentView;
        /**
         * Delay before the next automatic refresh. It stays 0, which turns polling off, until bind
         * reads a value from IndexPreference.
         */
        private Long mPollingTime = 0L;
        /**
         * The no-argument Handler binds to the Looper of the thread that creates the holder, and
         * both polling runnables run there.
         */
        private Handler mHandler = new Handler();
        /**
         * Only starts a refresh; the manager's onSuccess or onFailed posts this runnable again,
         * and that is what makes polling repeat.
         */
        private Runnable mLeftPollingRunnable = new Runnable() {
            @Override
            public void run() {
                mLeftManager.refresh();
            }
        };
        private Runnable mRightPollingRunnable = new Runnable() {
            @Override
            public void run() {
                mRightManager.refresh();
            }
        };


        public HotRoomHolder(View root) {
            super(root);
            mRoot = root;
            // The feed action must be an IndexFeedAction and must already be set on the factory,
            // because initListener uses it right away.
            mAction = (IndexFeedAction) HotRoomFactory.this.getFeedAction();
            // initView must run first, since initListener attaches listeners to the managers and
            // views it creates.
            initView(root);
            initListener();
        }

        private void initView(View root) {

            mRefreshBtn = (MyImageView) root.findViewById(R.id.hot_room_refresh_btn);
            mHotRoomIcon = (SimpleDraweeView) root.findViewById(R.id.index_hot_room_icon);
            mLeftTab = (TextView) root.findViewById(R.id.hot_room_left_tab);
            mRightTab = (TextView) root.findViewById(R.id.hot_room_right_tab);
            mLeftTabLine = root.findViewById(R.id.hot_room_left_tab_line);
            mRightTabLine = root.findViewById(R.id.hot_room_right_tab_line);
            mLeftTabLayout = (RelativeLayout) root.findViewById(R.id.hot_room_left_tab_layout);
            mRightTabLayout = (RelativeLayout) root.findViewById(R.id.hot_room_right_tab_layout);
            // itemView is the same view as root, because root was passed to super.
            mLeftContentView = itemView.findViewById(R.id.index_tab_left_content);
            mRightContentView = itemView.findViewById(R.id.index_tab_Right_content);
            mLeftManager = new HotRoomDataManager();
            mRightManager = new HotRoomDataManager();
            mLeftContentView.setHome(true);
            mRightContentView.setHome(true);

        }

        private void initListener() {
            // Registers this holder so the action's onPause stops polling and its onDataLoad
            // resets the tabs; duplicates are ignored.
            mAction.addHolderListener(this);
            mLeftManager.setLoadListener(new HotRoomDataManager.ILoadListener() {

                @Override
                public void onStart() {
                    startLoading();
                }

                @Override
                public void onSuccess(JSONObject data) {
                    // If parsing gives null, the view keeps its current content, but the spinner
                    // still stops and polling is still rescheduled.
                    IndexEntity entity = IndexEntity.parseHotRoomData(data);
                    if (entity != null) {
                        if (entity.hotRoomList != null && entity.hotRoomList.size() > 0) {
                            mLeftContentView.notifyData(entity.hotRoomList);
                            mLeftContentView.refreshStatus(PageStatus.END);
                        } else {
                            mLeftContentView.setEmptyText(entity.emptyTip);
                            mLeftContentView.refreshStatus(PageStatus.EMPTY);
                        }
                    }
                    stopLoading();
                    // Posting again after every response keeps the polling loop alive; a failed
                    // load reschedules the same way.
                    startPolling(mPollingTime, mLeftPollingRunnable);
                }

                @Override
                public void onFailed() {
                    mLeftContentView.refreshStatus(PageStatus.EMPTY);
                    startPolling(mPollingTime, mLeftPollingRunnable);
                    stopLoading();
                }
            });

            // Same flow as the left tab, but it feeds mRightContentView and reschedules
            // mRightPollingRunnable.
            mRightManager.setLoadListener(new HotRoomDataManager.ILoadListener() {

                @Override
                public void onStart() {
                    startLoading();
                }

                @Override
                public void onSuccess(JSONObject data) {
                    IndexEntity entity = IndexEntity.parseHotRoomData(data);
                    if (entity != null) {
                        if (entity.hotRoomList != null && entity.hotRoomList.size() > 0) {
                            mRightContentView.notifyData(entity.hotRoomList);
                            mRightContentView.refreshStatus(PageStatus.END);
                        } else {
                            mRightContentView.setEmptyText(entity.emptyTip);
                            mRightContentView.refreshStatus(PageStatus.EMPTY);
                        }
                    }
                    stopLoading();
                    startPolling(mPollingTime, mRightPollingRunnable);
                }

                @Override
                public void onFailed() {
                    mRightContentView.refreshStatus(PageStatus.EMPTY);
                    startPolling(mPollingTime, mRightPollingRunnable);
                    stopLoading();
                }
            });
            mRefreshBtn.setOnClickListener(this);
            mLeftTabLayout.setOnClickListener(this);
            mRightTabLayout.setOnClickListener(this);
            final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // At idle only the selected tab's runnable is posted again, whereas dragging
                    // or settling clears every pending poll on mHandler.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {//空闲状态
                        if (mCurrentIndex == 0) {
                            startPolling(mPollingTime, mLeftPollingRunnable);
                        } else {
                            startPolling(mPollingTime, mRightPollingRunnable);
                        }
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        //滚动中，停止轮询
                        releasePolling();
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            };
            // The RecyclerView is looked up once here and captured by the attach listener below.
            final RecyclerView listView = mAction.getFeedContainer().getRecyclerView();
            // The scroll listener is registered only while the card is attached, so a detached
            // card does not restart polling from feed scrolls.
            mRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listView.addOnScrollListener(scrollListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    listView.removeOnScrollListener(scrollListener);
                }
            });
        }

        @Override
        public void bind(FeedModel model) {
            mModel = (HotRoomModel) model;
            // Cards whose JSON did not parse, or that have no tabs, collapse to GONE and skip all
            // binding.
            if (mModel.mEntity == null || mModel.mEntity.hotRoomTabs == null || mModel.mEntity.hotRoomTabs.size() == 0) {
                mRoot.setVisibility(View.GONE);
                return;
            }
            mRoot.setVisibility(View.VISIBLE);
            setIcon(mHotRoomIcon, mModel.mEntity.hotRoomIcon);
            bindTab(mModel.mEntity.hotRoomTabs);
            // The card's own list always goes into the left view. The polling delay is read only
            // on this path, so with an empty list mPollingTime keeps its earlier value, which is 0
            // on a new holder.
            if (mModel.mEntity.hotRoomList != null && mModel.mEntity.hotRoomList.size() > 0) {
                mLeftContentView.notifyData(mModel.mEntity.hotRoomList);
                mPollingTime = IndexPreference.getRefreshTime();
                startPolling(mPollingTime, mLeftPollingRunnable);
            } else {
                mLeftContentView.setEmptyText(mModel.mEntity.emptyTip);
                mLeftContentView.refreshStatus(PageStatus.EMPTY);
            }
        }

        /**
         * Only the first two tabs are used and any further tabs are ignored. With a single tab
         * mRightTabEntity is not set here, which onClickRight checks for.
         */
        private void bindTab(List<IndexEntity.HotRoomTab> tabs) {
            for (int i = 0; i < tabs.size(); i++) {
                if (i == 0) {
                    mLeftTabEntity = tabs.get(i);
                    mLeftTab.setText(mLeftTabEntity.name);
                    mLeftManager.setType(mLeftTabEntity.type);
                } else if (i == 1) {
                    mRightTabEntity = tabs.get(i);
                    mRightTab.setText(mRightTabEntity.name);
                    mRightManager.setType(mRightTabEntity.type);
                }
            }
        }

        /**
         * A delay of zero or less disables polling. Removing the runnable before posting keeps at
         * most one pending copy of it, so a value of 5000 means one refresh 5000 ms later, however
         * often this is called.
         */
        private void startPolling(Long delayTime, Runnable runnable) {
            if (delayTime <= 0) {
                return;
            }
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, delayTime);
        }

        /**
         * Clears both tabs' runnables together, because removeCallbacksAndMessages(null) drops
         * every pending callback on this handler.
         */
        private void releasePolling() {
            if (mHandler == null) {
                return;
            }
            mHandler.removeCallbacksAndMessages(null);
        }

        /**
         * A null or empty url clears the current image.
         */
        private void setIcon(SimpleDraweeView view, String url) {
            if (TextUtils.isEmpty(url)) {
                view.setController(null);
                return;
            }
            // Animated images such as GIFs start playing as soon as they load.
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(url)
                    .build());
        }

        /**
         * Spins the refresh icon around its centre, one turn every 800 ms, until stopLoading. A
         * new call replaces the running animation.
         */
        private void startLoading() {
            if (mRefreshBtn != null) {
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                animation.setDuration(800);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setFillAfter(true);
                mRefreshBtn.startAnimation(animation);
            }
        }

        private void stopLoading() {
            if (mRefreshBtn != null) {
                mRefreshBtn.clearAnimation();
            }
        }

        /**
         * Called from IndexFeedAction.onPause, and stops all pending polls for this card.
         */
        @Override
        public void onPause() {
            releasePolling();
        }

        /**
         * Called from IndexFeedAction.onDataLoad, and only resets the tab UI.
         */
        @Override
        public void onDataLoad() {
            resetTab();
        }

        /**
         * Switches the visible view and tab styling back to the left tab without requesting data
         * or changing polling.
         */
        private void resetTab() {
            mCurrentIndex = 0;
            mLeftContentView.setVisibility(View.VISIBLE);
            mRightContentView.setVisibility(View.GONE);
            mLeftTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mLeftTabLine.setVisibility(View.VISIBLE);
            mRightTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mRightTabLine.setVisibility(View.GONE);
        }


        @Override
        public void onClick(View v) {
            // Dispatches by view identity, because the holder is the click listener for the
            // refresh button and both tab layouts.
            if (v == mRefreshBtn) {
                onClickRefresh();
            } else if (v == mLeftTabLayout) {
                onClickLeft();
            } else if (v == mRightTabLayout) {
                onClickRight();
            }
        }

        /**
         * Refreshes only the selected tab. The spinner and the next poll are handled by that
         * manager's load listener.
         */
        private void onClickRefresh() {
            if (mCurrentIndex == 0) {
                mLeftManager.refresh();
            } else {
                mRightManager.refresh();
            }
            Logger.Companion.sendUbcLog("click", "hotroom_refresh_clk", "index", "2742");
        }

        private void onClickLeft() {
            // Tapping the tab that is already selected does nothing, so no repeat request or log
            // is sent.
            if (mCurrentIndex == 0) {
                return;
            }
            mCurrentIndex = 0;
            mLeftContentView.setVisibility(View.VISIBLE);
            mRightContentView.setVisibility(View.GONE);
            // The view shows its loading state until the manager's listener sets END or EMPTY.
            mLeftContentView.refreshStatus(PageStatus.LOADING);
            mLeftTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mLeftTabLine.setVisibility(View.VISIBLE);
            mRightTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mRightTabLine.setVisibility(View.GONE);
            mLeftManager.requestData(mLeftTabEntity.type, false);
            //添加点击日志
            sendTabClickLog(mLeftTabEntity.type);
        }

        /**
         * Has no effect when already selected or when there is no second tab.
         */
        private void onClickRight() {
            if (mCurrentIndex == 1 || mRightTabEntity == null) {
                return;
            }
            // Same sequence as onClickLeft, mirrored for the right tab.
            mCurrentIndex = 1;
            mLeftContentView.setVisibility(View.GONE);
            mRightContentView.setVisibility(View.VISIBLE);
            mRightContentView.refreshStatus(PageStatus.LOADING);
            mRightTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mRightTabLine.setVisibility(View.VISIBLE);
            mLeftTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mLeftTabLine.setVisibility(View.GONE);
            mRightManager.requestData(mRightTabEntity.type, false);
            //添加点击日志
            sendTabClickLog(mRightTabEntity.type);
        }

        /**
         * Type 1 sends subpage "wolf" and any other type sends "draw", so type 2, for example, is
         * logged as "draw".
         */
        private void sendTabClickLog(int type) {
            List<Pair<String, String>> extra = new LinkedList<>();
            String subpage = "";
            // 根据type将区分页传入
            if (type == 1) {
                subpage = "wolf";
            } else {
                subpage = "draw";
            }
            extra.add(new Pair<>("subpage", subpage));
            IndexPageLogger.Companion.sendUbcLog("click", "gametab_clk", "index", "2742", extra);
        }
    }

    /**
     * Parsed when the model is created. A payload the parser cannot read leaves mEntity null.
     */
    private static class HotRoomModel extends FeedModel {

        /**
         * Null when IndexEntity.parseHotRoomData returns null, which makes bind hide the card.
         */
        public IndexEntity mEntity;

        public HotRoomModel() {
            // This type id is the key under which IndexStyle registers HotRoomFactory, and the
            // case IndexFeedAction's decoration matches.
            super(IndexStyle.ITEM_HOT_ROOM);
        }

        public void loadFromJson(JSONObject json) {
            mEntity = IndexEntity.parseHotRoomData(json);
        }
    }
}
