/*
 * Bottom navigation bar for the home screen with three tabs keyed "index", "news" and "my", each
 * an icon view paired with a text label. onFindView looks up the views, fills two parallel lists
 * and sets up the icon drawables, and onBindListener routes their taps to onClick. A tap is logged
 * and then handed to the base class's tab click listener, which decides whether selectTab runs.
 * selectTab records the current key, restyles icons and labels through updateView and logs the
 * access. A message badge is toggled by setNewNewsNum and hidden whenever the news tab is
 * selected.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeBottomBar extends BaseHomeTabBar implements View.OnClickListener {

    /**
     * Key last passed to selectTab; it is null until the first selection, and setNewNewsNum reads
     * it to decide whether the badge may show.
     */
    private String mCurTab;
    // tab控件
    private TabIconView tabIndexView;
    private TabIconView tabNewsView;
    private TabIconView tabMyView;

    // tabTextView
    private TextView tabIndexTextView;
    private TextView tabNewsTextView;
    private TextView tabMyTextView;
    // 消息Tab的提示
    private TagView tabNewsNum;

    /**
     * Parallel lists in tab order index, news, my. Position i in one list must be the same tab as
     * position i in the other, because updateView indexes both with the same i.
     */
    protected List<TabIconView> tabViewList;
    protected List<TextView> tabTextViewList;

    public HomeBottomBar(Context context) {
        super(context);
    }

    public HomeBottomBar(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_tab_bar;
    }

    @Override
    protected void onFindView() {
        // The lists are rebuilt here, so the order of the add calls below fixes the indices 0, 1
        // and 2 that selectTab passes to updateView.
        tabViewList = new ArrayList<>();
        tabTextViewList = new ArrayList<>();
        tabIndexView = (TabIconView) findViewById(R.id.tab_index);
        tabNewsView = (TabIconView) findViewById(R.id.tab_news);
        tabMyView = (TabIconView) findViewById(R.id.tab_my);
        tabViewList.add(tabIndexView);
        tabViewList.add(tabNewsView);
        tabViewList.add(tabMyView);

        tabIndexTextView = (TextView) findViewById(R.id.tab_index_text);
        tabNewsTextView = (TextView) findViewById(R.id.tab_news_text);
        tabMyTextView = (TextView) findViewById(R.id.tab_my_text);
        tabTextViewList.add(tabIndexTextView);
        tabTextViewList.add(tabNewsTextView);
        tabTextViewList.add(tabMyTextView);

        tabNewsNum = (TagView) findViewById(R.id.tab_news_num);

        // After the icons are set up, the base-class slots mTab1 to mTab3 are pointed at the same
        // three views. onBindListener and performClick work through those slots.
        initTabConfig();
        mTab1 = tabIndexView;
        mTab2 = tabNewsView;
        mTab3 = tabMyView;
    }

    /**
     * Assigns each icon four drawable ids, with -1 for mUnSelectedId on all three. It then shows
     * the index icon as selected and the other two as unselected. Text colors and mCurTab are not
     * touched here.
     */
    private void initTabConfig() {
        tabIndexView.mDefaultSelectedId = R.drawable.icon_tab_index_selected;
        tabIndexView.mDefaultUnSelectedId = R.drawable.icon_tab_index_unselect;
        tabIndexView.mSelectedId = R.drawable.tab_index_to_selected;
        tabIndexView.mUnSelectedId = -1;

        tabNewsView.mDefaultSelectedId = R.drawable.icon_tab_news_selected;
        tabNewsView.mDefaultUnSelectedId = R.drawable.icon_tab_news_unselect;
        tabNewsView.mSelectedId = R.drawable.tab_news_to_selected;
        tabNewsView.mUnSelectedId = -1;

        tabMyView.mDefaultSelectedId = R.drawable.icon_tab_my_selected;
        tabMyView.mDefaultUnSelectedId = R.drawable.icon_tab_my_unselect;
        tabMyView.mSelectedId = R.drawable.tab_my_to_selected;
        tabMyView.mUnSelectedId = -1;

        tabIndexView.setImage(true);
        tabNewsView.setImage(false);
        tabMyView.setImage(false);
    }

    @Override
    protected void onBindListener() {
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab3.setOnClickListener(this);
    }

    @Override
    public void setHideMode(boolean mode) {
        super.setHideMode(mode);
    }

    /**
     * Constant results: this bar reports zero tips and no visible tag for its third tab.
     */
    @Override
    public int getTab3TipsNum() {
        return 0;
    }

    @Override
    public boolean isTab3TagShowing() {
        return false;
    }


    @Override
    public void selectTabBar(String tab) {
        selectTab(tab);
    }

    /**
     * Simulates a tap, so the click logging and listener veto in onClick still apply. Any key
     * other than "news" or "my", including "index", taps the first tab. tab must not be null,
     * since a switch on a null String throws NullPointerException.
     */
    @Override
    public void performClick(String tab) {
        switch (tab) {
            case "news":
                mTab2.performClick();
                break;
            case "my":
                mTab3.performClick();
                break;
            case "index":
            default:
                mTab1.performClick();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap is logged first. The tab switches only when mTabClickListener exists and its
        // callback returns true. The callback is told whether the tapped tab is already current
        // according to the tab tracker. With no listener, taps are logged but nothing is selected.
        if (view == tabIndexView) {
            Logger.Companion.sendUbcLog("click", "index_tab_clk",
                    "index", "2742");
            if (mTabClickListener != null) {
                if (mTabClickListener.onTab1Click(getTabTracker().isCurrentTab(
                        "index"))) {
                    //允许切换
                    selectTab("index");
                }
            }
        } else if (view == tabNewsView) {
            Logger.Companion.sendUbcLog("click", "msg_tab_clk",
                    "message", "2742");
            if (mTabClickListener != null) {
                if (mTabClickListener.onTab2Click(getTabTracker().isCurrentTab(
                        "news"))) {
                    //允许切换
                    selectTab("news");
                }
            }
        } else if (view == tabMyView) {
            Logger.Companion.sendUbcLog("click", "my_tab_clk",
                    "my", "2742");
            if (mTabClickListener != null) {
                if (mTabClickListener.onTab3Click(getTabTracker().isCurrentTab(
                        "my"))) {
                    //允许切换
                    selectTab("my");
                }
            }
        }
    }

    /**
     * The key is recorded even when it matches no case; then no view changes and no access log is
     * sent. Selecting "news" also hides the message badge.
     */
    private void selectTab(String newTab) {
        //设置主Tab标签
        mCurTab = newTab;
        switch (newTab) {
            case "index":
                updateView(0);
                Logger.Companion.sendUbcLog("access", "index_tab_access",
                        "index", "2739");
                break;
            case "news":
                //点击消息Tab
                tabNewsNum.setVisibility(View.GONE);
                updateView(1);
                Logger.Companion.sendUbcLog("access", "msg_tab_access",
                        "message", "2739");
                break;
            case "my":
                updateView(2);
                Logger.Companion.sendUbcLog("access", "my_tab_access",
                        "my", "2739");
                break;
            default:
                break;
        }

    }

    /**
     * Shows the badge only for a positive count while the news tab is not current. For example, 3
     * while on "index" shows it, but 3 while on "news", or 0 anywhere, hides it. Before any
     * selection mCurTab is null, so a positive count shows it.
     */
    public void setNewNewsNum(long number) {
        if (number > 0 && !"news".equals(mCurTab)) {
            tabNewsNum.setVisibility(View.VISIBLE);
        } else {
            tabNewsNum.setVisibility(View.GONE);
        }
    }

    /**
     * choseItem indexes the parallel lists: that entry gets the selected icon and black text, and
     * every other entry gets the unselected icon and grey text. An index outside 0 to 2 leaves all
     * tabs unselected.
     */
    private void updateView(int choseItem) {
        for (int i = 0; i < tabViewList.size(); i++) {
            if (i == choseItem) {
                tabViewList.get(i).updateImage(true);
                tabTextViewList.get(i).setTextColor(getResources().getColor(R.color.black));
            } else {
                tabViewList.get(i).updateImage(false);
                tabTextViewList.get(i).setTextColor(getResources().getColor(R.color.color_BFBFBF));
            }
        }

    }
}
