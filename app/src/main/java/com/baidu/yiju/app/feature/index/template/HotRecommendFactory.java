/*
 * Builds the home feed's hot-recommend card, a block with two tabs whose left tab is filled from
 * the feed JSON and whose tabs can reload their lists through HotRoomDataManager or
 * PlayerDataManager. createModel parses the JSON into an IndexEntity held by HotRecommendModel.
 * The holder's bind hides the card when no tabs exist; otherwise it labels the tabs and fills the
 * left list. A tab marked isHot shows a refresh button and starts a Handler-based poll: the delay
 * comes from IndexPreference, the runnable asks the hot-room manager to refresh, and that
 * manager's success or failure callback posts the next run. Polling stops while the shared
 * RecyclerView scrolls or when the feed action reports onPause, and onDataLoad resets the card to
 * the left tab.
 */
package com.baidu.yiju.app.feature.index.template;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.PageStatus;
import com.baidu.yiju.app.feature.index.entity.IndexEntity;
import com.baidu.yiju.app.feature.index.manager.HotRoomDataManager;
import com.baidu.yiju.app.feature.index.manager.PlayerDataManager;
import com.baidu.yiju.app.feature.index.wigdet.IndexTabContentView;
import com.baidu.yiju.app.preference.IndexPreference;
import com.baidu.yiju.log.Logger;

import common.ui.widget.MyImageView;

import java.util.List;

import org.json.JSONObject;

public class HotRecommendFactory extends FeedTemplateFactory {

