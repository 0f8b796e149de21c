/*
 * Shows a user's profile, opened through the author/details scheme with the target user's ext as
 * an extra. start puts the ext in a bundle and routes through SchemeBuilder. onCreate builds a
 * ProfileViewContainer, reads the ext into mExt, makes the container the content view, and logs a
 * page access. onApplyData passes the ext with isMaster false to the container and sizes the top
 * bar to the status bar height. onResume reloads the user info for mExt on every resume.
 */
package com.baidu.yiju.app.feature.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseFragmentActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.log.ProfilePageLogger;
import com.baidu.yiju.utils.UiUtil;

import com.baidu.hao123.framework.activity.SelfApplyTint;

@Schemer(host = "author", path = "/details")
public class ProfileActivity extends BaseFragmentActivity implements SelfApplyTint {
    private static final String EXT_NAME = "ext";

    // ext passed in via the intent
    private String mExt;

    private ProfileViewContainer mProfileView;

    /**
     * Start ProfileActivity with scheme host
     */
    public static void start(Context context) {
        // Opens the page with an empty ext.
        start(context, "");
    }

    /**
     * Start ProfileActivity with scheme host
     * @param context 上下文
     * @param ext ext of the profile to show
     */
    public static void start(Context context, String ext) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_NAME, ext);
        SchemeBuilder builder =
                new SchemeBuilder("bdyiju://author/details");
        // The bundle travels as extras, which handleIntent reads back under the same "ext" key.
        builder.extra(bundle).go(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fix alpha of window
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // The container must exist before setContentView and before onApplyData or onResume touch
        // it. The null checks later guard the case where it was never built.
        mProfileView = new ProfileViewContainer(mContext);
        // 处理收到的数据
        handleIntent();
        setContentView(mProfileView);
        ProfilePageLogger.INSTANCE.access();
    }

    @Override
    protected int getContentId() {
        return R.id.user_profile_layout;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent runs only in onCreate, so mExt keeps the ext from the launch intent even
        // after a new intent arrives.
        setIntent(intent);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        if (mProfileView != null) {
            Bundle bundle = new Bundle();
            // Marks the profile as viewed by someone else, not as the owner's own profile.
            bundle.putBoolean("isMaster", false);
            bundle.putString(EXT_NAME, mExt);
            mProfileView.onApplyData(bundle);
            View topbar = mProfileView.findViewById(R.id.top_bar);
            if (mContext instanceof SelfApplyTint) {
                // This cast assumes the top bar has margin layout params. Copying them into the
                // new RelativeLayout params keeps the margins, and only the height changes to the
                // status bar height.
                ViewGroup.MarginLayoutParams owner = (ViewGroup.MarginLayoutParams) topbar.getLayoutParams();
                RelativeLayout.LayoutParams target = new RelativeLayout.LayoutParams(owner);
                target.height = UiUtil.getStatusBarHeight();
                topbar.setLayoutParams(target);
                ((SelfApplyTint) mContext).setApplyTintView(topbar);
            }
        }
    }

    private void handleIntent() {
        mExt = getIntent().getStringExtra(EXT_NAME);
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
        setStatusBarDarkModeSelf(true);
        if (mProfileView != null) {
            // Runs on the first resume after onCreate as well, so the profile info loads on entry
            // and again each time the page returns.
            mProfileView.loadUserInfo(mExt);
        }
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
    public void setStatusBarDarkMode(boolean b) {
        // Sends the tint interface's dark mode request to the base class's own status bar
        // handling.
        setStatusBarDarkModeSelf(b);
    }

    @Override
    public void setApplyTintView(View view) {
    }
}
