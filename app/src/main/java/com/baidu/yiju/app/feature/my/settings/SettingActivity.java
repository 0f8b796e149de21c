/*
 * A settings screen whose onClick dispatches on view ids to the account center, feedback, teenager
 * mode, about, agreement and privacy pages, the developer and audio-room screens, real-name
 * verification and logout. onFindView looks up the views, and onApplyData fills in the title and
 * teenager-mode hint and registers this activity as the click listener for the rows it wires.
 * Logout goes through a confirmation sheet that is built once and reused. The account center
 * either starts guest-account normalization or opens the Passport account center, depending on the
 * session. Page shows and several clicks are logged through MineLogger.
 */
package com.baidu.yiju.app.feature.my.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rm.pass.LoginProxy;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.NormalizeGuestAccountResult;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.activity.RealNameActivity;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomEntranceActivity;
import com.baidu.yiju.app.feature.my.DomainActivity;
import com.baidu.yiju.app.feature.teenager.TeenagerModeManager;
import com.baidu.yiju.app.login.LoginController;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.widget.view.SettingItemView;
import com.baidu.yiju.log.MineLogger;
import com.baidu.yiju.utils.UFOUtil;
import com.baidu.yiju.utils.UiUtil;
import com.baidu.yiju.utils.Utils;

import com.baidu.hao123.framework.activity.AutoApplyTint;
import common.ui.dialog.CommonActionSheetDialog;

/**
 * The annotation pairs this activity with host my and path /setting, the same host/path form used
 * by the bdyiju scheme strings in this class.
 */
@Schemer(host = "my", path = "/setting")
public class SettingActivity extends BaseSwipeActivity implements View.OnClickListener, AutoApplyTint {
    private static final String TAG = "SettingActivity";
    private TextView mTitle;
    private View mTitleLine;
    private ImageView mTitleBack;

    private TextView logout;
    private SettingItemView account;
    private SettingItemView feedback;
    private SettingItemView teenager;
    private SettingItemView aboutUs;
    private SettingItemView developer;
    private SettingItemView audioDemo;
    private SettingItemView mUserAgreement;
    private SettingItemView mPrivacyPolicy;
    private SettingItemView mRealName;
    private CommonActionSheetDialog mDialog;
    private boolean mIsTeenager;

