/*
 * Home tab that shows the meet feed, or an empty layout whose button follows a cmd passed in by
 * the loader when the feed is empty. onFindView binds the views and makes the game entry open
 * MeetActivity. onApplyData wires in MeetTabStyle and a MeetTabDataLoader whose callback switches
 * the layouts. autoRefresh lets the home screen refresh the tab, either by scrolling to the top or
 * by reloading in place.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeTabFragment;
import com.baidu.yiju.app.feature.news.model.MeetTabDataLoader;
import com.baidu.yiju.app.feature.news.template.MeetTabStyle;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.Logger;

public class MeetFragment extends HomeTabFragment {

    private FeedContainer mFeedContainer;
    private MeetTabDataLoader mMeetDataLoader;
    private RelativeLayout mGameView;
    private LinearLayout mEmptyLayout;
    private Button mEmptyBtn;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_meet;
    }

    @Override
    protected void onFindView(View view) {
        mFeedContainer = (FeedContainer) view.findViewById(R.id.meet_feed_container);
        mGameView = (RelativeLayout) view.findViewById(R.id.ll_meet_game);
        mEmptyLayout = view.findViewById(R.id.layout_meet_empty);
        mEmptyBtn = view.findViewById(R.id.meet_empty_btn);

        mGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeetActivity.start(getActivity());
            }
        });
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mFeedContainer.setFeedTemplateRegistry(new MeetTabStyle());
        mMeetDataLoader = new MeetTabDataLoader(new MeetTabDataLoader.OnRequestMeetTabDataListener() {
            @Override
            public void onFinish(boolean isEmpty, String cmd) {
                // Both branches hide mGameView, so the game entry disappears after the first load
                // result whether or not rows came back.
                if (isEmpty) {
                    mGameView.setVisibility(View.GONE);
                    mFeedContainer.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    Logger.Companion.sendNewsUbcLog("display",
                            "msg_join_display", "message", "2740", "meet");
                } else {
                    mGameView.setVisibility(View.GONE);
                    mFeedContainer.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                }

                // Rebound per result so that the latest cmd is used; the activity is looked up at
                // click time, and an empty cmd does nothing beyond the log.
                mEmptyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Logger.Companion.sendNewsUbcLog("click",
                                "msg_join_clk", "message", "2742", "meet");
                        if (!TextUtils.isEmpty(cmd)) {
                            new SchemeBuilder(cmd).go(getActivity());
                        }
                    }
                });
            }
        });
        mFeedContainer.setDataLoader(mMeetDataLoader);
    }

    /**
     * 设置主页接口实现
     */
    @Override
    public void onFragmentPause() {

    }

    /**
     * The pause and resume hooks from HomeTabFragment have no work to do here.
     */
    @Override
    public void onFragmentResume() {

    }

    /**
     * true scrolls the feed to the top and refreshes through its feed action; false reloads
     * through the loader without scrolling. The null checks make a call before onFindView or
     * onApplyData a no-op.
     */
    public void autoRefresh(boolean isScrollToTop) {
        if (isScrollToTop) {
            if (mFeedContainer != null) {
                mFeedContainer.getFeedAction().scrollAndRefresh();
            }
        } else {
            if (mMeetDataLoader != null) {
                mMeetDataLoader.refresh();
            }
        }
    }
}
