/*
 * Shows the new-friends list in a FeedContainer, with time headers from a NormalDecoration and a
 * title bar whose right icon opens AddActivity. The base class runs onFindView, onBindListener and
 * onApplyData, and the last two use the view fields that onFindView stores. The loader's onFinish
 * callback and the decoration's getHeaderName share mEntities: each load updates it, and the
 * attached decoration reads it when drawing headers. Both title-bar icons route clicks through
 * this activity's own onClick.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.news.entity.NewFriendsEntity;
import com.baidu.yiju.app.feature.news.model.NewFriendsDataLoader;
import com.baidu.yiju.app.feature.news.template.NewFriendsStyle;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.widget.view.NormalDecoration;
import com.baidu.yiju.log.Logger;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import java.util.List;

/**
 * Opened through the "news" host and "/newFriends" path.
 */
@Schemer(host = "news", path = "/newFriends")
public class NewFriendsActivity extends BaseSwipeActivity implements View.OnClickListener, AutoApplyTint {

    private FeedContainer mFeedContainer;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView mTitleTextView;
    private boolean mIsAddItemDecoration = false;
    /**
     * Holds the decoration built on the latest load, though only the first one ever built is on
     * the RecyclerView.
     */
    private NormalDecoration mDecoration;
    private NewFriendsDataLoader mDataLoader;
    /**
     * The entities the attached decoration indexes by adapter position. A first-page load replaces
     * it and a MORE load appends to it.
     */
    private List<NewFriendsEntity> mEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mFeedContainer = (FeedContainer) findViewById(R.id.new_friend_feed_container);
        mLeftImageView = (ImageView) findViewById(R.id.img_left);
        mRightImageView = (ImageView) findViewById(R.id.img_right);
        mTitleTextView = (TextView) findViewById(R.id.text_title);
    }

    @Override
    protected void onResume() {
        // Logged on every resume, not once per creation.
        super.onResume();
        Logger.Companion.sendNewsUbcLog("access", "page_show",
                    "newfriend", "2739", "");
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitleTextView.setText("新的朋友");
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.icon_add_friend);
        mFeedContainer.setFeedTemplateRegistry(new NewFriendsStyle());
        // The assignment completes before setDataLoader runs, so onFinish can call
        // mDataLoader.getLoadType() on any load.
        mFeedContainer.setDataLoader(mDataLoader = new NewFriendsDataLoader(new NewFriendsDataLoader.OnRequestNewFriendDataListener() {
            @Override
            public void onFinish(final List<NewFriendsEntity> newFriendsEntityList) {
                // A new decoration is built on every load, but only the first one is attached.
                // Header names are read from the pages loaded since the latest first page.
                if (mEntities != null && mDataLoader.getLoadType() == DataLoader.MORE) {
                    // A MORE load must deliver a non-null list, since addAll of null throws
                    // NullPointerException. This also changes the list object handed over by the
                    // earlier load.
                    mEntities.addAll(newFriendsEntityList);
                } else {
                    // For example, a first page of 20 followed by a MORE page of 10 leaves 30
                    // entries, and a later first page of 5 replaces them with just those 5.
                    mEntities = newFriendsEntityList;
                }
                mDecoration = new NormalDecoration() {
                    @Override
                    public String getHeaderName(final int pos) {
                        // Only the index is checked. The list must be non-null and hold no null
                        // entries.
                        if (pos >= 0 && pos < mEntities.size()) {
                            // time_str is used as the header text as it stands, with no date
                            // formatting.
                            String headerName = mEntities.get(pos).time_str;
                            return headerName;
                        }

                        // 异常情况处理
                        return null;
                    }
                };

                // This flag stops each reload from adding another header decoration.
                if (!mIsAddItemDecoration) {
                    mFeedContainer.getRecyclerView().addItemDecoration(mDecoration);
                }
                mIsAddItemDecoration = true;
            }
        }));
    }

    @Override
    public void onClick(final View view) {
        // Both title-bar icons share this handler and are told apart by view id.
        if (view.getId() == R.id.img_left) {
            finish();
        } else if (view.getId() == R.id.img_right) {
            Logger.Companion.sendNewsUbcLog("click", "addfriendicon_clk",
                    "newfriend", "2742", "");
            // AddActivity is started with an explicit Intent and no extras.
            startActivity(new Intent(this, AddActivity.class));
        }
    }

    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
