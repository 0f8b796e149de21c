/*
 * Hosts the three home tabs as fragments in one container, tagged by TabTracker names, with one
 * shown and the rest hidden. openFragment turns a tab number from the intent into a tag. It starts
 * login when checkLogin returns true, and otherwise calls showTab, which hides the others, shows
 * or creates the target and forwards childTab. Bottom-bar clicks reach the same showTab through
 * onTabClick. The news fragment reports its new-message count to the bar's badge through a
 * callback set in newTabFragment.
 */
package com.baidu.yiju.app.feature.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hao123.framework.activity.SelfApplyTint;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.activity.BaseFragmentActivity;
import com.baidu.yiju.app.callback.INewsUpdateCallback;
import com.baidu.yiju.app.commonconfig.CommonConfigManager;
import com.baidu.yiju.app.feature.index.IndexFragment;
import com.baidu.yiju.app.feature.index.manager.CommonOperationDialogDataLoader;
import com.baidu.yiju.app.feature.my.MyFragment;
import com.baidu.yiju.app.feature.news.NewsFragment;
import com.baidu.yiju.app.feature.push.rebind.PushRebindManager;
import com.baidu.yiju.app.indexpop.PopProviderManager;
import com.baidu.yiju.app.lcupdate.UpdateUtils;
import com.baidu.yiju.app.login.LoginActivity;
import com.baidu.yiju.app.manager.DialogManager;
import com.baidu.yiju.app.widget.BaseHomeTabBar;
import com.baidu.yiju.app.widget.HomeBottomBar;

/**
 * The home screen: the index, news and my tabs (1, 2 and 3) under the bottom bar, switched by
 * show/hide. Extras: homeTabIndex (the tab to open) and childTab (the news page, "chat" or "meet").
 * News and my need a login: a logged-out user is sent to the login screen, which comes back here.
 */
