/*
 * Full-screen lock page that holds the user until a four-digit teenager-mode password is entered.
 * handleIntent reads the title, content, msg and tab extras that
 * TeenagerNoticeHelper.jumpToTeenagerView puts in the intent. The tab, "youth_timeout" or
 * "youth_addict", decides what a correct password resets. The PasswordView listener stores the
 * typed password and enables the next button at four digits, and onClick checks it through
 * TeenagerModeConfig and finishes on success. The helper's isShow flag is cleared in onResume and
 * set again in onDestroy, so jumpToTeenagerView does not start this page again while it is up.
 */
package com.baidu.yiju.app.feature.teenager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseActivity;
import com.baidu.yiju.utils.Utils;

import com.baidu.hao123.framework.activity.AutoApplyTint;
import common.ui.widget.MyImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TeenagerNoticeActivity extends BaseActivity implements View.OnClickListener, AutoApplyTint {
    public static String CLASS_NAME = TeenagerNoticeActivity.class.getName();

    private Context mContext;

    private MyImageView mTitleBack;
    private TextView mTitle;
    private View mTitleLine;
    private TextView mTitleText;
    private TextView mContent;
    private TextView mMsg;
    private LinearLayout mResetPassword;
    private TextView mErrorMsg;
    private TextView mNext;
    private PasswordView passwordView;
    private String mPassword;

    @Override
    public int setTintColorId() {
        return R.color.color_bg_page;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the notice text opens the reset-password flow; it does not check the typed
        // digits.
        if (id == R.id.input_password_notice) {
            TeenagerModeManager.startResetPassword(this);
        } else if (id == R.id.next_tv) {
            // mPassword is only set by onPasswordInputComplete, so it holds the last complete
            // four-digit entry.
            if (TeenagerModeConfig.validPassword(mPassword)) {
                // For the timeout lock, a correct password zeroes the stored run time, so the
                // overtime check in TeenagerNoticeHelper.setAlarm starts counting again from zero.
                if (mPageTab.equals("youth_timeout")) {
                    TeenagerModeConfig.putLongValue("sp_name", "sp_teenager_run_time", 0);
                }
                // Records when, and for which tab, the password was accepted; jumpToTeenagerView
                // skips the late-night lock when this timestamp falls on today.
                TeenagerModeConfig.setInputPasswordSuccess((new Date(System.currentTimeMillis())).getTime(), mPageTab);
                finish();
            } else {
                // A wrong password shows the error line and clears the boxes;
                // onPasswordInputChange hides the error again when the first digit of a new entry
                // arrives.
                mErrorMsg.setVisibility(View.VISIBLE);
                passwordView.clearInput();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_teenager_notice);
        onFindView();
        init();
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the hour in the device's default time zone, while the helper's getTime uses GMT+8.
        GregorianCalendar date1 = new GregorianCalendar();
        int hour = date1.get(Calendar.HOUR_OF_DAY); //获取当前时间的小时
        // A late-night lock closes by itself when resumed between 06:00 and 21:59. For example, at
        // hour 6 it finishes, and at hour 22 it stays. Timeout locks are never closed here.
        if (Utils.isForeground(CLASS_NAME)
                && hour < 22
                && hour >= 6
                && mPageTab.equals("youth_addict")
                ) finish();

        // Cleared while this page is visible; onDestroy sets it back to true.
        TeenagerNoticeHelper.getInstance().setShow(false);
    }


    @Override
    protected void onFindView() {
        mTitleBack = (MyImageView) findViewById(R.id.titlebar_imgleft);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mTitleLine = findViewById(R.id.bottom_line_id);
        passwordView = (PasswordView) findViewById(R.id.input_password);
        mTitleText = (TextView) findViewById(R.id.input_password_title);
        mContent = (TextView) findViewById(R.id.input_password_content);
        mMsg = (TextView) findViewById(R.id.input_password_notice);
        mErrorMsg = (TextView) findViewById(R.id.input_password_error_notice);
        mResetPassword = (LinearLayout) findViewById(R.id.reset_password_layout);
        mNext = (TextView) findViewById(R.id.next_tv);
        mTitleBack.setOnClickListener(this);
        mMsg.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }


    private void init() {
        // The back arrow is hidden and onKeyDown consumes Back, so the user cannot leave the page
        // by going back.
        mTitleBack.setVisibility(View.GONE);
        mTitleLine.setVisibility(View.VISIBLE);

        passwordView.setPasswordLength(4);
        passwordView.autoShowInoutMethod();
        passwordView.setPasswordInputListener(new PasswordView.PasswordInputListener() {
            @Override
            public void onPasswordInputComplete(String password) {
                mPassword = password;
            }

            @Override
            public void onPasswordInputChange(int nums, String password) {
                if (nums == 1 && !TextUtils.isEmpty(password))
                    mErrorMsg.setVisibility(View.GONE);
                // The next button is enabled only with exactly four digits, matching
                // setPasswordLength(4).
                mNext.setEnabled(nums == 4 && !TextUtils.isEmpty(password));
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu are both consumed; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeenagerNoticeHelper.getInstance().setShow(true);
    }

    private void handleIntent(Intent intent) {
        setTitle(intent.getStringExtra("title"));
        setContent(intent.getStringExtra("content"));
        setMsg(intent.getStringExtra("msg"));
        // onClick and onResume call equals on mPageTab, and this is where it is set from the "tab"
        // extra.
        mPageTab = intent.getStringExtra("tab");
    }

    /**
     * A null or empty extra keeps the layout's default text; setContent and setMsg below follow
     * the same rule.
     */
    private void setTitle(String title) {
        if (!TextUtils.isEmpty(title))
            mTitleText.setText(title);
    }

    private void setContent(String content) {
        if (!TextUtils.isEmpty(content))
            mContent.setText(content);
    }

    private void setMsg(CharSequence msg) {
        if (!TextUtils.isEmpty(msg))
            mMsg.setText(msg);
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
