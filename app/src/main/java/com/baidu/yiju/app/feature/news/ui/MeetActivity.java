/*
 * Shows the meet list page: a feed of meet entries grouped under time headers, or an empty layout
 * when a load returns no list. onFindView binds the back arrow, the title and the views.
 * onApplyData then gives the feed its template registry and a MeetDataLoader whose callback
 * toggles the two layouts, rebinds the empty button to the latest cmd, and keeps mEntities in step
 * with the loaded pages. A header decoration is attached once to the RecyclerView and reads
 * mEntities on each call, so that field is the state shared between the loader callback and the
 * drawn headers.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.news.entity.MeetEntity;
import com.baidu.yiju.app.feature.news.model.MeetDataLoader;
import com.baidu.yiju.app.feature.news.template.MeetStyle;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.widget.view.NormalDecoration;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.DataUtils;
import com.sina.weibo.sdk.utils.UIUtils;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import java.util.List;

/**
 * Opened through the meet host and /meetlist path declared here, or directly with start from any
 * context.
 */
@Schemer(host = "meet", path = "/meetlist")
public class MeetActivity extends BaseSwipeActivity implements AutoApplyTint {

    private FeedContainer mFeedContainer;
    private MeetDataLoader mMeetDataLoader;
    private LinearLayout mEmptyLayout;
    private Button mEmptyBtn;
    /**
     * Set after the first load so that only one header decoration is ever attached; it is never
     * reset while the activity lives.
     */
    private boolean mIsAddItemDecoration = false;
    /**
     * Rows the header decoration reads by position: the list a load delivered, with later MORE
     * pages appended into it.
     */
    private List<MeetEntity> mEntities;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MeetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet);
        Logger.Companion.sendNewsUbcLog("access",
                "page_show", "playtogether", "2739", "");
    }

    @Override
    protected void onFindView() {
        ((ImageView) findViewById(R.id.img_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.text_title)).setText(R.string.together_play_game_title);
        mFeedContainer = (FeedContainer) findViewById(R.id.meet_feed_container);
        mEmptyLayout = findViewById(R.id.layout_meet_empty);
        mEmptyBtn = findViewById(R.id.meet_empty_btn);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mFeedContainer.setFeedTemplateRegistry(new MeetStyle());
        mMeetDataLoader = new MeetDataLoader(new MeetDataLoader.OnRequestMeetDataListener() {
            @Override
            public void onFinish(final List<MeetEntity> entities, final String cmd) {
                // Only a null list shows the empty layout; an empty but non-null list keeps the
                // feed visible.
                if (entities == null) {
                    mFeedContainer.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    Logger.Companion.sendNewsUbcLog("display",
                            "msg_join_display", "message", "2740", "meet");
                } else {
                    mFeedContainer.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                }

                // Rebound on every load so that a click uses the cmd of the latest result; an
                // empty or null cmd only logs the click.
                mEmptyBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        Logger.Companion.sendNewsUbcLog("click",
                                "msg_join_clk", "message", "2742", "meet");
                        if (!TextUtils.isEmpty(cmd)) {
                            new SchemeBuilder(cmd).go(MeetActivity.this);
                        }
                    }
                });

                // A decoration is built on every load, but only the first one is attached. Header
                // names are read from the pages loaded since the latest first page.
                if (mEntities != null && entities != null
                        && mMeetDataLoader.getLoadType() == DataLoader.MORE) {
                    mEntities.addAll(entities);
                } else {
                    mEntities = entities;
                }
                NormalDecoration decoration = new NormalDecoration() {
                    @Override
                    public String getHeaderName(final int pos) {
                        List<MeetEntity> current = mEntities;
                        // For 30 rows, pos 30, pos -1 or a null row yields null instead of
                        // throwing.
                        if (current == null || current.size() == 0 || pos < 0
                                || pos >= current.size() || current.get(pos) == null) {
                            // 异常情况处理
                            return null;
                        }

                        String headerName = current.get(pos).time;
                        return DataUtils.convertTimeToDataFormat(headerName);
                    }
                };
                // Header height is 40 dp converted to pixels for this screen.
                decoration.setHeaderHeight(UIUtils.dip2px(40, MeetActivity.this));

                if (!mIsAddItemDecoration) {
                    mFeedContainer.getRecyclerView().addItemDecoration(decoration);
                }
                mIsAddItemDecoration = true;
            }
        });
        mFeedContainer.setDataLoader(mMeetDataLoader);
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
