/*
 * Lists the members of a group with letter headers. `onFindView` registers the `GroupMemberStyle`
 * template. `onApplyData` gives a `GroupMemberDataLoader` the group id and calls `reset` to
 * trigger loading. Each `onFinish` stores the newest member list in `mEntities` and builds a
 * header decoration, but `mIsAddItemDecoration` lets only the first one be attached. The back
 * image closes the screen.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.news.entity.GroupMemberUserInfo;
import com.baidu.yiju.app.feature.news.model.GroupMemberDataLoader;
import com.baidu.yiju.app.feature.news.template.GroupMemberStyle;
import com.baidu.yiju.app.widget.view.NormalDecoration;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class GroupMemberActivity extends BaseSwipeActivity implements View.OnClickListener{

    private FeedContainer mFeedContainer;
    private RecyclerView mLetterRecycler;
    private ImageView mLeftImageView;
    private TextView mTitleTextView;

    // Set after the first load so later loads do not attach more header decorations.
    private boolean mIsAddItemDecoration = false;
    // Latest member list from the loader, read at draw time by the attached decoration.
    private List<GroupMemberUserInfo> mEntities;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mLeftImageView = findViewById(R.id.img_left);
        mTitleTextView = findViewById(R.id.text_title);
        mFeedContainer = findViewById(R.id.group_member_container);
        mFeedContainer.setFeedTemplateRegistry(new GroupMemberStyle());
        mLetterRecycler = findViewById(R.id.recycler_letter);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitleTextView.setText("群成员列表");
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("groupId");

        GroupMemberDataLoader groupMemberDataLoader = new GroupMemberDataLoader(groupId, new GroupMemberDataLoader.OnRequestGroupMemberDataListener() {
            @Override
            public void onFinish(final List<GroupMemberUserInfo> entities) {
                // Only the first decoration is attached, so it reads the latest member list.
                mEntities = entities;
                NormalDecoration normalDecoration = new NormalDecoration(){
                    @Override
                    public String getHeaderName(int realPosition) {
                        List<GroupMemberUserInfo> entities = mEntities;
                        // Position 0 never gets a header.
                        if(realPosition  <= 0){
                            return null;
                        }

                        // list positions are one ahead of the member entries
                        int position = realPosition - 1;
                        if(entities == null || entities.size() == 0 || position < 0 || position >= entities.size() ||
                                entities.get(position) == null){
                            return null;
                        }
                        return entities.get(position).letter;
                    }
                };
                // Header band height is 28 dp converted to pixels for the current display.
                normalDecoration.setHeaderHeight(UIUtils.dip2px(28, mContext));
                if(!mIsAddItemDecoration){
                    mFeedContainer.getRecyclerView().addItemDecoration(normalDecoration);
                }
                mIsAddItemDecoration = true;
            }
        });
        mFeedContainer.setDataLoader(groupMemberDataLoader);
        // `reset` makes the container start loading through the loader just set.
        mFeedContainer.reset();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_left){
            finish();
        }
    }
}
