/*
 * Adapter for the home page's row of function entries, each with an icon, a title and a dot shown
 * when hasNews is set. Item width is the container width divided by the number of items, capped at
 * five. That width is recomputed in three places: in the constructor from the screen width, in
 * setData from the new item count, and in onCreateViewHolder from the parent's measured width. A
 * click opens the entry's cmd scheme and, for known titles, logs a click event.
 */
package com.baidu.yiju.app.feature.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.entity.IndexOperationEntity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.CommonUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import common.ui.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 首页功能入口列表
 */

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionHolder> {

    private List<IndexOperationEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private int mContainerWidth;//容器宽度
    private int mItemWidth;//Item宽度
    /**
     * Never more than 5; stays 5 until setData supplies fewer items.
     */
    private int mCount = 5;//需要支持的Item个数

    public FunctionAdapter(Context context) {
        this.mContext = context;
        mContainerWidth = CommonUtil.getScreenWidth(context);
        // Screen width is the first guess, replaced once the parent is measured.
        mItemWidth = mContainerWidth / mCount;
    }

    public void setData(List<IndexOperationEntity> datas) {
        // A null or empty list is ignored, so the previous entries stay shown.
        if (datas != null && datas.size() > 0) {
            mDatas.clear();
            mDatas.addAll(datas);
            // Example on a 1080-pixel container: 3 items give mCount 3 and width 360; 8 items cap
            // mCount at 5 and width at 216.
            mCount = Math.min(datas.size(), 5);
            mItemWidth = mContainerWidth / mCount;
            notifyDataSetChanged();
        }
    }

    @Override
    public FunctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Before the first layout the measured width is zero, so the earlier width is kept.
        if (parent.getMeasuredWidth() > 0) {
            mContainerWidth = parent.getMeasuredWidth();
            mItemWidth = mContainerWidth / mCount;
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_index_function, parent, false);
        return new FunctionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FunctionHolder holder, int position) {
        final IndexOperationEntity info = mDatas.get(position);
        if (info != null) {
            // Each item gets a fixed width, so at most five entries fill the row evenly; height
            // wraps the content.
            holder.layoutItemFunction.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            holder.functionName.setText(info.title);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(info.icon).build();
            holder.functionIcon.setController(controller);
            holder.functionDot.setVisibility(info.hasNews ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation happens first; titles not listed below navigate without any log.
                    new SchemeBuilder(info.cmd).go(mContext);
                    if (!TextUtils.isEmpty(info.title)) {
                        if (info.title.equals("排行榜")) {
                            Logger.Companion.sendUbcLog("click", "rank_clk", "index", "2742");
                        } else if (info.title.equals("任务")) {
                            Logger.Companion.sendUbcLog("click", "task_clk", "index", "2742");
                        } else if (info.title.equals("教程")) {
                            Logger.Companion.sendUbcLog("click", "course_clk", "index", "2742");
                        } else if (info.title.equals("商城")) {
                            Logger.Companion.sendUbcLog("click", "market_clk", "index", "2742");
                        } else if (info.title.equals("反馈")) {
                            Logger.Companion.sendUbcLog("click", "feedback_clk", "index", "2742");
                        } else if (info.title.equals("我的画作")) {
                            Logger.Companion.sendUbcLog("click", "mydraw_clk", "draw_index", "2742");
                        } else if (info.title.equals("活动")) {
                            Logger.Companion.sendUbcLog("click", "activity_clk", "index", "2742");
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Count is the list size; no extra rows are added.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class FunctionHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView functionIcon;
        TextView functionName;
        MyImageView functionDot;
        RelativeLayout layoutItemFunction;

        public FunctionHolder(View itemView) {
            super(itemView);
            functionIcon = itemView.findViewById(R.id.iv_function_icon);
            functionName = itemView.findViewById(R.id.tv_function_name);
            functionDot = itemView.findViewById(R.id.iv_function_dot);
            layoutItemFunction = itemView.findViewById(R.id.layout_item_function);
        }
    }
}
