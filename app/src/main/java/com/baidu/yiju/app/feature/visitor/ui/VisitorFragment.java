/*
 * Shows one visitor list, whose type comes from the PASS_TYPE argument set by newInstance.
 * onBindListener creates the VisitorDataLoader and VisitorStyle from that type and installs them.
 * It also installs a linear layout whose section-header decoration reads labels from the loader's
 * header list, then resets the container. Because the loader and style are built from mType,
 * onQueryArguments must have run before onBindListener.
 */
package com.baidu.yiju.app.feature.visitor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.hao123.framework.fragment.BaseFragment;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.rm.widget.feedcontainer.FeedLayout;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.visitor.model.VisitorDataLoader;
import com.baidu.yiju.app.feature.visitor.template.VisitorStyle;
import com.baidu.yiju.app.widget.view.NormalDecoration;
import com.baidu.yiju.log.MineLogger;
import com.baidu.yiju.utils.CommonUtil;

public class VisitorFragment extends BaseFragment {

    public static final String PASS_TYPE = "PASS_TYPE";

    private FeedContainer mVisitorView;

    private VisitorDataLoader mVisitorDataLoader;

    private int mType;

    public static VisitorFragment newInstance(int type) {
        VisitorFragment fragment = new VisitorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PASS_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_visitor_list;
    }

    @Override
    protected void onQueryArguments() {
        if (getArguments() == null) {
            return;
        }
        // Without arguments mType stays 0, so rows show the time only and logs use my_visit.
        mType = getArguments().getInt(PASS_TYPE);
    }

    @Override
    protected void onFindView(View rootView) {
        mVisitorView = rootView.findViewById(R.id.fc_visitor_list);
    }


    @Override
    protected void onApplyData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Type 1 logs the page as visiter, and any other type as my_visit.
            String url = mType == 1 ? "visiter" : "my_visit";
            MineLogger.INSTANCE.displayLog("page_show", "visiter", url);
        }
    }

    @Override
    protected void onBindListener() {
        mVisitorDataLoader = new VisitorDataLoader(mType);
        // Kept in a field so the decoration below can read its header list.
        mVisitorView.setDataLoader(mVisitorDataLoader);
        mVisitorView.setPtrEnabled(false);
        mVisitorView.setFeedTemplateRegistry(new VisitorStyle(mType));
        NormalDecoration normalDecoration = new NormalDecoration() {
            @Override
            public String getHeaderName(int i) {
                // Position i indexes the loader's per-item labels; positions past the end, such as
                // before any items have arrived, return null.
                if (i < 0 || i >= mVisitorDataLoader.getHeaderNameList().size()) {
                    return null;
                } else {
                    return mVisitorDataLoader.getHeaderNameList().get(i);
                }
            }
        };
        // Header styling: sizes are converted from sp and dp to pixels for the current display.
        normalDecoration.setTextColor(Color.parseColor("#858585"));
        normalDecoration.setTextSize((int) CommonUtil.sp2px(getResources(), 14));
        normalDecoration.setTextPaddingLeft(CommonUtil.dip2px(getContext(), 16));
        normalDecoration.setHeaderContentColor(Color.parseColor("#FBFBFB"));
        normalDecoration.setHeaderHeight(CommonUtil.dip2px(getContext(), 40));
        FeedLayout feedLayout = new FeedLayout(new LinearLayoutManager(getContext()), normalDecoration);
        mVisitorView.setFeedLayout(feedLayout);
        mVisitorView.reset();
    }


}
