/*
 * Entry activity for deep links, shown with a transparent theme over an empty layout. After the
 * privacy check it gives an internal-scheme URI to SchemeBuilder to dispatch. If nothing handled
 * the link and the "inhome" extra is false, it opens HomeActivity. Any back target from the link
 * is kept until the next resume, where it is queued in PendingScheme; a resume with no back target
 * finishes the activity.
 */
package com.baidu.yiju.app.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.hao123.framework.manager.ActivityManager;
import com.baidu.hao123.framework.manager.IContext;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.PrivacyCheckActivity;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.utils.ClipboardCommand;

/**
 * <p/>
 * scheme 页面
 * 外部将跳转到这个页面
 * <p/>
 *
 */
public class SchemeActivity extends PrivacyCheckActivity {
    public static final String TAG = "SchemeActivity";
    /**
     * When true, a link that nothing handled does not launch HomeActivity.
     */
    boolean inHome = false;

    private BackScheme mBackScheme = null;

    @Override
    protected void onCreateAfterPrivacy(Bundle savedInstanceState) {
        super.onCreateAfterPrivacy(savedInstanceState);

        setTheme(R.style.TranspanentTheme);
        ClipboardCommand.getInstance().disableScheme();

        FrameLayout content = new FrameLayout(this);
        setContentView(content);
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);

        inHome = intent.getBooleanExtra("inhome", false);

        if (!queryAction() && !inHome) {
            // 加载主页
            Intent mainIntent = new Intent(this, HomeActivity.class);
            overridePendingTransition(0, 0);
            startActivity(mainIntent);
        }
    }

    @Override
    protected Intent getNextIntentAfterLogin() {
        return getIntent();
    }

    /**
     * Sends a new link for an existing instance down the same path. setIntent runs first so that
     * queryAction, which reads getIntent, sees the new link.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        onQueryArguments(intent);
    }

    @Override
    protected void onResumeAfterPrivacy() {
        super.onResumeAfterPrivacy();

        // The back target is used up on this resume, so the activity stays open now and finishes
        // on its next resume.
        if (mBackScheme == null) {
            finish();
        } else {
            // If bottomActivity is this activity, for example when it was started fresh from
            // outside, the back target is always queued. Otherwise it is queued unless its type is
            // "push".
            IContext top = ActivityManager.get().bottomActivity();
            if (top != null && top.equals(this)) {
                PendingScheme.getInstance().set(mBackScheme.getScheme());
            } else if (!BackScheme.TYPE_PUSH.equals(mBackScheme.getType())) {
                PendingScheme.getInstance().set(mBackScheme.getScheme());
            }

            mBackScheme = null;
        }
    }

    /**
     * do/while(false) lets each failed check break out to the shared false return. The result is
     * false for a missing intent, another scheme or no data; otherwise it is whatever
     * SchemeBuilder.go reports.
     */
    private boolean queryAction() {
        do {
            Intent intent = getIntent();
            if (intent == null) break;

            if (!"bdyiju".equals(intent.getScheme())) break;

            Uri data = intent.getData();
            if (data == null) break;

            SchemeBuilder builder = new SchemeBuilder(data);
            mBackScheme = builder.getBackScheme();
            // setIsMatrixApp writes a static field, so it stays true for every builder afterwards.
            // The clear runs after go, so whatever is pending at that point is dropped, even
            // something queued during go.
            boolean handled = builder.setIsMatrixApp(true).go(SchemeActivity.this);
            PendingScheme.getInstance().clear();
            return handled;
        } while (false);

        return false;
    }

}