public class HomeActivity extends BaseFragmentActivity implements SelfApplyTint,
        TabTracker.ITabTrackable, BaseHomeTabBar.OnTabClickListener {

    public static final String EXTRA_TAB_INDEX = "homeTabIndex";
    public static final String EXTRA_CHILD_TAB = "childTab";
    /**
     * Order of tabs 1, 2 and 3. onCreate creates the fragments and showTab hides them in this
     * order.
     */
    private static final String[] TABS = {TabTracker.TAB_INDEX, TabTracker.TAB_NEWS, TabTracker.TAB_MY};

    private HomeBottomBar mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mBottomBar = (HomeBottomBar) findViewById(R.id.home_bottom_bar);
        mBottomBar.setTabClickListener(this);

        // Every tab the user may open now is made at once, so that news counts its messages for
        // the badge while another tab shows.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String tab : TABS) {
            // The tag check avoids adding a second copy of a fragment that the FragmentManager
            // restored after recreation. Tabs for which checkLogin is true are left out until they
            // are opened.
            if (fm.findFragmentByTag(tab) == null && !TabTracker.checkLogin(tab)) {
                ft.add(R.id.home_fragment_container, newTabFragment(tab), tab);
            }
        }
        // Committed now so that openFragment below finds the fragments by tag.
        ft.commitNowAllowingStateLoss();
        // Without the extra, the index tab opens.
        openFragment(getIntent().getIntExtra(EXTRA_TAB_INDEX, 1));

        // The provider shows its popup when the config below brings its data.
        PopProviderManager.getInstance().invokePopProviderByKey("pop_window", this);
        CommonConfigManager.getInstance(this).updateCommonConfig();
        CommonConfigManager.getInstance(this).fetchCommonConfig();
        new CommonOperationDialogDataLoader(this).requestData();
        // The update check waits UPDATE_DELAY_TIME. onDestroy removes it, so it never runs after
        // this screen is gone.
        Application.getMainHandler().postDelayed(mCheckUpdate, Application.UPDATE_DELAY_TIME);
    }

    private final Runnable mCheckUpdate = new Runnable() {
        @Override
        public void run() {
            UpdateUtils.checkUpdateByLCAsync(HomeActivity.this, false, false, null, null);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes openFragment and newTabFragment read the childTab of this intent rather
        // than the first one.
        setIntent(intent);
        // An intent without a tab number leaves the current tab showing.
        if (intent.hasExtra(EXTRA_TAB_INDEX)) {
            openFragment(intent.getIntExtra(EXTRA_TAB_INDEX, 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application.getMainHandler().removeCallbacks(mCheckUpdate);
        PopProviderManager.getInstance().destory();
        DialogManager.getInstance().onDestory();
        // Leaving the home screen leaves the app: push is bound again if its binding failed.
        PushRebindManager.getInstance().checkAndBind(true);
    }

    /**
     * Opens tab 1 (index), 2 (news) or 3 (my), and on news the page the intent's childTab names.
     */
    public void openFragment(int index) {
        // Any number other than 2 or 3, e.g. 0, falls back to the index tab.
        String tab = index == 2 ? TabTracker.TAB_NEWS : index == 3 ? TabTracker.TAB_MY : TabTracker.TAB_INDEX;
        if (TabTracker.checkLogin(tab)) {
            startLogin(index);
            return;
        }
        showTab(tab, getIntent().getStringExtra(EXTRA_CHILD_TAB));
        mBottomBar.selectTabBar(tab);
    }

    /**
     * Hides each existing tab other than tab, then shows the target or creates it if it is
     * missing. The commit runs at once, so the fragment is in place before childTab is passed on.
     */
    private void showTab(String tab, String childTab) {
        getTabTracker().update(tab);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String other : TABS) {
            Fragment fragment = fm.findFragmentByTag(other);
            if (fragment != null && !other.equals(tab)) {
                ft.hide(fragment);
            }
        }
        Fragment target = fm.findFragmentByTag(tab);
        if (target == null) {
            target = newTabFragment(tab);
            ft.add(R.id.home_fragment_container, target, tab);
        } else {
            ft.show(target);
        }
        // The loss-allowing commit does not throw when called after the state was saved, as can
        // happen from onNewIntent.
        ft.commitNowAllowingStateLoss();
        // childTab reaches a HomeTabFragment only once its view exists. A news fragment made by
        // newTabFragment gets it in its arguments instead.
        if (childTab != null && target instanceof HomeTabFragment && target.getView() != null) {
            ((HomeTabFragment) target).openFragment(childTab);
        }
    }

    /**
     * Builds the fragment for a tag. News gets the intent's childTab as an argument and a callback
     * that puts its message count on the bottom bar. My gets MyFragment, and any other tag gets
     * IndexFragment.
     */
    private Fragment newTabFragment(String tab) {
        if (TabTracker.TAB_NEWS.equals(tab)) {
            NewsFragment news = new NewsFragment();
            String childTab = getIntent().getStringExtra(EXTRA_CHILD_TAB);
            if (childTab != null) {
                Bundle args = new Bundle();
                args.putString(EXTRA_CHILD_TAB, childTab);
                news.setArguments(args);
            }
            news.setNewsUpdateCallback(new INewsUpdateCallback() {
                @Override
                public void onUpdate(int i) {
                    mBottomBar.setNewNewsNum(i);
                }
            });
            return news;
        }
        return TabTracker.TAB_MY.equals(tab) ? new MyFragment() : new IndexFragment();
    }

    private void startLogin(int index) {
        // The return intent carries the tab number, so coming back here opens the tab that asked
        // for login.
        LoginActivity.start(this, new Intent(this, HomeActivity.class).putExtra(EXTRA_TAB_INDEX, index));
    }

    /**
     * A click on the current tab refreshes it; a click on another switches to it (true lets the
     * bar mark it).
     */
    private boolean onTabClick(String tab, int index, boolean isCurrent) {
        // Re-clicking the my tab does nothing.
        if (isCurrent) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
            if (fragment instanceof IndexFragment) {
                ((IndexFragment) fragment).refresh();
            } else if (fragment instanceof NewsFragment) {
                ((NewsFragment) fragment).autoRefresh(true);
            }
            return false;
        }
        // Returns false, so the bar does not mark the tab while login opens.
        if (TabTracker.checkLogin(tab)) {
            startLogin(index);
            return false;
        }
        // A click forwards no childTab.
        showTab(tab, null);
        return true;
    }

    @Override
    public boolean onTab1Click(boolean isCurrent) {
        return onTabClick(TabTracker.TAB_INDEX, 1, isCurrent);
    }

    @Override
    public boolean onTab2Click(boolean isCurrent) {
        return onTabClick(TabTracker.TAB_NEWS, 2, isCurrent);
    }

    @Override
    public boolean onTab3Click(boolean isCurrent) {
        return onTabClick(TabTracker.TAB_MY, 3, isCurrent);
    }

    /**
     * Returns the bottom bar's tracker, which showTab updates on every switch.
     */
    @Override
    public TabTracker getTabTracker() {
        return mBottomBar.getTabTracker();
    }

    @Override
    protected int getContentId() {
        return R.id.home_root;
    }

    @Override
    public void setApplyTintView(View view) {
        setApplyTintViewSelf(view);
    }

    @Override
    public void setStatusBarDarkMode(boolean isDarkMode) {
        setStatusBarDarkModeSelf(isDarkMode);
    }
}
