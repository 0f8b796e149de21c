/*
 * Shows a screen whose single button opens the passport account-binding widget and, when the
 * widget reports success, hands the user on to the teenager-mode password reset flow. The views
 * are looked up in onFindView, and both onBindListener and onApplyData dereference those fields,
 * so they depend on onFindView having run first.
 */
package com.baidu.yiju.app.feature.teenager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.WebBindWidgetCallback;
import com.baidu.sapi2.dto.WebBindWidgetDTO;
import com.baidu.sapi2.result.WebBindWidgetResult;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;

import com.baidu.hao123.framework.activity.AutoApplyTint;

public class AccountBindActivity extends BaseSwipeActivity implements AutoApplyTint {

    ImageView mTitleLeftIV;
    TextView mTitleBarTV;
    TextView mBindAccountTV;

    /**
     * Launches the screen with a plain intent and no extras, since the activity reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountBindActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int setTintColorId() {
        return R.color.color_bg_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_bind);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mTitleLeftIV = (ImageView) findViewById(R.id.titlebar_imgleft);
        mTitleBarTV = (TextView) findViewById(R.id.titlebar_title);
        mBindAccountTV = (TextView)findViewById(R.id.account_bind_btn);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // The back arrow only finishes this screen; the bind button passes this activity to
        // bindAccount so the asynchronous callback can check its state.
        mTitleLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBindAccountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccount(AccountBindActivity.this);
            }
        });
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitleBarTV.setText(getString(R.string.teenager_account_bind_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 帐号绑定，H5 界面
     */
    private void bindAccount(final Activity activity) {
        // Asks the passport bind widget for its mobile-binding action, authenticated with the
        // bduss of the current passport session.
        WebBindWidgetDTO dto = new WebBindWidgetDTO();
        dto.bindWidgetAction = BindWidgetAction.BIND_MOBILE;
        dto.bduss = SapiAccountManager.getInstance().getSession().bduss;

        PassportSDK.getInstance().loadBindWidget(new WebBindWidgetCallback() {
            @Override
            public void onFinish(WebBindWidgetResult result) {
                // The widget reports back asynchronously, so the callback does nothing if the
                // activity has meanwhile started finishing or been destroyed.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                int resultCode = result.getResultCode();
                // Either of these two result codes counts as success: the reset-password page is
                // opened and this screen is finished so back does not return to it; any other code
                // leaves the user here.
                if (resultCode == 0 || resultCode == 110000) {
                    PasswordSettingActivity.startResetPassword(activity);
                    finish();
                }
            }
        }, dto);
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return false;
    }
}
