/*
 * Shows a title bar, a slogan and the current app version, with a left icon that closes the
 * screen. Views are looked up in onFindView, filled in onApplyData and wired in onBindListener,
 * all hooks of BaseSwipeActivity. The last two dereference the fields onFindView sets, so they
 * must run after it.
 */
package com.baidu.yiju.app.feature.my.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox.util.VersionUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;

import com.baidu.hao123.framework.activity.AutoApplyTint;

public class AboutUsActivity extends BaseSwipeActivity implements AutoApplyTint {
    ImageView mTitleLeftIV;
    ImageView mTitleRightIV;
    TextView mTitleTV;

    private TextView mSloganTV;
    private TextView mVersionTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mTitleLeftIV = findViewById(R.id.img_left);
        mTitleRightIV = findViewById(R.id.img_right);
        mTitleTV = findViewById(R.id.text_title);
        mSloganTV = findViewById(R.id.slogan_tv);
        mVersionTV = findViewById(R.id.version_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        // Only the left icon and the title are used here; the right title icon is hidden.
        mTitleRightIV.setVisibility(View.GONE);
        mTitleTV.setText(R.string.setting_about_us);
        mSloganTV.setText(getResources().getString(R.string.setting_slogan));
        // The version name from VersionUtils fills the format placeholder in
        // setting_current_version.
        mVersionTV.setText(getResources().getString(R.string.setting_current_version, VersionUtils.getVersionName()));

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mTitleLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int setTintColorId() {
        // The white tint is paired with the dark status-bar mode that isStatusBarDarkMode returns.
        return R.color.color_ffffff;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
