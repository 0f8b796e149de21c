/*
 * Shows recommended game friends in a FeedContainer, with a title bar whose left icon closes the
 * page. onFindView does all the setup: the click handler, the title, and the container's template
 * registry and data loader. start() opens the page from any Context, and the scheme annotation
 * opens it by URI.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.news.model.RecommendGameFriendDataLoader;
import com.baidu.yiju.app.feature.news.template.RecommendGameFriendStyle;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.log.Logger;

import com.baidu.hao123.framework.activity.AutoApplyTint;

/**
 * Opened through the "meet" host and "/friendcommend" path, or through start().
 */
@Schemer(host = "meet", path = "/friendcommend")
public class RecommendGameFriendActivity extends BaseSwipeActivity implements AutoApplyTint {

    /**
     * Kept as a field, but only onFindView reads it.
     */
    private FeedContainer mFeedContainer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecommendGameFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_game_friend);
        // Logged once per creation, not on resume.
        Logger.Companion.sendNewsUbcLog("access",
                    "page_show", "recommendfriend", "2739", "");
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        ((ImageView) findViewById(R.id.img_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.text_title)).setText(R.string.recommend_game_friend_title);

        // The feed is wired in onFindView and its loader has no listener. This page therefore has
        // no empty-state view and no time headers.
        mFeedContainer = findViewById(R.id.recommend_game_friend_feed_container);
        mFeedContainer.setFeedTemplateRegistry(new RecommendGameFriendStyle());
        // A new loader is created each time onFindView runs, and nothing else keeps a reference to
        // it.
        mFeedContainer.setDataLoader(new RecommendGameFriendDataLoader());
    }

    /**
     * With isStatusBarDarkMode, this is the same white tint and true flag that the other
     * activities here return for AutoApplyTint.
     */
    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