    /**
     * 创建 ViewHolder
     */
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, so the view is not attached here and the container attaches
        // it later.
        View rootView = inflater.inflate(R.layout.hot_recommnend_view, null);
        return new HotRecommendHolder(rootView);
    }

    /**
     * 创建 model
     */
    @Override
    public FeedModel createModel(Object data) throws Exception {
        HotRecommendModel model = new HotRecommendModel();
        // The data must be a JSONObject; any other type throws ClassCastException, which the
        // throws clause lets reach the caller.
        model.loadFromJson((JSONObject)data);
        return model;
    }

    /**
     * Each inflated card gets its own holder, with its own data managers, Handler, tab selection
     * and poll delay, so polling state is not shared between cards.
     */
    private class HotRecommendHolder extends FeedViewHolder implements IndexFeedAction.HolderListener, View.OnClickListener{

        private View mRoot;
        private IndexFeedAction mAction;
        private MyImageView mRefreshBtn;
        private TextView mLeftTab;
        private TextView mRightTab;
        private View mLeftTabLine;
        private View mRightTabLine;
        private RelativeLayout mLeftTabLayout;
        private RelativeLayout mRightTabLayout;
        private IndexTabContentView mLeftContentView;
        private IndexTabContentView mRightContentView;

        /**
         * 0 while the left tab is selected and 1 for the right; onClickLeft and onClickRight use
         * it to ignore taps on the tab already selected.
         */
        private int mCurrentIndex;
        /**
         * Starts at 0 and changes only in updateRefreshUI; the scroll listener reads it to decide
         * whether scrolling affects polling.
         */
        private int mShowingType;  //0：汇房 1：非汇房
        private IndexEntity.HotRoomTab mLeftTabEntity;
        private IndexEntity.HotRoomTab mRightTabEntity;
        private HotRoomDataManager mHotRoomManager;
        private PlayerDataManager mPlayerManager;
        private HotRecommendModel mModel;
        /**
         * Poll delay in milliseconds, as passed to postDelayed. It stays 0 until bind finds a
         * non-empty list, and startPolling ignores values <= 0, so no poll runs before that.
         */
        private Long mPollingTime = 0L;

        /**
         * 轮询
         */
        private Handler mHandler = new Handler();
        /**
         * Each run asks the hot-room manager to refresh; its onSuccess and onFailed callbacks call
         * startPolling again, so the chain repeats every mPollingTime ms until releasePolling
         * removes it.
         */
        private Runnable mPollingRunnable = new Runnable() {
            @Override
            public void run() {
                mHotRoomManager.refresh();
            }
        };

        public HotRecommendHolder(View itemView) {
            super(itemView);
            mRoot = itemView;
            // The feed action is cast to IndexFeedAction because the holder needs its listener
            // registration and its feed container's RecyclerView.
            mAction = (IndexFeedAction)HotRecommendFactory.this.getFeedAction();
            mRefreshBtn = (MyImageView) itemView.findViewById(R.id.hot_recommend_refresh_btn);
            mLeftTab = (TextView) itemView.findViewById(R.id.hot_recommend_left_tab);
            mRightTab = (TextView) itemView.findViewById(R.id.hot_recommend_right_tab);
            mLeftTabLine = itemView.findViewById(R.id.hot_recommend_left_tab_line);
            mRightTabLine = itemView.findViewById(R.id.hot_recommend_right_tab_line);
            mLeftTabLayout = (RelativeLayout) itemView.findViewById(R.id.hot_recommend_left_tab_layout);
            mRightTabLayout = (RelativeLayout) itemView.findViewById(R.id.hot_recommend_right_tab_layout);
            mLeftContentView = (IndexTabContentView) itemView.findViewById(R.id.index_tab_left_content);
            mRightContentView = (IndexTabContentView) itemView.findViewById(R.id.index_tab_Right_content);

            mHotRoomManager = new HotRoomDataManager();
            mPlayerManager = new PlayerDataManager();

            initListener();
        }

        private void initListener(){
            // Registers for onPause and onDataLoad callbacks. Each holder also adds its own scroll
            // listener to the shared RecyclerView while its view is attached.
            mAction.addHolderListener(this);
            // Results from this manager always go to the left content view, and only this manager
            // drives the spinner on the refresh button.
            mHotRoomManager.setLoadListener(new HotRoomDataManager.ILoadListener() {
                @Override
                public void onStart() {
                    startLoading();
                }

                @Override
                public void onSuccess(JSONObject json) {
                    // A null entity leaves the list unchanged, but the spinner still stops and the
                    // poll is still re-armed.
                    IndexEntity entity = IndexEntity.parseHotRoomData(json);
                    if(entity != null){
                        if(entity.hotRoomList != null && entity.hotRoomList.size() > 0) {
                            mLeftContentView.notifyData(entity.hotRoomList);
                            mLeftContentView.refreshStatus(PageStatus.END);
                        }else {
                            mLeftContentView.setEmptyText(entity.emptyTip);
                            mLeftContentView.refreshStatus(PageStatus.EMPTY);
                        }
                    }
                    stopLoading();
                    // Re-arming only after an answer means the next refresh is scheduled
                    // mPollingTime ms after the current one completes, not at a fixed rate.
                    startPolling(mPollingTime);
                }

                @Override
                public void onFailed() {
                    mLeftContentView.refreshStatus(PageStatus.EMPTY);
                    startPolling(mPollingTime);
                    stopLoading();
                }
            });
            // Results for non-hot tabs fill the right content view; these callbacks neither show
            // the spinner nor touch polling.
            mPlayerManager.setLoadListener(new PlayerDataManager.ILoadListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    IndexEntity entity = IndexEntity.parseHotRoomData(json);
                    if(entity != null){
                        if(entity.hotRoomList != null && entity.hotRoomList.size() > 0) {
                            mRightContentView.notifyData(entity.hotRoomList);
                            mRightContentView.refreshStatus(PageStatus.END);
                        } else {
                            mRightContentView.setEmptyText(entity.emptyTip);
                            mRightContentView.refreshStatus(PageStatus.EMPTY);
                        }
                    }
                }

                @Override
                public void onFailed() {
                    mRightContentView.refreshStatus(PageStatus.EMPTY);
                }
            });
            mRefreshBtn.setOnClickListener(this);
            mLeftTabLayout.setOnClickListener(this);
            mRightTabLayout.setOnClickListener(this);
            final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    //轮询回调是运行在主线程中的，无法直接关联列表滚动操作，所以需要判断当前显示类型，非汇房类型不需要关注列表滚动操作
                    if(mShowingType != 0){
                        return;
                    }
                    // In RecyclerView's scroll states, 0 is idle, 1 dragging and 2 settling.
                    // Polling is dropped as soon as the list moves and re-armed once it comes to
                    // rest, with the same delay, so a zero delay still means no polling.
                    if(newState == 0){
                        startPolling(mPollingTime);
                    }else if(newState == 1 || newState == 2){
                        releasePolling();
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            };
            final RecyclerView listView = mAction.getFeedContainer().getRecyclerView();
            // Adding and removing the listener with the card's attach state means a card off
            // screen stops hearing scroll events. Re-attaching adds back the same instance instead
            // of piling up copies.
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
        public void bind(FeedModel feedModel) {
            mModel = (HotRecommendModel) feedModel;
            // A missing entity or an empty tab list hides the whole card with GONE; the holder
            // stays in the list.
            if(mModel.mEntity == null || mModel.mEntity.hotRoomTabs == null || mModel.mEntity.hotRoomTabs.size() == 0) {
                mRoot.setVisibility(View.GONE);
                return;
            }
            mRoot.setVisibility(View.VISIBLE);
            //绑定头部信息
            bindTab(mModel.mEntity.hotRoomTabs);
            if(mModel.mEntity.hotRoomList != null && mModel.mEntity.hotRoomList.size() > 0){
                mLeftContentView.notifyData(mModel.mEntity.hotRoomList);
                // The delay is read only here and only when the first list has items; with an
                // empty first list mPollingTime keeps its earlier value, 0 for a new holder.
                mPollingTime = IndexPreference.getRefreshTime();
                // Example: tabs [hot, player] with three rooms fill the left list, read the delay,
                // schedule the poll, give the manager the left tab's type so later refreshes fetch
                // the same list, and show the refresh button.
                if(mLeftTabEntity != null && mLeftTabEntity.isHot){
                    //如果是汇房的话启动轮循
                    startPolling(mPollingTime);
                    mHotRoomManager.setType(mLeftTabEntity.type);
                    mRefreshBtn.setVisibility(View.VISIBLE);
                } else {
                    mRefreshBtn.setVisibility(View.GONE);
                }
            } else {
                mLeftContentView.setEmptyText(mModel.mEntity.emptyTip);
                mLeftContentView.refreshStatus(PageStatus.EMPTY);
            }
        }

        /**
         * Only indexes 0 and 1 are used, and a third tab is ignored. With one tab mRightTabEntity
         * is not assigned here, which onClickRight checks.
         */
        private void bindTab(List<IndexEntity.HotRoomTab> tabs){
            //第一个tab显示在左侧，第二个tab显示在右侧
            for(int i=0; i< tabs.size(); i++){
                if(i == 0){
                    mLeftTabEntity = tabs.get(i);
                    mLeftTab.setText(mLeftTabEntity.name);
                }else if(i == 1){
                    mRightTabEntity = tabs.get(i);
                    mRightTab.setText(mRightTabEntity.name);
                }
            }
        }

        /**
         * Removing first leaves at most one pending run, so repeated calls from bind, scroll idle
         * and each callback restart the delay instead of stacking runs. Example: with a delay of
         * 30000, a scroll stopping 10 s after a success moves the next refresh to 30 s after the
         * stop.
         */
        private void startPolling(Long pollingTime) {
            if (pollingTime <= 0) {
                return;
            }
            mHandler.removeCallbacks(mPollingRunnable);
            mHandler.postDelayed(mPollingRunnable, pollingTime);
        }

        private void releasePolling() {
            if (mHandler == null) return;
            // Passing null clears every callback and message on this holder's Handler; the polling
            // runnable is the only thing posted to it.
            mHandler.removeCallbacksAndMessages(null);
        }

        private void startLoading(){
            if(mRefreshBtn != null) {
                // Spins one full turn every 800 ms about the button's centre and repeats until
                // stopLoading clears it.
                RotateAnimation ra = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setInterpolator(new LinearInterpolator());//不停顿
                ra.setDuration(800);//设置动画持续周期
                ra.setRepeatCount(Animation.INFINITE);//设置重复次数
                ra.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                mRefreshBtn.startAnimation(ra);
            }
        }

        private void stopLoading(){
            if(mRefreshBtn != null) {
                mRefreshBtn.clearAnimation();
            }
        }

        //暂停时停止轮询
        @Override
        public void onPause(){
            releasePolling();
        }

        @Override
        public void onDataLoad() {
            // After a feed reload the card visually goes back to the left tab; no request is made
            // and mShowingType is left as it was.
            resetTab();
        }

        private void resetTab(){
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
            if(v == mRefreshBtn){
                mHotRoomManager.refresh();
                Logger.Companion.sendUbcLog("click", "hotroom_refresh_clk", "index", "2742");
            }else if(v == mLeftTabLayout){
                onClickLeft();
            }else if(v == mRightTabLayout){
                onClickRight();
            }
        }

        /**
         * Switching tabs first shows LOADING, then updateRefreshUI requests that tab's data; the
         * manager callbacks replace the loading state.
         */
        private void onClickLeft(){
            if(mCurrentIndex == 0){
                return;
            }
            mCurrentIndex = 0;
            mLeftContentView.setVisibility(View.VISIBLE);
            mRightContentView.setVisibility(View.GONE);
            mLeftContentView.refreshStatus(PageStatus.LOADING);
            updateRefreshUI(mLeftTabEntity);
            mLeftTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mLeftTabLine.setVisibility(View.VISIBLE);
            mRightTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mRightTabLine.setVisibility(View.GONE);
        }

        private void onClickRight(){
            // Ignores the tap when only one tab was bound.
            if(mCurrentIndex  == 1 || mRightTabEntity == null){
                return;
            }
            mCurrentIndex = 1;
            mLeftContentView.setVisibility(View.GONE);
            mRightContentView.setVisibility(View.VISIBLE);
            mRightContentView.refreshStatus(PageStatus.LOADING);
            updateRefreshUI(mRightTabEntity);
            mRightTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mRightTabLine.setVisibility(View.VISIBLE);
            mLeftTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mLeftTabLine.setVisibility(View.GONE);
        }

        /**
         * Hot tabs refresh through the hot-room manager, show the refresh button and resume
         * polling. Other tabs query the player manager once, hide the button and stop polling. The
         * mShowingType set here decides whether list scrolling pauses polling.
         */
        private void updateRefreshUI(IndexEntity.HotRoomTab entity){
            if(entity == null){
                return;
            }
            if(entity.isHot){
                mShowingType = 0;
                mHotRoomManager.requestData(entity.type, false);
                mRefreshBtn.setVisibility(View.VISIBLE);
                startPolling(mPollingTime);
            }else {
                mShowingType = 1;
                mPlayerManager.requestData(entity.type);
                mRefreshBtn.setVisibility(View.GONE);
                releasePolling();
            }
        }
    }

    private static class HotRecommendModel extends FeedModel {

        public IndexEntity mEntity;
        public HotRecommendModel() {
            // Passes IndexStyle.ITEM_HOT_RECOMMEND to FeedModel's constructor as this model's
            // style.
            super(IndexStyle.ITEM_HOT_RECOMMEND);
        }

        public void loadFromJson(JSONObject json){
            // If parsing yields null, bind sees the null entity and hides the card.
            mEntity = IndexEntity.parseHotRoomData(json);
        }
    }
}