    /**
     * A single Intent reused for every About Us launch. setClass points it at AboutUsActivity
     * before each startActivity call.
     */
    Intent intent = new Intent();
    /**
     * Scheme string that opens the in-app webview on the user agreement page. Its params JSON
     * carries the page address under url_key, an empty title and isShowShare 0.
     */
    private final static String SERVICE_URL = "bdyiju://webview?source=&params={\"url_key\":\"https://yiju.baidu.com/m/growth/useragreement \n\"," +
            "\"title\":\"\",\"isShowShare\":0,\"shareInfo\":\"[]\",\"feedext\":\"{\\\"source\\\":\\\"\\\"}\"}&tab=pasteboard&tag=pasteboard";
    /**
     * Same webview scheme form as SERVICE_URL, pointing at the privacy agreement page.
     */
    private final static String PRIVATE_MATTER_URL = "bdyiju://webview?source=&params={\"url_key\":\"https://yiju.baidu.com/m/growth/privacyagreement\n" +
            "\",\"title\":\"\",\"isShowShare\":0,\"shareInfo\":\"[]\",\"feedext\":\"{\\\"source\\\":\\\"\\\"}\"}&tab=pasteboard&tag=pasteboard";
    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);
        // Logged once per activity creation, not on each resume.
        MineLogger.INSTANCE.displayLog("set", "page_show");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitle.setText(R.string.setting_title);
        mTitle.setVisibility(View.VISIBLE);
        // Fake bold thickens the title through its paint without needing a bold typeface.
        mTitle.getPaint().setFakeBoldText(true);

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleLine.setVisibility(View.VISIBLE);
        // mTitleBack has the id img_left, so its taps reach the img_left branch of onClick.
        mTitleBack.setOnClickListener(this);
        account.setOnClickListener(this);
        feedback.setOnClickListener(this);
        logout.setOnClickListener(this);
        aboutUs.setOnClickListener(this);

        teenager.setVisibility(View.VISIBLE);
        teenager.setOnClickListener(this);
        mUserAgreement.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mRealName.setOnClickListener(this);

        // The mode is read only here, and onResume does not read it again, so the hint reflects
        // the state as of the last onApplyData call.
        mIsTeenager = TeenagerModeManager.isTeenMode();
        teenager.setRightHint(mIsTeenager ? getString(R.string.teenager_setting_opened) : getString(R.string.teenager_setting_not_open));
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mTitleBack = (ImageView)findViewById(R.id.img_left);
        mTitle = (TextView)findViewById(R.id.text_title);
        mTitleLine = findViewById(R.id.title_bottom_line);

        account = (SettingItemView) findViewById(R.id.account);
        feedback = (SettingItemView) findViewById(R.id.feedback);
        teenager = (SettingItemView)findViewById(R.id.teenager);
        aboutUs = (SettingItemView)findViewById(R.id.about_us);
        logout = (TextView) findViewById(R.id.logout);
        developer = (SettingItemView)findViewById(R.id.developer);
        audioDemo = (SettingItemView)findViewById(R.id.audio_demo);
        mUserAgreement = (SettingItemView) findViewById(R.id.user_agreement);
        mPrivacyPolicy = (SettingItemView) findViewById(R.id.privacy_policy);
        mRealName = (SettingItemView) findViewById(R.id.real_name);

    }

    @Override
    public void onClick(View view) {
        // Each branch matches one view id. Both titlebar_imgleft and img_left close the screen,
        // and an id that matches no branch does nothing.
        int viewID = view.getId();
        if (viewID == R.id.account) {
            loadAccountCenter();

        } else if (viewID == R.id.titlebar_imgleft) {
            finish();

        } else if (viewID == R.id.feedback) {
            MineLogger.INSTANCE.clickLog("help_clk", "set");
            new SchemeBuilder(UFOUtil.getSettingUFOUrl()).go(this);

        } else if (viewID == R.id.teenager) {
            // Returns early when Utils.isFastDoubleClick reports true, before any logging or
            // navigation takes place.
            if (Utils.isFastDoubleClick()) {
                return;
            }

            MineLogger.INSTANCE.clickLog("youngmode_clk", "set");

            Bundle extra = new Bundle();
            // Sent as the extra bundle with the teenager scheme, alongside the scheme string
            // itself.
            extra.putString("from", "setting");
            new SchemeBuilder("bdyiju://my/teenager")
                    .extra(extra)
                    .go(SettingActivity.this);

        } else if (viewID == R.id.logout) {
            if (Utils.isFastDoubleClick()) {
                return;
            }

            MineLogger.INSTANCE.clickLog("logout_clk", "set");

            // Logging happens before the dialog check, so a click is logged even if
            // showLogoutDialog then returns without showing anything.
            showLogoutDialog();

        } else if (viewID == R.id.about_us) {
            MineLogger.INSTANCE.clickLog("aboutus_clk", "set");

            intent.setClass(this, AboutUsActivity.class);
            startActivity(intent);
        } else if (viewID == R.id.user_agreement) {
            new SchemeBuilder(SERVICE_URL)
                    .go(this);
        } else if (viewID == R.id.privacy_policy) {
            new SchemeBuilder(PRIVATE_MATTER_URL)
                    .go(this);
        } else if (viewID == R.id.img_left) {
            finish();
        } else if (viewID == R.id.developer) {
            startActivity(new Intent(this, DomainActivity.class));
        } else if (viewID == R.id.audio_demo) {
            startActivity(new Intent(this, AudioRoomEntranceActivity.class));
        }else if(viewID == R.id.real_name) {
            RealNameActivity.start(this);
        }
    }

    private void loadAccountCenter() {
        // A missing session is treated like a guest session. Both cases start guest-account
        // normalization with empty callbacks, so the result is ignored. Only a full account opens
        // the account center.
        if (SapiAccountManager.getInstance().getSession() == null
                || SapiAccountManager.getInstance().getSession().isGuestAccount()) {
            LoginProxy.INSTANCE.startNormalizeGuestAccount(SettingActivity.this, new NormalizeGuestAccountCallback() {
                @Override
                public void onSuccess(NormalizeGuestAccountResult result) {
                }

                @Override
                public void onFailure(NormalizeGuestAccountResult result) {
                }
            });

        } else {
            AccountCenterDTO accountCenterDTO = new AccountCenterDTO();
            // The current BDUSS from LoginController authenticates the account center request, and
            // HIDE_PERSONAL_DATA is added to its params list.
            accountCenterDTO.bduss = LoginController.getBDUSS();
            accountCenterDTO.paramsList.add(AccountCenterDTO.HIDE_PERSONAL_DATA);
            PassportSDK.getInstance().loadAccountCenter(new InnerAccountCenterCallback(), accountCenterDTO);
        }
    }

    /**
     * A static nested class, so it holds no reference to the activity. That is why onFinish uses
     * Application.get() as the context for login.
     */
    private static class InnerAccountCenterCallback extends AccountCenterCallback {

        @Override
        public void onBdussChange() {
            super.onBdussChange();
            // Only logs, at error level under TAG; it takes no other action on a BDUSS change.
            Log.e(TAG, "onBdussChange()");
        }

        @Override
        public void onSocialBind(String extraJson) {
        }

        @Override
        public void onFinish(AccountCenterResult result) {
            // -10001: the BDUSS is no longer valid, so log in again
            if (result.getResultCode() == -10001) {
                // The application context starts the default login, because this callback has no
                // activity of its own.
                LoginProxy.INSTANCE.startDefaultLogin(Application.get());
            }
        }
    }

    private void showLogoutDialog() {
        // Returns without showing anything when UiUtil.isActivityRunning reports false.
        if (!UiUtil.isActivityRunning(this)) {
            return;
        }

        // A second call while the sheet is already showing returns here, so the dialog is never
        // shown twice.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        // The sheet is built lazily on the first call and reused afterwards, with one red logout
        // item under a header tip.
        if (mDialog == null) {
            CommonActionSheetDialog.Builder builder = new CommonActionSheetDialog.Builder(this);
            CommonActionSheetDialog.ActionItemData item = new CommonActionSheetDialog.ActionItemData();
            item.showTextString = getString(R.string.account_Logout);
            item.textColorId = R.color.color_FF5C5C;
            item.onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // accountLogout logs out and finishes the activity first, and only then is the
                    // dialog dismissed.
                    accountLogout();
                    dialog.dismiss();
                }
            };

            builder.setHeadertipsString(getResources().getString(R.string.setting_logout_dialog_title));
            builder.addActionSheetItem(item);

            mDialog = builder.create();
        }

        mDialog.show();
    }

    private void accountLogout() {
        // Logout is delegated to LoginProxy, and then this screen is finished.
        LoginProxy.INSTANCE.logout();
        finish();
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
