/*
 * Shows a small badge with a user's gender icon, age, or both, and tells a caller-supplied
 * listener whether the badge should be shown at all. Each constructor inflates the same layout
 * into this LinearLayout and caches three children. setDats then picks the visible children, icon,
 * text and background from two things: whether age is positive and whether gender is 0 or 1.
 */
package com.baidu.yiju.app.feature.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.yiju.R;

public class UserAgeAndGenderView extends LinearLayout {

    private ImageView mImgVisitorSex;
    private TextView mTvVisitorAge;
    private LinearLayout mLlVisitorInfo;

    public UserAgeAndGenderView(Context context) {
        super(context);
        initView(context);
    }

    public UserAgeAndGenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserAgeAndGenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with this view as the root, so the layout's children attach directly under it;
     * every constructor calls this, so the cached views are looked up before setDats can run.
     */
    private void initView (Context context) {
        View view  = LayoutInflater.from(context).inflate(R.layout.view_user_age_and_gender, this);
        mImgVisitorSex = view.findViewById(R.id.img_visitor_sex);
        mTvVisitorAge = view.findViewById(R.id.tv_visitor_age);
        mLlVisitorInfo = view.findViewById(R.id.ll_visitor_info);
    }

    // gender: 0 = female, 1 = male
    public void setDats(int age, int gender, OnAgeAndGenderIsShowListener listener) {
        // Without a listener nothing changes, not even visibility, because the show/hide decision
        // would have nowhere to go.
        if (listener == null) {
            return;
        }

        // Neither value is usable, e.g. age 0 and gender 2: the caller is told to hide the badge
        // and no child view is touched.
        if ((gender != 1 && gender != 0) && age <= 0) {
            listener.onHide();
            return;
        }

        // Gender only, e.g. age 0 and gender 1: the age text is hidden and the male icon and
        // background are used; onShow fires inside whichever gender branch runs.
        if ((age <= 0) && (gender == 1 || gender == 0)) {
            mTvVisitorAge.setVisibility(GONE);
            mImgVisitorSex.setVisibility(VISIBLE);

            if (gender == 0) {
                listener.onShow();
                mImgVisitorSex.setImageResource(R.drawable.icon_visitor_woman);
                mLlVisitorInfo.setBackgroundResource(R.drawable.bg_mine_sex_female);
            } else if (gender == 1) {
                listener.onShow();
                mImgVisitorSex.setImageResource(R.drawable.icon_visitor_man);
                mLlVisitorInfo.setBackgroundResource(R.drawable.bg_mine_sex_male);
            }
        } else if (age > 0 && (gender != 1 && gender != 0)) {
            listener.onShow();
            mTvVisitorAge.setVisibility(VISIBLE);
            mImgVisitorSex.setVisibility(GONE);
            mTvVisitorAge.setText(age + "岁");
            mLlVisitorInfo.setBackgroundResource(R.drawable.bg_visitor_age);
        } else {
            if (gender == 0) {
                listener.onShow();
                mImgVisitorSex.setImageResource(R.drawable.icon_visitor_woman);
                mLlVisitorInfo.setBackgroundResource(R.drawable.bg_mine_sex_female);
            } else if (gender == 1) {
                listener.onShow();
                mImgVisitorSex.setImageResource(R.drawable.icon_visitor_man);
                mLlVisitorInfo.setBackgroundResource(R.drawable.bg_mine_sex_male);
            }
            mTvVisitorAge.setVisibility(VISIBLE);
            mImgVisitorSex.setVisibility(VISIBLE);
            mTvVisitorAge.setText(String.valueOf(age));
        }
    }

    /**
     * For a non-null listener, each setDats call fires exactly one callback: onHide when neither
     * age nor gender is usable, onShow otherwise.
     */
    public interface OnAgeAndGenderIsShowListener{

        void onShow();

        void onHide();
    }
}
