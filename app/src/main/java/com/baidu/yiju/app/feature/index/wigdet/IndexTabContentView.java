/*
 * Shows one tab's room list inside a feed card, switching between a loading view, an empty text
 * and the list itself. init inflates the layout and plugs a HotRoomAdapter into a vertical
 * RecyclerView. notifyData hands rows to that adapter and shows the list when rows arrived.
 * refreshStatus shows exactly one of the three views for LOADING, EMPTY or END, and any other
 * status hides all three.
 */
package com.baidu.yiju.app.feature.index.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.PageStatus;
import com.baidu.yiju.app.feature.index.adapter.HotRoomAdapter;
import com.baidu.yiju.app.feature.index.entity.IndexUserEntity;

import java.util.List;

/**
 * 热门易聚、热门推荐卡片中一个tab的内容：房间列表，加载中和空状态
 */
public class IndexTabContentView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private View mLoadingView;
    private TextView mEmptyView;
    private HotRoomAdapter mAdapter;

    public IndexTabContentView(Context context) {
        super(context);
        init(context);
    }

    public IndexTabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexTabContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors route here, so the views and the adapter exist before any public
     * method can run.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.index_tab_content_view, this);
        mRecyclerView = findViewById(R.id.index_tab_content_list);
        mLoadingView = findViewById(R.id.index_tab_content_loading);
        mEmptyView = findViewById(R.id.index_tab_content_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 列表在首页Feed中，不单独滚动
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new HotRoomAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setHome(boolean home) {
        mAdapter.setHome(home);
    }

    /**
     * An empty or null list still reaches the adapter, but the status is left as it was, so a
     * caller that wants the empty text must call refreshStatus(EMPTY) itself.
     */
    public void notifyData(List<IndexUserEntity> datas) {
        mAdapter.notifyData(datas);
        if (datas != null && datas.size() > 0) {
            refreshStatus(PageStatus.END);
        }
    }

    public void setEmptyText(String text) {
        mEmptyView.setText(text);
    }

    public void refreshStatus(PageStatus status) {
        mLoadingView.setVisibility(status == PageStatus.LOADING ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(status == PageStatus.EMPTY ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(status == PageStatus.END ? View.VISIBLE : View.GONE);
    }
}
