/*
 * Settings screen, reached through the "my/teenager" scheme, that shows whether teenager mode is
 * on. From it the user starts the flows that turn the mode on or off or change the password.
 * initView draws the current state with changeMode and lists usage rules parsed from a JSON array
 * string. The switching itself happens in TeenagerModeManager's password pages. This screen learns
 * the result from an EventBus MessageEvents of type EVENT_TEENAGER, then redraws and opens the
 * home page. mFrom is "dialog" when the page comes from TeenagerNoticeDialog's link.
 */
package com.baidu.yiju.app.feature.teenager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox.common.util.UIUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.log.MineLogger;
import com.facebook.drawee.view.SimpleDraweeView;

import com.baidu.hao123.framework.activity.AutoApplyTint;
import common.constants.MessageEvents;
import common.ui.widget.MyImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

@Schemer(host = "my", path = "/teenager")
public class TeenagerStatusActivity extends BaseSwipeActivity implements View.OnClickListener, AutoApplyTint {
    public static final String TAG_OPENED = "opened";
    public static final String TAG_CLOSED = "closed";


    private MyImageView mTitleBack;
    private View mTitleLine;
    private TextView mSetBtn;
    private SimpleDraweeView mStatusAvatar;
    private TextView mTitle;
    private TextView mChangePass;
    private String mFrom;
    private LinearLayout mintroduceContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager_status);
        // Paired with unregister in onDestroy; without that, the bus would keep a reference to the
        // finished activity.
        EventBus.getDefault().register(this);
        initView();
        // Swipe-back is turned off for this page.
        setSwipeEnable(false);
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);
        // Null when the intent has no "from" extra; the "dialog".equals(mFrom) test in onClick
        // works with null.
        mFrom = intent.getStringExtra("from");

    }

    private void initView() {
        mTitleBack = (MyImageView) findViewById(R.id.titlebar_imgleft);
        mTitleLine = findViewById(R.id.bottom_line_id);
        mSetBtn = (TextView) findViewById(R.id.teenager_set_btn);
        mStatusAvatar = (SimpleDraweeView) findViewById(R.id.teenager_status_avatar);
        mTitle = (TextView) findViewById(R.id.teenager_title);
        mChangePass = (TextView) findViewById(R.id.teenager_password_btn);
        mintroduceContainer = (LinearLayout) findViewById(R.id.teenager_mode_introduce_container);


        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(this);
        mTitleLine.setVisibility(View.VISIBLE);
        mSetBtn.setOnClickListener(this);
        mChangePass.setOnClickListener(this);
        // Draws the stored mode once; later changes arrive through onEventMainThread.
        changeMode(TeenagerModeManager.isTeenMode());

        addIntroduceTv();

    }

    private void addIntroduceTv() {
        // 每条使用规范一行：圆点 + 文字
        try {
            // The introduce text must be a JSON array of strings, one row per entry; null or empty
            // text adds no rows.
            if (!TextUtils.isEmpty(TeenagerModeManager.getModeIntroduce())) {
                JSONArray jsonArray = new JSONArray(TeenagerModeManager.getModeIntroduce());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is cast to String, so the array may hold only strings.
                    String value = (String) jsonArray.get(i);
                    LinearLayout.LayoutParams introduceParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each row is placed 28dp below the one before it, or below the container's
                    // top.
                    introduceParams.topMargin = UIUtils.dip2px(this, 28f);

                    LinearLayout introduceItem = new LinearLayout(this);
                    introduceItem.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    introduceItem.setOrientation(LinearLayout.HORIZONTAL);

                    // A 6dp dot, set 7dp down from the row's top and 6dp before the text.
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                            UIUtils.dip2px(this, 6f), UIUtils.dip2px(this, 6f));
                    imageParams.setMargins(0, UIUtils.dip2px(this, 7f), UIUtils.dip2px(this, 6f), 0);
                    ImageView imageView = new ImageView(this);
                    imageView.setBackgroundResource(R.drawable.black_point);
                    imageView.setLayoutParams(imageParams);

                    TextView textView = new TextView(this);
                    // Adds 20px of extra space between the lines of wrapped text.
                    textView.setLineSpacing(20.0f, 1.0f);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    textView.setText(value);
                    textView.setTextColor(getResources().getColor(R.color.color_333333));
                    introduceItem.addView(imageView);
                    introduceItem.addView(textView);
                    // introduceParams, not the item's own params, set the layout inside the
                    // container, because addView with params replaces them.
                    mintroduceContainer.addView(introduceItem, introduceParams);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebar_imgleft) {
            finish();
        } else if (id == R.id.teenager_set_btn) {
            // With the mode on, the button starts the password-protected close flow. With it off,
            // it logs a click and starts password setup, using the dialog variant when mFrom is
            // "dialog".
            if (TeenagerModeManager.isTeenMode()) {
                TeenagerModeManager.startCloseTeenagerModelPassword(this);
            } else {
                //set为开启青少年模型
                MineLogger.INSTANCE.clickLog("youngmode_open", "set");
                if ("dialog".equals(mFrom)) {
                    TeenagerModeManager.startSettingPasswordFromDialog(this);
                } else {
                    TeenagerModeManager.startSettingPassword(this);
                }
            }
        } else if (id == R.id.teenager_password_btn) {
            TeenagerModeManager.startChangePassword(this);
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
    }

    @Override
    public int setTintColorId() {
        return R.color.color_bg_page;
    }

    private void changeMode(boolean open) {
        // Switches the button text, the status title and its color, and the avatar. The
        // change-password button is visible only while the mode is on.
        if (open) {
            mSetBtn.setText(R.string.teenager_close_now);
            mTitle.setText(R.string.teenager_opened);
            mTitle.setTextColor(getResources().getColor(R.color.color_FF1E66));
            mChangePass.setVisibility(View.VISIBLE);
            // The drawable is loaded through a res: URI whose path is the numeric resource id.
            mStatusAvatar.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.teenager_opened))
                    .build());
        } else {
            mSetBtn.setText(R.string.teenager_open_now);
            mTitle.setText(R.string.teenager_not_open);
            mTitle.setTextColor(getResources().getColor(R.color.color_B8B8B8));
            mChangePass.setVisibility(View.GONE);
            mStatusAvatar.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.teenager_not_open))
                    .build());

        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvents event) {
        // 10005: 青少年模式状态更新
        if (event.type == MessageEvents.EVENT_TEENAGER && event.obj instanceof String) {
            // Any payload other than "1", such as "0", counts as off. Events of other types, or
            // with non-String payloads, are ignored.
            if (((String) event.obj).equals("1")) {
                changeMode(true);
            } else {
                changeMode(false);
            }
            // After every mode change the user is sent to HomeActivity with homeTabIndex 1.
            startHomePage();
        }
    }

    private void startHomePage() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("homeTabIndex", 1);
        mContext.startActivity(intent);
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
