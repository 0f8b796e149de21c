/*
 * Holds back an activity's real startup until the user accepts the privacy prompt on first launch,
 * then checks login and opens the login screen if needed. onCreate either shows the prompt through
 * PrivacyManager or, on later launches, calls onCreateAfterPrivacy at once. onResume either
 * registers the single deferred callback or calls onResumeAfterPrivacy. The deferred Runnable,
 * built in the constructor, replays both hooks with the saved Bundle once consent arrives.
 * Subclasses put their setup in the two hooks instead of in onCreate and onResume.
 */
package com.baidu.yiju.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.minivideo.privacy.PrivacyDialog;
import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.fresco.FrescoInit;
import com.baidu.yiju.app.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class PrivacyCheckActivity extends BaseActivity {

    /**
     * Kept so onDestroy can dismiss the prompt if the activity goes away while it is still
     * showing.
     */
    protected Dialog mPrivacyDialog;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity.
     */
    protected Handler mHandler;
    private Runnable mLifecycleCallback;
    /**
     * Saved in onCreate so the deferred callback can hand the same Bundle to onCreateAfterPrivacy.
     */
    private Bundle mSavedInstanceState;
    /**
     * Stops repeated onResume calls from registering the consent callback more than once while the
     * prompt is up.
     */
    private boolean mAlreadyRegistered = false;
    protected boolean mIsPrivacyDialogShowing;
    /**
     * Set in onCreate on later launches, or in the consent callback; onResume uses this value and
     * does not read login state again.
     */
    protected boolean mIsLogin;

    public PrivacyCheckActivity() {
        mHandler = new Handler();
        // Runs after the prompt is accepted: the login SDK is initialized only at this point, then
        // login state is read, the create and resume hooks run back to back, and the login screen
        // opens if no user is logged in.
        mLifecycleCallback = new Runnable() {
            @Override
            public void run() {
                mIsPrivacyDialogShowing = false;

                SapiProxy.INSTANCE.ensureInitialized();

                mIsLogin = SapiProxy.INSTANCE.isLogin();

                onCreateAfterPrivacy(mSavedInstanceState);
                onResumeAfterPrivacy();

                if (!mIsLogin) {
                    startLoginActivity();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(com.baidu.yiju.R.style.SplashTheme);

        mSavedInstanceState = savedInstanceState;

        // On first launch the create hook is skipped here and runs later from the consent callback
        // instead.
        if (PrivacyManager.INSTANCE.isFirstEnterApp()) {
            List<PrivacyDialog.Builder.Link> links = new ArrayList<PrivacyDialog.Builder.Link>();
            links.add(new PrivacyDialog.Builder.Link("《一局用户协议》", "https://app.example/m/growth/useragreement"));
            links.add(new PrivacyDialog.Builder.Link("《一局隐私政策》", "https://app.example/m/growth/privacyagreement"));


            PrivacyDialog.Builder builder = new PrivacyDialog.Builder(this, R.layout.dialog_special_privacy_check,
                    R.style.AlertDialogStyle);
            builder.setFirstDialogTitle(R.string.privacy_dialog_title)
                    .setFirstDialogMessage(R.string.privacy_dialog_content)
                    .setShowNextDialog(false)
                    .setExitProcess(true)
                    .setUseInternalWebView(false)
                    .setLinks(links)
                    .setOnLinkClickListener(new PrivacyDialog.Builder.OnLinkClickListener() {
                        @Override
                        public void onClick(String title, String url) {
                            // The web screen shows Fresco views; the start's tasks set Fresco up
                            // only once the prompt is accepted.
                            FrescoInit.getInstance().initialize();
                            WebViewActivity.start(PrivacyCheckActivity.this, url, title);
                        }
                    });

            // The returned Dialog is kept only so onDestroy can dismiss it.
            mPrivacyDialog = PrivacyManager.INSTANCE.showDialog(builder);
            mIsPrivacyDialogShowing = true;
        } else {
            mIsPrivacyDialogShowing = false;
            // Login state is read before onCreateAfterPrivacy so onResume can decide whether to
            // open the login screen.
            mIsLogin = SapiProxy.INSTANCE.isLogin();
            onCreateAfterPrivacy(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PrivacyManager.INSTANCE.isFirstEnterApp()) {
            if (!mAlreadyRegistered) {
                // Hands the callback to PrivacyManager to run once consent is given; the resume
                // hook is not called directly while the prompt stands.
                PrivacyManager.INSTANCE.afterPrivacyConfirmed(mLifecycleCallback, true);
                mAlreadyRegistered = true;
            }
        } else {
            onResumeAfterPrivacy();
            if (!mIsLogin) {
                // Posted rather than called, so the login screen starts after onResume has
                // returned; this happens on each resume while mIsLogin is false.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startLoginActivity();
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the prompt's window from outliving the activity.
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
        }
    }

    protected void startLoginActivity() {
        // getNextIntentAfterLogin supplies the screen LoginActivity opens after login.
        LoginActivity.start(mContext, getNextIntentAfterLogin());
    }

    /**
     * 首页Activity应该重写，启动其它需要用户登录的Acitivty
     */
    protected Intent getNextIntentAfterLogin() {
        return new Intent(this, HomeActivity.class);
    }

    /**
     * Called once per creation, either directly from onCreate or later from the consent callback
     * with the Bundle saved in onCreate.
     */
    protected void onCreateAfterPrivacy(Bundle savedInstanceState) {
    }

    /**
     * Called from onResume on later launches, or once from the consent callback right after
     * onCreateAfterPrivacy.
     */
    protected void onResumeAfterPrivacy() {
    }
}
