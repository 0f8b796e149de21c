/*
 * Runs the profile edit screen as a FeedContainer list: UserInfoEditDataLoader supplies the rows,
 * UserInfoEditStyle supplies their layouts and UserInfoEditAction handles their clicks.
 * onQueryArguments reads the intent flags and onFindView finds the title views. onApplyData uses
 * both, so the base class must run those two first. When the loader succeeds, the listener set in
 * parseExternalData replaces mUserType with the server value and passes the yiju_uid value to the
 * action. Activity results also go to that action, which the code casts from the container's feed
 * action.
 */
package com.baidu.yiju.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.log.MineLogger;
import com.baidu.yiju.utils.HandlerUtil;
import com.baidu.yiju.utils.Utils;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户信息编辑页，包括头像，昵称，性别，生日，地区，签名。
 *
 */
@Schemer(host = "my", path = "/userinfo")
public class UserInfoEditActivity extends BaseSwipeActivity implements
        View.OnClickListener, EasyPermissions.PermissionCallbacks, AutoApplyTint {

    public static final String INTENT_KEY_SHOW_SIGN_DIALOG = "show_sign_dialog";
    public static final String INTENT_KEY_IS_REGISTER = "is_register";
    public static final String INTENT_KEY_USER_TYPE = "user_type";
    public static final String USER_TYPE_MEDIA = "media";

    private static final String TAG = UserInfoEditActivity.class.getSimpleName();

    public boolean mShowSignDialog = false;
    /**
     * True in the registration flow: it hides the back arrow, logs the sub page as "complete", and
     * makes the style and loader add the footer row.
     */
    public boolean mIsRegister;
    /**
     * Never null after onQueryArguments; a missing extra becomes "" and a successful load
     * overwrites it with the server's user_type.
     */
    public String mUserType;

    private FeedContainer mFeedContainer;
    private ImageView mTitleBack;
    private TextView mTitle;
    private View mBottomLine;

    private UserInfoEditDataLoader mDataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageTab = "user_info_edit";
        setContentView(R.layout.activity_user_info_edit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);
        mShowSignDialog = intent.getBooleanExtra(INTENT_KEY_SHOW_SIGN_DIALOG, false);
        mIsRegister = intent.getBooleanExtra(INTENT_KEY_IS_REGISTER, false);
        mUserType = intent.getStringExtra(INTENT_KEY_USER_TYPE);
        // Turning null into "" makes the loader's TextUtils.isEmpty check send no user_type
        // parameter.
        if (mUserType == null) {
            mUserType = "";
        }
        MineLogger.INSTANCE.sendDisplayExtUbcLog("page_show", "edit_info", UserInfoEditActivity.getUbcSubPage(mIsRegister));
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mFeedContainer = (FeedContainer) findViewById(R.id.feed_container);
        mTitle = (TextView) findViewById(R.id.text_title);
        mTitleBack = (ImageView) findViewById(R.id.img_left);
        mBottomLine = findViewById(R.id.title_bottom_line);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mTitleBack.setOnClickListener(this);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitle.setVisibility(View.VISIBLE);
        mBottomLine.setVisibility(View.GONE);
        mTitle.getPaint().setFakeBoldText(true);
        mTitle.setText(R.string.edit_user_info);
        // In the registration flow the back arrow is hidden, so the title bar gives no way to
        // reach onClick's finish path.
        mTitleBack.setVisibility(mIsRegister ? View.GONE : View.VISIBLE);
        // Pull to refresh stays off; the loader's doRefresh does nothing, so all rows come from
        // doInitialize.
        mFeedContainer.setPtrEnabled(false);
        mFeedContainer.setFeedAction(new UserInfoEditAction(this, mFeedContainer));
        mFeedContainer.setFeedTemplateRegistry(new UserInfoEditStyle(mIsRegister));
        mDataLoader = new UserInfoEditDataLoader(mUserType, mIsRegister);
        mFeedContainer.setDataLoader(mDataLoader);
        // Must run after mDataLoader is assigned, because parseExternalData returns early while it
        // is null.
        parseExternalData();
    }

    /**
     * Sub page label for logs: true gives "complete", false gives "edit".
     */
    public static String getUbcSubPage(boolean isRegister) {
        if (isRegister) {
            return "complete";
        }
        return "edit";
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.img_left) {
            finish();
        }
    }

    /**
     * EasyPermissions calls a method annotated this way once all permissions requested under code
     * 1002 are granted; 1003 does the same for picking a photo.
     */
    @AfterPermissionGranted(1002)
    private void actionTakePhoto() {
        UserHeadImageManager.takeCameraPhoto(UserInfoEditActivity.this);
    }

    @AfterPermissionGranted(1003)
    private void actionPickPhoto() {
        UserHeadImageManager.pickPhoto(UserInfoEditActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the feed action only after onApplyData has installed it; the cast assumes
        // it is the UserInfoEditAction set there.
        if (mFeedContainer != null && mFeedContainer.getFeedAction() != null) {
            ((UserInfoEditAction) mFeedContainer.getFeedAction()).notifyActivityResult(requestCode, resultCode,
                    data);
        }
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    public int setTintColorId() {
        return R.color.color_bg_page;
    }

    /**
     * Hooks a listener onto the loader so the server's response data flows back into this screen;
     * a failed load changes nothing here.
     */
    private void parseExternalData() {
        if (mDataLoader == null) {
            return;
        }
        mDataLoader.setLoadListener(new UserInfoEditDataLoader.ILoadListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives "" when user_type is absent, so mUserType stays non-null.
                mUserType = data.optString("user_type");
                JSONObject uidObject = data.optJSONObject("yiju_uid");
                if (uidObject != null) {
                    final String uid = uidObject.optString("value");
                    if (mFeedContainer != null && mFeedContainer.getFeedAction() != null) {
                        // The uid reaches the action 100 ms later through the handler rather than
                        // inline, and the action is read again when the runnable runs.
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((UserInfoEditAction) mFeedContainer.getFeedAction()).notifyUid(uid);
                            }
                        }, 100L);
                    }
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
