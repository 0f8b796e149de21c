/*
 * Shows the user's friend list with an alphabetical index. FriendsDataLoader feeds the
 * FeedContainer, and its completion callback stores the friends and their initials, fills the
 * letter bar and adds section headers. Tapping a letter scrolls the list to the first friend with
 * that initial. The list is refreshed on every resume. The title bar opens the add-friend screen,
 * and a row opens the new-friends page, which carries a badge for the count passed in the intent.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.news.adapter.LetterAdapter;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.app.feature.news.model.FriendsDataLoader;
import com.baidu.yiju.app.feature.news.template.FriendsStyle;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.widget.TagView;
import com.baidu.yiju.app.widget.view.NormalDecoration;
import com.baidu.yiju.log.Logger;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import java.util.List;

public class FriendsActivity extends BaseSwipeActivity implements View.OnClickListener, AutoApplyTint {
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView mTitleTextView;

    private FeedContainer mFeedContainer;
    private RecyclerView mLetterRecycler;
    private LetterAdapter mLetterAdapter;
    private NormalDecoration mDecoration;
    private LinearLayout mNewFriendLayout;
    private TagView mTagView;

    private int mNewFriendCount;
    /**
     * Both lists are replaced on each load completion and read by the letter click handler, so
     * they always refer to the latest load.
     */
    private List<FriendsEntity> mFriendsEntityList;
    private List<String> mCharList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, or getExtras() is null. A missing "count" reads
        // as 0. It is read before setContentView, which runs onApplyData (the badge).
        mNewFriendCount = getIntent().getExtras().getInt("count");
        setContentView(R.layout.activity_friends);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mLeftImageView = findViewById(R.id.img_left);
        mRightImageView = findViewById(R.id.img_right);
        mTitleTextView = findViewById(R.id.text_title);
        mNewFriendLayout = findViewById(R.id.layout_new_friend);
        mTagView = findViewById(R.id.new_friend_tag_view);
        mFeedContainer = findViewById(R.id.feed_container);
        mLetterRecycler = findViewById(R.id.recycler_letter);
        mLetterRecycler.setLayoutManager(new LinearLayoutManager(this));
        mLetterAdapter = new LetterAdapter();
        mLetterRecycler.setAdapter(mLetterAdapter);
        mLetterAdapter.setOnLetterItemClickListener(new LetterAdapter.OnLetterItemClickListener() {
            @Override
            public void onClickLetter(int position) {
                // Nothing happens before data has loaded or for an empty letter. The position is
                // expected to index mCharList.
                if (mFriendsEntityList == null || mFriendsEntityList.size() == 0 || mCharList == null || mCharList.size() == 0 || TextUtils.isEmpty(mCharList.get(position))) {
                    return;
                }
                // Scroll to the first friend whose initial matches the clicked letter
                for (int i = 0; i < mFriendsEntityList.size(); i++) {
                    if (mCharList.get(position).equals(mFriendsEntityList.get(i).chart)) {
                        mFeedContainer.getRecyclerView().scrollToPosition(i);
                        break;
                    }
                }
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Each resume scrolls the feed and reloads it, which runs the loader callback again.
        if (mFeedContainer != null){
            mFeedContainer.getFeedAction().scrollAndRefresh();
        }

        Logger.Companion.sendNewsUbcLog("access", "page_show", "myfriend", "2739", "");
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mNewFriendLayout.setOnClickListener(this);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitleTextView.setText("好友");
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.icon_add_friend);

        // The count is capped in the badge: 7 shows "7", 150 shows "99+", and 0 or less hides the
        // badge.
        if (mNewFriendCount > 0) {
            mTagView.setVisibility(View.VISIBLE);
            mTagView.setText(mNewFriendCount > 99 ? "99+" : String.valueOf(mNewFriendCount));
        } else {
            mTagView.setVisibility(View.GONE);
        }

        mFeedContainer.setFeedTemplateRegistry(new FriendsStyle());
        FriendsDataLoader loader = new FriendsDataLoader(new FriendsDataLoader.OnCompleteTheRequestListener() {
            @Override
            public void onComplete(List<FriendsEntity> datas, List<String> charList) {
                // The previous header decoration is removed before a new one is added, so repeated
                // loads do not stack headers.
                mFeedContainer.getRecyclerView().removeItemDecoration(mDecoration);
                mFriendsEntityList = datas;
                mCharList = charList;
                // With no friends, the empty or null lists are still stored, no headers are added,
                // and the letter bar keeps whatever it showed before.
                if (datas == null || datas.size() == 0) {

                    return;
                }

                mLetterAdapter.setDatas(charList);

                mDecoration = new NormalDecoration() {
                    @Override
                    public String getHeaderName(int pos) {
                        // The header for a row is that friend's initial. Positions outside the
                        // loaded list get null.
                        if (pos >= 0 && pos < datas.size()) {
                            return datas.get(pos).chart;
                        } else {
                            return null;
                        }
                    }
                };
                mFeedContainer.getRecyclerView().addItemDecoration(mDecoration);

            }
        });

        mFeedContainer.setDataLoader(loader);
    }

    @Override
    public void onClick(View v) {

        // One listener serves three views and tells them apart by view id.
        if (v.getId() == R.id.img_left) {
            finish();
        } else if (v.getId() == R.id.img_right) {
            Logger.Companion.sendNewsUbcLog("click", "addfriendicon_clk", "myfriend", "2742", "");
            startActivity(new Intent(this, AddActivity.class));
        } else if (v.getId() == R.id.layout_new_friend) {
            Logger.Companion.sendNewsUbcLog("click", "newfriend_clk", "myfriend", "2742", "");
            new SchemeBuilder("bdyiju://news/newFriends").go(this);
        }
    }

    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override public boolean isStatusBarDarkMode() {
        return true;
    }
}
