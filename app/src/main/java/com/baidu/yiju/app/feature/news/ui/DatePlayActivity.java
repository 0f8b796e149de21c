/*
 * Shows the list of play-date messages for one group, loaded into a pull-to-refresh FeedContainer
 * by DatePlayMsgDataLoader. The group id comes in through the launching intent and is passed to
 * the loader. The activity also serves as the loader's callback. When an audio room's progress
 * changes, it finds the matching entity in the feed's list, updates its message and button text,
 * and refreshes only that row.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.news.entity.DatePlayItemEntity;
import com.baidu.yiju.app.feature.news.model.DatePlayMsgDataLoader;
import com.baidu.yiju.app.feature.news.template.DatePlayMsgStyle;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.ListUtils;

import com.baidu.hao123.framework.activity.AutoApplyTint;

public class DatePlayActivity extends BaseSwipeActivity implements AutoApplyTint,DatePlayMsgDataLoader.UpdateAudioRoomProcessCallback {

    /**
     * Intent extra key carrying the group id as a long.
     */
    public static final String PASS_GROUP_ID = "PASS_GROUP_ID";
    private FeedContainer mFcMsgList;
    private DatePlayMsgDataLoader mDataloader;
    private TextView mTitleTextView;
    private ImageView mLeftImageView;
    private long mGroupId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_play_msglist);
        Logger.Companion.sendNewsUbcLog("display", "groupplay_show", "groupplay", "2740", "");
    }

    public static void start(Context context,long groupId) {
        Intent intent = new Intent(context, DatePlayActivity.class);
        intent.putExtra(PASS_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);
        // A missing extra reads as 0.
        mGroupId = getIntent().getLongExtra(PASS_GROUP_ID, 0);
    }

    @Override protected void onFindView() {
        mLeftImageView = findViewById(R.id.img_left);
        mTitleTextView = findViewById(R.id.text_title);

        mTitleTextView.setText("约玩消息");


        mFcMsgList = (FeedContainer) findViewById(R.id.fc_dateplay_msglist);
        mFcMsgList.setPtrEnabled(true);

        // The loader is built with mGroupId, so the id must already have been read from the intent
        // when this runs. The activity passes itself as the audio-room progress callback.
        mDataloader = new DatePlayMsgDataLoader(this, mGroupId, this);
        mFcMsgList.setDataLoader(mDataloader);
        mFcMsgList.setFeedTemplateRegistry(new DatePlayMsgStyle());
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.divide_05dp_eeeeee));
        mFcMsgList.getRecyclerView().addItemDecoration(decoration);

        mFcMsgList.reset();
    }

    @Override protected void onBindListener() {
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override protected void onApplyData() {
        super.onApplyData();
    }

    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override public boolean isStatusBarDarkMode() {
        return true;
    }

    /**
     * Scans the feed's list in order and updates only the first DatePlayItemEntity whose room_id
     * matches. Then it notifies that single position, so the rest of the list is not rebound. If
     * no entry matches, nothing changes. TextUtils.equals also treats two nulls as equal.
     */
    @Override
    public void updateAudioRoom(String audioRoomId, String processMsg, String btnText) {

        int count = ListUtils.getCount(mFcMsgList.mDataList);
        for (int i = 0;i < count; i++){
            Object object = ListUtils.getItem(mFcMsgList.mDataList,i);
            if (object instanceof DatePlayItemEntity){
                DatePlayItemEntity data = (DatePlayItemEntity) object;
                if (TextUtils.equals(data.room_id,audioRoomId)){
                    data.processMsg = processMsg;
                    data.btnText = btnText;
                    mFcMsgList.getFeedAction().notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
