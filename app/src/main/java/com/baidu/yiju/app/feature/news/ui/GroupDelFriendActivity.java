/*
 * Shows the friend list for a group with a side letter index, reusing the add-friend layout
 * without the selection strip or the complete button. `onApplyData` hands the group id to both the
 * `GroupDelFriendsStyle` template and the `DelFriendsDataLoader` that fill the `FeedContainer`.
 * When loading completes, the callback stores the rows and letters, feeds the letter adapter and
 * attaches a header decoration. A letter click scrolls to the first row with that letter. The back
 * image, the only bound listener, closes the screen.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.news.adapter.LetterAdapter;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.app.feature.news.model.DelFriendsDataLoader;
import com.baidu.yiju.app.feature.news.template.GroupDelFriendsStyle;
import com.baidu.yiju.app.widget.view.NormalDecoration;

import java.util.List;

public class GroupDelFriendActivity extends BaseSwipeActivity implements View.OnClickListener{
    private FeedContainer mFeedContainer;
    private RecyclerView mLetterRecycler;
    private LetterAdapter mLetterAdapter;
    /**
     * Replaced on each load completion; the old instance is removed from the feed before the new
     * one is added.
     */
    private NormalDecoration mDecoration;
    private List<String> mCharList;
    private ImageView mLeftImageView;
    private TextView mTitleTextView;
    /**
     * Feed rows in display order; index i is the position scrolled to for a matching letter.
     */
    private List<FriendsEntity> mFriendsEntityList;

    /**
     * Adds no `FLAG_ACTIVITY_NEW_TASK`, unlike the add screen, so the caller's context must be
     * able to start an activity without it, such as an `Activity`.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupDelFriendActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the add-friend layout, whose views other than the list, letter index and title
        // are never wired here.
        setContentView(R.layout.activity_group_add_friend);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mLeftImageView = findViewById(R.id.img_left);
        mTitleTextView = findViewById(R.id.text_title);
        mFeedContainer = findViewById(R.id.group_add_friend_container);
        mLetterRecycler = findViewById(R.id.recycler_letter);
        mLetterRecycler.setLayoutManager(new LinearLayoutManager(this));
        mLetterAdapter = new LetterAdapter();
        mLetterRecycler.setAdapter(mLetterAdapter);
        mLetterAdapter.setOnLetterItemClickListener(new LetterAdapter.OnLetterItemClickListener() {
            @Override
            public void onClickLetter(int position) {
                // Nothing to scroll to until the loader has delivered rows and letters.
                if(mFriendsEntityList == null || mFriendsEntityList.size() == 0 || mCharList == null || mCharList.size() == 0
                        || TextUtils.isEmpty(mCharList.get(position))){
                    return;
                }
                int size = mFriendsEntityList.size();
                // The first row whose `chart` equals the clicked letter wins, e.g. "C" scrolls to
                // the first C friend.
                for (int i = 0; i < size; i++) {
                    if(mCharList.get(position).equals(mFriendsEntityList.get(i).chart)){
                        mFeedContainer.getRecyclerView().scrollToPosition(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitleTextView.setText("邀请好友列表");
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("groupId");

        // The template receives the group id, as does the loader below, so both work on the same
        // group.
        mFeedContainer.setFeedTemplateRegistry(new GroupDelFriendsStyle(groupId));

        DelFriendsDataLoader dataLoader = new DelFriendsDataLoader(new DelFriendsDataLoader.OnCompleteTheRequestListener() {
            @Override
            public void onComplete(final List<FriendsEntity> datas, List<String> charList) {
                // Removes the previous decoration so reloading does not add a second set of
                // headers.
                mFeedContainer.getRecyclerView().removeItemDecoration(mDecoration);
                mFriendsEntityList = datas;
                mCharList = charList;
                // Empty results skip updating the letter index and adding a new decoration.
                if(datas == null || datas.size() == 0){
                    return;
                }
                mLetterAdapter.setDatas(charList);
                mDecoration = new NormalDecoration() {
                    @Override
                    public String getHeaderName(int realPosition) {
                        // Header text is the row's `chart`; out-of-range positions yield `null`,
                        // so no header is drawn.
                        if(realPosition < 0 || realPosition >= datas.size()){
                            return null;
                        }
                        FriendsEntity friendsEntity = datas.get(realPosition);
                        return friendsEntity.chart;
                    }
                };
                mFeedContainer.getRecyclerView().addItemDecoration(mDecoration);
            }
        }, groupId);
        mFeedContainer.setDataLoader(dataLoader);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_left){
            finish();
        }
    }
}
