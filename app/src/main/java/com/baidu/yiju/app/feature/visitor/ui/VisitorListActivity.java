/*
 * Shows two visitor lists as tabs. It builds one VisitorFragment per title, hands them to a
 * state-saving pager adapter, and links the tab strip to that pager. The setup hooks share the
 * views that onFindView stores, so onApplyData and onBindListener rely on onFindView having run
 * first.
 */
package com.baidu.yiju.app.feature.visitor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseActivity;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.google.android.material.tabs.TabLayout;

import com.baidu.hao123.framework.activity.AutoApplyTint;

/**
 * Opened through the scheme route with host "author" and path "/visitor".
 */
@Schemer(host = "author", path = "/visitor")
public class VisitorListActivity extends BaseActivity implements AutoApplyTint {

    private ImageView mLeftImageView;
    private TextView mTitleTextView;
    private TabLayout mPageStrip;
    private ViewPager mVisitorContent;

    /**
     * Order matters: index 0 is built with type 2 and index 1 with type 1.
     */
    private String[] mTitles = {"谁看过我", "我看过谁"};
    /**
     * Sized from mTitles; getCount uses mTitles.length, so both arrays must keep the same length.
     */
    private Fragment[] mPages = new Fragment[mTitles.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain all four ids that onFindView looks up.
        setContentView(R.layout.activity_visitor);

    }


    @Override
    protected void onFindView() {
        mLeftImageView = findViewById(R.id.img_left);
        mTitleTextView = findViewById(R.id.text_title);
        mPageStrip = findViewById(R.id.tb_visitor_title);
        mVisitorContent = findViewById(R.id.vp_visitor_content);
    }

    @Override
    protected void onApplyData() {
        mTitleTextView.setText("访客记录");
        // Type 2 makes the loader add that day's visit count to each header, such as "今天：3次". Type
        // 1 shows only the day label.
        mPages[0] = VisitorFragment.newInstance(2);
        mPages[1] = VisitorFragment.newInstance(1);
        // getItem returns the prebuilt fragment for index i, so mPages and mTitles must stay
        // aligned.
        mVisitorContent.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mPages[i];
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        // The tab labels come from getPageTitle, so the tabs show mTitles in pager order.
        mPageStrip.setupWithViewPager(mVisitorContent);
    }

    @Override
    protected void onBindListener() {
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow only closes this screen and saves no state.
                VisitorListActivity.this.finish();
            }
        });
    }


    @Override
    public int setTintColorId() {
        // A white tint together with dark status bar mode set to true.
        return R.color.color_ffffff;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }


}
