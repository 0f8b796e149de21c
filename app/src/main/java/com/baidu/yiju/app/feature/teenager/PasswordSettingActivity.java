/*
 * Runs the teenager-mode password screens, where each step of a flow is a separate instance of
 * this activity, stacked on the previous one and chosen by mode and step extras. A new password is
 * typed in an input step, kept in the static sTemporaryPassword so the next instance can read it,
 * then retyped in a confirm step; a match, or a correct saved password in the close and re-open
 * modes, is sent to the teenager/setinfo API as an MD5 hash with the target switch. When a
 * confirmed setting is accepted, the password is saved locally and a PASSWORD_CONFIRM_SUCCEED
 * event is posted over EventBus, which makes the earlier input-step instances finish themselves.
 * Each instance registers with EventBus in onCreate and, in onDestroy, unregisters and clears the
 * shared password.
 */
package com.baidu.yiju.app.feature.teenager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hao123.framework.utils.Md5;
import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.activity.BaseActivity;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.utils.Utils;

import com.baidu.hao123.framework.activity.AutoApplyTint;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PasswordSettingActivity extends BaseActivity implements AutoApplyTint {

    /**
     * Intent extra keys that carry mode, step and origin from one instance to the next;
     * onQueryArguments reads them back with defaults.
     */
    private static final String KEY_SETTING_MODEL = "setting_model";

    private static final String KEY_SETTING_STEP = "setting_step";

    private static final String KEY_SETTING_FROM = "setting_from";

    /**
     * Origin values; only FROM_SETTING is ever compared, so any other value selects the
     * password-set toast in applyTeenagerOpen.
     */
    public static final int FROM_SETTING = 1;

    public static final int FROM_DIALOG = 2;

    /**
     * Origin of the flow, read from the intent and forwarded by gotoPasswordConfirmActivity so the
     * confirm step can pick its toast.
     */
    private int mFrom;

    private static final int MODE_FIRST_SETTING_PASSWORD = 1;
    private static final int MODE_CHANGE_PASSWORD = 2;
    private static final int MODE_REST_PASSWORD = 3;
    private static final int MODE_CLOSE_TEENAGER = 4;
    private static final int MODE_RE_OPEN_TEENAGER = 5;

    /**
     * Flow this instance belongs to; onApplyData picks the texts from it and the Next handler
     * picks the action.
     */
    private int mSettingMode;

    private static final int STEP_INPUT_PASSWORD = 1;
    private static final int STEP_CONFIRM_PASSWORD = 2;
    public static final int STEP_INPUT_OLD_PASSWORD = 3;

    /**
     * Position within the flow. It is assigned only in onQueryArguments, so a flow advances by
     * starting a new instance with the next step, not by changing this value in place.
     */
    private int mSettingStep;

    /**
     * Last complete entry reported by the PasswordView; it stays null until the listener reports a
     * full input.
     */
    private String mPassword;

    /**
     * Static because the first entry and its confirmation happen in two different instances;
     * confirmPassword compares against it.
     */
    private static String sTemporaryPassword;//密码确认环节

    ImageView mTitleLeftIV;
    TextView mTitleBarTV;
    TextView mTitleTV;
    TextView mDesTV;
    PasswordView mPasswordView;
    TextView mValidHintTv;
    TextView mFindPasswordHintTv;
    TextView mNextTv;

    /**
     * 设置密码
     *
     * @param context
     * @param from 来源
     */
    public static void startSettingPassword(Context context, int from) {
        Intent intent = new Intent(context, PasswordSettingActivity.class);
        // An existing password means the user only has to enter it to turn the mode back on, so
        // the flow opens in re-open mode at the confirm step; otherwise a first setting starts at
        // the input step. The origin is passed only in the second case, so re-open mode falls back
        // to FROM_SETTING.
        if (TeenagerModeConfig.isPasswordSetting()) {//有密码
            intent.putExtra(KEY_SETTING_MODEL, MODE_RE_OPEN_TEENAGER);
            intent.putExtra(KEY_SETTING_STEP, STEP_CONFIRM_PASSWORD);
        } else {
            intent.putExtra(KEY_SETTING_MODEL, MODE_FIRST_SETTING_PASSWORD);
            intent.putExtra(KEY_SETTING_STEP, STEP_INPUT_PASSWORD);
            intent.putExtra(KEY_SETTING_FROM, from);
        }
        context.startActivity(intent);
    }

    /**
     * 修改密码
     *
     * @param context
     */
    public static void startChangePassword(Context context) {
        Intent intent = new Intent(context, PasswordSettingActivity.class);
        // Change starts at the old-password step, which checks the current password locally before
        // any new one is taken.
        intent.putExtra(KEY_SETTING_MODEL, MODE_CHANGE_PASSWORD);
        intent.putExtra(KEY_SETTING_STEP, STEP_INPUT_OLD_PASSWORD);
        context.startActivity(intent);
    }

    /**
     * 重置密码
     *
     * @param context
     */
    public static void startResetPassword(Context context) {
        Intent intent = new Intent(context, PasswordSettingActivity.class);
        // Reset skips the old password and starts directly at entering a new one.
        intent.putExtra(KEY_SETTING_MODEL, MODE_REST_PASSWORD);
        intent.putExtra(KEY_SETTING_STEP, STEP_INPUT_PASSWORD);
        context.startActivity(intent);
    }

    /**
     * 关闭青少年模式，输入密码确认
     *
     * @param context
     */
    public static void startCloseTeenagerModel(Context context) {
        Intent intent = new Intent(context, PasswordSettingActivity.class);
        intent.putExtra(KEY_SETTING_MODEL, MODE_CLOSE_TEENAGER);
        // The Next handler in close mode checks the entry against the saved password and does not
        // look at the step.
        intent.putExtra(KEY_SETTING_STEP, STEP_CONFIRM_PASSWORD);
        context.startActivity(intent);
    }

    @Override
    public int setTintColorId() {
        return R.color.color_bg_page;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordSettingEvent(PasswordSettingEvents events) {

        if (events.event == PasswordSettingEvents.PASSWORD_CONFIRM_SUCCEED) {
            // Only instances waiting in an input step react; the confirm-step instance that posted
            // the event finishes itself in finishPasswordSetting. In change mode both the
            // old-password and new-password instances finish, and only the old-password one shows
            // the toast, so it appears once.
            if (mSettingStep == STEP_INPUT_PASSWORD || mSettingStep == STEP_INPUT_OLD_PASSWORD) {

                if (mSettingMode==MODE_CHANGE_PASSWORD && mSettingStep==STEP_INPUT_OLD_PASSWORD) {
                    MToast.showToastMessage(TeenagerModeConfig.getPasswordChangeSuccessToast(), Toast.LENGTH_LONG);
                }

                finish();
                // Turning off the exit animation lets several stacked pages disappear at once
                // without visible transitions.
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole life of the instance, so instances waiting in the back
        // stack still receive the success event.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_teenager_password_setting);
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        // Missing extras default to a first setting at the input step, with FROM_SETTING as
        // origin.
        mSettingMode = intent.getIntExtra(KEY_SETTING_MODEL, MODE_FIRST_SETTING_PASSWORD);
        mSettingStep = intent.getIntExtra(KEY_SETTING_STEP, STEP_INPUT_PASSWORD);
        mFrom = intent.getIntExtra(KEY_SETTING_FROM, FROM_SETTING);
    }

    @Override
    protected void onFindView() {
        super.onFindView();

        mTitleLeftIV = (ImageView) findViewById(R.id.titlebar_imgleft);
        mTitleBarTV = (TextView) findViewById(R.id.titlebar_title);
        mTitleTV = (TextView) findViewById(R.id.setting_title_tv);
        mDesTV = (TextView) findViewById(R.id.setting_desc_tv);
        mPasswordView = (PasswordView) findViewById(R.id.password_view);
        mValidHintTv = (TextView) findViewById(R.id.password_valid_tv);
        mFindPasswordHintTv = (TextView) findViewById(R.id.find_password_tv);
        mNextTv = (TextView) findViewById(R.id.next_tv);

        mTitleBarTV.setText("");
        // The error hint text is fixed here; later code only changes its visibility, showing it on
        // a wrong or mismatched entry and hiding it when a new attempt begins.
        mValidHintTv.setText(getString(R.string.teenager_setting_input_error));

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        mTitleLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dispatches on mode, then on step. In the three setting modes, an input step
                // stores the entry and opens a confirm instance, and a confirm step compares it
                // with the stored entry and uploads on a match.
                if (mSettingMode == MODE_FIRST_SETTING_PASSWORD) {
                    if (mSettingStep == STEP_INPUT_PASSWORD) {
                        temporaryRecordPassword(mPassword);
                    } else if (mSettingStep == STEP_CONFIRM_PASSWORD) {
                        confirmPassword(mPassword);
                    }
                } else if (mSettingMode == MODE_CHANGE_PASSWORD) {
                    if (mSettingStep == STEP_INPUT_OLD_PASSWORD) {

                        // The old password is checked locally; on success a new-password instance
                        // is started while this one stays in the stack until the success event
                        // finishes it. A wrong entry shows the hint and clears the view for
                        // another try.
                        if (TeenagerModeConfig.validPassword(mPassword)) {
                            Intent intent = new Intent(PasswordSettingActivity.this, PasswordSettingActivity.class);
                            intent.putExtra(KEY_SETTING_MODEL, MODE_CHANGE_PASSWORD);
                            intent.putExtra(KEY_SETTING_STEP, STEP_INPUT_PASSWORD);
                            startActivity(intent);
                        } else {
                            mValidHintTv.setVisibility(View.VISIBLE);
                            mPasswordView.clearInput();
                        }

                    } else if (mSettingStep == STEP_INPUT_PASSWORD) {
                        temporaryRecordPassword(mPassword);
                    } else if (mSettingStep == STEP_CONFIRM_PASSWORD) {
                        confirmPassword(mPassword);
                    }
                } else if (mSettingMode == MODE_REST_PASSWORD) {
                    if (mSettingStep == STEP_INPUT_PASSWORD) {
                        temporaryRecordPassword(mPassword);
                    } else if (mSettingStep == STEP_CONFIRM_PASSWORD) {
                        confirmPassword(mPassword);
                    }
                } else if (mSettingMode == MODE_CLOSE_TEENAGER) {
                    // Close sends switch 0 and re-open sends switch 1, each only after the entry
                    // matches the saved password.
                    if (TeenagerModeConfig.validPassword(mPassword)) {
                        upLoadTeengerStatus(0);
                    } else {
                        mValidHintTv.setVisibility(View.VISIBLE);
                        mPasswordView.clearInput();
                    }

                } else if (mSettingMode == MODE_RE_OPEN_TEENAGER) {
                    if (TeenagerModeConfig.validPassword(mPassword)) {
                        upLoadTeengerStatus(1);
                    } else {
                        mValidHintTv.setVisibility(View.VISIBLE);
                        mPasswordView.clearInput();
                    }
                }
            }
        });
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();

        // Reset reuses the first-setting texts and listener; applySettingPasswordModel only swaps
        // the title for reset.
        if (mSettingMode == MODE_FIRST_SETTING_PASSWORD) {
            applySettingPasswordModel();
        } else if (mSettingMode == MODE_CHANGE_PASSWORD) {
            applyChangePasswordModel();
        } else if (mSettingMode == MODE_REST_PASSWORD) {
            applySettingPasswordModel();
        } else if (mSettingMode == MODE_CLOSE_TEENAGER) {
            applyCloseTeenageModel();
        } else if (mSettingMode == MODE_RE_OPEN_TEENAGER) {
            applyReOpenTeenageModel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The shared first entry is cleared whenever any instance is destroyed, so a later flow
        // never starts with it.
        sTemporaryPassword = null;
    }

    private void applySettingPasswordModel() {

        // Only the input and confirm steps set texts here; the description is the same in both,
        // and the input-step title differs between reset and first setting.
        if (mSettingStep == STEP_INPUT_PASSWORD) {

            if (mSettingMode == MODE_REST_PASSWORD) {
                mTitleTV.setText(getString(R.string.teenager_find_password_title));
            } else {
                mTitleTV.setText(getString(R.string.teenager_setting_title));
            }

            mDesTV.setText(getString(R.string.teenager_setting_desc));
        } else if (mSettingStep == STEP_CONFIRM_PASSWORD) {
            mTitleTV.setText(getString(R.string.teenager_setting_confirm_title));
            mDesTV.setText(getString(R.string.teenager_setting_desc));
        }

        // mPassword is updated only on a complete entry. Next is enabled only when the view
        // reports a count of 4 with non-empty text, so a partial entry never reaches the Next
        // handler. A count of 1 means a new attempt has begun, which hides the previous error
        // hint.
        mPasswordView.setPasswordInputListener(new PasswordView.PasswordInputListener() {
            @Override
            public void onPasswordInputComplete(String password) {
                mPassword = password;
            }

            @Override
            public void onPasswordInputChange(int count, String text) {
                if (count == 1 && !TextUtils.isEmpty(text)) {
                    mValidHintTv.setVisibility(View.GONE);
                }

                mNextTv.setEnabled(count == 4 && !TextUtils.isEmpty(text));
            }
        });
    }

    /**
     * 修改密码
     */
    private void applyChangePasswordModel() {
        if (mSettingStep == STEP_INPUT_OLD_PASSWORD) {
            mTitleTV.setText(getString(R.string.teenager_setting_old_title));
            mDesTV.setText(getString(R.string.teenager_setting_old_des));

            // The forgotten-password link appears only at the old-password step of this mode.
            showFindPasswordHintView();
        } else if (mSettingStep == STEP_INPUT_PASSWORD) {
            mTitleTV.setText(getString(R.string.teenager_setting_new_title));
            mDesTV.setText(getString(R.string.teenager_setting_confirm_desc));
        } else if (mSettingStep == STEP_CONFIRM_PASSWORD) {
            mTitleTV.setText(getString(R.string.teenager_setting_confirm_title));
            mDesTV.setText(getString(R.string.teenager_setting_confirm_desc));
        }

        // Same listener behaviour as in applySettingPasswordModel: a full entry is stored and Next
        // is enabled at a count of four.
        mPasswordView.setPasswordInputListener(new PasswordView.PasswordInputListener() {
            @Override
            public void onPasswordInputComplete(String password) { mPassword = password; }

            @Override
            public void onPasswordInputChange(int count, String text) {
                if (count == 1 && !TextUtils.isEmpty(text)) {
                    mValidHintTv.setVisibility(View.GONE);
                }

                mNextTv.setEnabled(count == 4 && !TextUtils.isEmpty(text));
            }
        });
    }

    private void applyCloseTeenageModel() {
        // Close mode checks the saved password, so the forgotten-password link is offered here
        // too; the listener matches the other modes.
        showFindPasswordHintView();
        mTitleTV.setText(getString(R.string.teenager_setting_close_title));
        mDesTV.setText(getString(R.string.teenager_setting_close_desc));

        mPasswordView.setPasswordInputListener(new PasswordView.PasswordInputListener() {
            @Override
            public void onPasswordInputComplete(String password) {
                mPassword = password;
            }

            @Override
            public void onPasswordInputChange(int count, String text) {
                if (count == 1 && !TextUtils.isEmpty(text)) {
                    mValidHintTv.setVisibility(View.GONE);
                }

                mNextTv.setEnabled(count == 4 && !TextUtils.isEmpty(text));
            }
        });
    }

    private void applyReOpenTeenageModel() {
        // Re-open mode also checks the saved password and offers the same forgotten-password link
        // and listener.
        showFindPasswordHintView();
        mTitleTV.setText(getString(R.string.teenager_repeat_open_title));
        mDesTV.setText(getString(R.string.teenager_repeat_open_desc));

        mPasswordView.setPasswordInputListener(new PasswordView.PasswordInputListener() {
            @Override
            public void onPasswordInputComplete(String password) {
                mPassword = password;
            }

            @Override
            public void onPasswordInputChange(int count, String text) {
                if (count == 1 && !TextUtils.isEmpty(text)) {
                    mValidHintTv.setVisibility(View.GONE);
                }

                mNextTv.setEnabled(count == 4 && !TextUtils.isEmpty(text));
            }
        });
    }

    /**
     * 显示忘记密码提示，点击后使用重置功能
     */
    private void showFindPasswordHintView() {
        // The transparent highlight stops the link from drawing a coloured background when tapped,
        // and LinkMovementMethod is required for the ClickableSpan to receive taps at all.
        mFindPasswordHintTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mFindPasswordHintTv.setMovementMethod(LinkMovementMethod.getInstance());
        mFindPasswordHintTv.setVisibility(View.VISIBLE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getString(R.string.teenager_forget_password_hint_one));
        // start marks the end of the first string, so only the second string becomes the
        // clickable, coloured part. For example, a 6-character first part and a 4-character second
        // part give a span from 6 to 10.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(getString(R.string.teenager_forget_password_hint_two));

        spannableStringBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF5DAAFF"));
                    }

                    @Override
                    public void onClick(View widget) {
                        // Tapping the link calls TeenagerModeManager.startResetPassword with this
                        // activity; this page is not finished here.
                        TeenagerModeManager.startResetPassword(PasswordSettingActivity.this);
                    }
                },
                start, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mFindPasswordHintTv.setText(spannableStringBuilder);
    }

    /**
     * 暂存第一次输入的密码，进入确认步骤
     *
     * @param password 第一次输入的密码
     */
    private void temporaryRecordPassword(String password) {
        // Kept in the static field rather than in an extra; the confirm instance started next
        // carries the same mode and origin.
        sTemporaryPassword = password;
        gotoPasswordConfirmActivity();
    }

    /**
     * 确认密码
     *
     * @param password 确认输入的密码
     */
    private void confirmPassword(String password) {
        // 二次输入的密码与第一次不一致
        if (!TextUtils.equals(sTemporaryPassword, password)) {
            // A mismatch shows the hint and clears the view without leaving the confirm step.
            mValidHintTv.setVisibility(View.VISIBLE);
            mPasswordView.clearInput();
            return;
        }
        // On a match the status is uploaded with switch 1 in every setting mode, including change
        // and reset.
        upLoadTeengerStatus(1);
    }

    private void gotoPasswordConfirmActivity() {
        // Only the step changes; mode and origin pass through to the confirm instance.
        final Intent intent = new Intent(this, PasswordSettingActivity.class);
        intent.putExtra(KEY_SETTING_MODEL, mSettingMode);
        intent.putExtra(KEY_SETTING_STEP, STEP_CONFIRM_PASSWORD);
        intent.putExtra(KEY_SETTING_FROM, mFrom);
        startActivity(intent);
    }

    private void finishPasswordSetting(String password) {
        // Runs only after the server accepts the new password. It saves the password, posts the
        // event that finishes the earlier input-step instances, and then finishes this one. Only a
        // first setting turns the mode on; change and reset just replace the password.
        TeenagerModeConfig.savePassword(password);
        EventBus.getDefault().post(new PasswordSettingEvents(PasswordSettingEvents.PASSWORD_CONFIRM_SUCCEED));
        finish();
        if (mSettingMode == MODE_FIRST_SETTING_PASSWORD) {
            applyTeenagerOpen();
        }
    }

    private void applyTeenagerOpen() {
        // Turns the mode on and returns to HomeActivity. The toast depends on the origin:
        // FROM_SETTING shows the mode-opened text and any other origin the password-set text.
        // Re-open mode never carries an origin, so it always gets the mode-opened text.
        TeenagerModeManager.setTeenagerMode(true);
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);

        if (mFrom == FROM_SETTING) {
            MToast.showToastMessage(TeenagerModeConfig.getTeenagerModelOpenSuccessToast(), Toast.LENGTH_LONG);
        } else {
            MToast.showToastMessage(TeenagerModeConfig.getPasswordSettingSuccessToast(), Toast.LENGTH_LONG);
        }
    }

    private void applyTeenagerClose() {
        // A repeated tap inside the fast-double-click window returns before the mode changes, but
        // the response handler still finishes this page afterwards.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        TeenagerModeManager.setTeenagerMode(false);
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);

        MToast.showToastMessage(TeenagerModeConfig.getTeenagerModelCloseToast());
    }

    private void upLoadTeengerStatus(int targetSwitch) {

        // Nothing is sent without a network. The error toast is shown, and since the entry is not
        // cleared, the user can press Next again.
        if (!NetworkUtil.isNetworkAvailable(Application.get())) {
            MToast.showToastMessage(R.string.player_error_toast);
            return;
        }

        final List<Pair<String, String>> params = new ArrayList<>();
        // switch is 1 to turn the mode on and 0 to turn it off; the password is sent only as its
        // MD5 hash.
        params.add(Pair.create("switch", "" + targetSwitch));
        params.add(Pair.create("password", Md5.MD5(mPassword)));

        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return params;
            }

            @Override
            public String getApiName() {
                return "teenager/setinfo";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONObject data = response.getJSONObject("data");
                    int errno = response.getInt("errno");
                    // errno 0 means the server accepted the change. Close and re-open then apply
                    // the new state and finish, while setting modes finish only from the confirm
                    // step. Any other errno shows the server's msg if it is non-empty, and the
                    // page stays open; any JSON error is only printed.
                    if (errno == 0) {
                        if (mSettingMode == MODE_CLOSE_TEENAGER) {
                            applyTeenagerClose();
                            finish();
                        } else if (mSettingMode == MODE_RE_OPEN_TEENAGER) {
                            applyTeenagerOpen();
                            finish();
                        } else {
                            if (mSettingStep == STEP_CONFIRM_PASSWORD) {
                                finishPasswordSetting(mPassword);
                            }
                        }

                    } else {
                        String errorMsg = data.getString("msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            MToast.showToastMessage(errorMsg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request is logged and a toast is shown. The page stays open with the
                // entry still in place.
                e.printStackTrace();
                MToast.showToastMessage(R.string.player_error_toast);
            }
        });
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return false;
    }
}
