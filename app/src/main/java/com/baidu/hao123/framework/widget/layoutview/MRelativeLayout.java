package com.baidu.hao123.framework.widget.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that builds itself from getLayoutResId() in its constructor and then runs
 * onFindView(), onBindListener() and onApplyData(). setDataSource hands it its data item (of type
 * T) and applies it again.
 */
public class MRelativeLayout<T> extends RelativeLayout {
    protected Context mContext;
    protected T mDataItem;

    public MRelativeLayout(Context context) {
        super(context);
        initializeLayout(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    protected void initializeLayout(Context context) {
        mContext = context;
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
        onFindView();
        onBindListener();
        onApplyData();
    }

    public void setDataSource(T data) {
        mDataItem = data;
        onApplyData();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void onFindView() {
    }

    protected void onBindListener() {
    }

    protected void onApplyData() {
    }
}
