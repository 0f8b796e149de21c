/*
 * Friend search page: the top bar takes a keyword, and each search shows the results feed with a
 * new SearchFriendsDataLoader for that keyword. Clearing the bar's text hides and empties the
 * feed, and cancel closes the page. The last searched keyword is kept in the static mKeyWord for
 * code outside this instance.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.SearchBaseActivity;
import com.baidu.yiju.app.feature.news.model.SearchFriendsDataLoader;
import com.baidu.yiju.app.feature.news.search.widget.SearchTopBar;
import com.baidu.yiju.app.feature.news.search.widget.SearchView;
import com.baidu.yiju.app.feature.news.template.SearchFriendsStyle;

/**
 * 搜索好友页面
 */

public class SearchFriendsActivity extends SearchBaseActivity {
    private SearchTopBar mTopBar;
    private FeedContainer mSearchFeedContainer;
    /**
     * Static, so it outlives this activity; it holds the last keyword doSearch accepted and is
     * written before the loader is set.
     */
    public static String mKeyWord;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends);
        init();
    }

    private void init() {
        // swipeLayout comes from the base activity; swiping anywhere on the screen is turned off.
        swipeLayout.setSwipeAnyWhere(false);

        mTopBar = findViewById(R.id.search_top_bar);
        mSearchFeedContainer = findViewById(R.id.search_feed_container);
        mSearchFeedContainer.setFeedTemplateRegistry(new SearchFriendsStyle());
        // Kept invisible until the first valid search, so no empty feed shows.
        mSearchFeedContainer.setVisibility(View.INVISIBLE);

        mTopBar.init("", "", false);
        mTopBar.addClickListener(mClickListener);
        mTopBar.addSearchActionListener(mOnSearchActionListener);
        mTopBar.setAutoFocus(true);

        mTopBar.addClearTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchFeedContainer.setVisibility(View.INVISIBLE);
                mSearchFeedContainer.clear();
            }
        });
    }

    private void doSearch(String keyWord, String searchSource) {
        if (TextUtils.isEmpty(keyWord)) {
            MToast.showToastMessage("关键词不能为空");
            return;
        }
        // The bar shows the keyword and loses focus, and each search installs a new loader in
        // place of the previous one.
        mTopBar.setTextContent(keyWord);
        mTopBar.clearFocus();
        mKeyWord = keyWord;
        mSearchFeedContainer.setVisibility(View.VISIBLE);
        mSearchFeedContainer.setDataLoader(new SearchFriendsDataLoader(keyWord));
    }

    private SearchView.OnSearchActionListener mOnSearchActionListener = new SearchView.OnSearchActionListener() {
        @Override
        public void onSearch(String query) {
            // The query argument is ignored; the keyword is read from the bar.
            doSearch(mTopBar.getTextContent(), "click");
        }
    };

    /**
     * 搜索框点击
     */
    private SearchTopBar.ClickListener mClickListener = new SearchTopBar.ClickListener() {
        @Override
        public void onCancelClick(View v) {
            finish();
        }
    };

}
