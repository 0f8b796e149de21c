package com.baidu.yiju.app.activity;

import android.content.Intent;

import com.baidu.yiju.app.feature.home.HomeActivity;

/**
 * The launcher screen (R.style.SplashTheme, set by PrivacyCheckActivity). Once the privacy prompt
 * is accepted it opens the home screen for a logged-in user and closes; for a logged-out user the
 * base opens the login screen, which goes on to the home screen.
 */
public class SplashActivity extends PrivacyCheckActivity {

    @Override
    protected void onResumeAfterPrivacy() {
        if (mIsLogin) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
