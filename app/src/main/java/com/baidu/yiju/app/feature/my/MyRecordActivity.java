/*
 * Shows a scrolling list of the user's records for the game type passed in the "gameType" extra,
 * opened through the my/record scheme. onQueryArguments stores that type. onApplyData then builds
 * a MyRecordDataLoader for it, attaches it to the FeedContainer together with the RecordStyle
 * templates, and resets the container. Every page the loader delivers arrives in onFinish, which
 * appends it to or replaces mRecordList. The first onFinish also installs a header decoration that
 * labels rows with a formatted record time. mType is handed to the loader only when the loader is
 * built, so it must be set before onApplyData runs.
 */
package com.baidu.yiju.app.feature.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseFragmentActivity;
import com.baidu.yiju.app.feature.my.model.MyRecordDataLoader;
import com.baidu.yiju.app.feature.my.model.RecordEntity;
import com.baidu.yiju.app.feature.my.model.RecordStyle;
import com.baidu.yiju.app.feature.my.model.RecordUserInfoEntity;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.widget.view.NormalDecoration;
import com.baidu.yiju.utils.DataUtils;
import com.sina.weibo.sdk.utils.UIUtils;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import java.util.List;

@Schemer(host = "my", path = "/record")
public class MyRecordActivity extends BaseFragmentActivity implements AutoApplyTint,
        View.OnClickListener{

    private FeedContainer mFeedContainer;

    private String mType;

    private ImageView mBack;

    private static final String KEY_TYPE = "gameType";

    /**
     * Becomes true after the first onFinish and is never cleared in this class.
     */
    private boolean mIsAddItemDecoration = false;

    private MyRecordDataLoader mDataLoader;

    /**
     * Pages received so far. The header decoration reads this field on each call rather than a
     * captured list, so it always sees the latest pages.
     */
    private List<RecordEntity> mRecordList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_my_record);
    }

    @Override
    protected int getContentId() {
        return R.id.ll_my_record;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent. mType is not re-read here.
        setIntent(intent);
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);
        // With no intent, mType stays null and is still passed to the loader.
        if (intent == null){
            return;
        }
        mType = intent.getStringExtra(KEY_TYPE);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mFeedContainer = (FeedContainer) findViewById(R.id.record_feed_container);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mFeedContainer.setFeedTemplateRegistry(new RecordStyle());
        // The assignment inside the argument keeps the loader in a field so onFinish can ask it
        // for the current load type.
        mFeedContainer.setDataLoader(mDataLoader = new MyRecordDataLoader(mType,
                new MyRecordDataLoader.OnRequestRecordDataListener() {
                    @Override
                    public void onFinishUserInfo(RecordUserInfoEntity mUserInfoEntity) {

                    }

                    @Override
                    public void onFinish(final List<RecordEntity> list) {
                        // A page is appended only when a list already exists and the loader
                        // reports a MORE load. Any other load type, such as the first page after
                        // reset, replaces the whole list.
                        if (mRecordList != null && mDataLoader.getLoadType() == DataLoader.MORE) {
                            mRecordList.addAll(list);
                        } else {
                            mRecordList = list;
                        }
                        // 设置头部
                        final NormalDecoration normalDecoration = new NormalDecoration() {
                            @Override
                            public String getHeaderName(int pos) {
                                List<RecordEntity> recordList = mRecordList;
                                // Positions are shifted by one: position 0 never gets a header,
                                // and position n uses record n-1. For example, pos 3 is labelled
                                // with the time of mRecordList.get(2).
                                if (pos <= 0){
                                    return null;
                                }
                                if (recordList == null || recordList.size() == 0){
                                    return null;
                                }
                                int p = pos-1;
                                // The bounds check keeps a position past the end of the list from
                                // throwing, and it also skips null entries.
                                if (p >= 0 && p < recordList.size() && recordList.get(p) != null){
                                    return DataUtils.convertTimeToDataFormat(recordList.get(p).time);
                                }
                                return null;
                            }
                        };
                        // A 40dp header height, converted to pixels for this screen's density.
                        normalDecoration.setHeaderHeight(UIUtils.dip2px(40, mContext));
                        normalDecoration.setHeaderContentColor(Color.parseColor("#FBFBFB"));
                        // onFinish can run more than once. The flag keeps decorations from
                        // stacking; the attached one reads the pages since the latest first page.
                        if (!mIsAddItemDecoration) {
                            mFeedContainer.getRecyclerView().addItemDecoration(normalDecoration);
                        }
                        mIsAddItemDecoration = true;
                    }
                })
        );
        // Called last, once the template registry and the loader are both attached.
        mFeedContainer.reset();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back view is the only view registered with this click listener.
        if (id == R.id.back){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dark status bar icons are applied again on every resume.
        setStatusBarDarkModeSelf(true);
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public int setTintColorId() {
        // A transparent tint colour, which goes with the transparent window format set in
        // onCreate.
        return R.color.transparent;
    }
}
