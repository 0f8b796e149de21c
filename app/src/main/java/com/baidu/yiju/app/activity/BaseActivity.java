/*
 * Common base for the app's screens that adds three things to the framework activity: in-app IM
 * handling, optional software rendering and status-bar tinting. An EventBus subscriber, registered
 * in onCreate and removed in onDestroy, reacts to incoming IM messages only while isForeground is
 * true. onResume and onPause toggle that flag for every screen except home, splash and login. The
 * subscriber opens game invitation dialogs, or for a ban notice shows a toast, deletes the message
 * and kills the running game. The setContentView overloads switch content to a software layer when
 * AppConfigure disables hardware acceleration, and applyTint colors or clears the status bar
 * depending on whether the subclass implements AutoApplyTint or SelfApplyTint.
 */
package com.baidu.yiju.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.hao123.framework.activity.SystemBarTintManager;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppConfigure;
import com.baidu.yiju.app.external.guide.HomeCommonGuide;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.news.entity.MessageEntity;
import com.baidu.yiju.app.feature.teenager.TeenagerModeManager;
import com.baidu.yiju.app.login.LoginActivity;
import com.baidu.yiju.app.manager.DialogManager;
import com.baidu.yiju.app.widget.view.InvitationDialog;
import com.baidu.yiju.game.GameLauncher;
import com.baidu.yiju.utils.ClipboardCommand;

import com.baidu.hao123.framework.activity.AutoApplyTint;
import com.baidu.hao123.framework.activity.SelfApplyTint;
import common.constants.MessageEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends com.baidu.hao123.framework.activity.BaseActivity {
    protected Context mContext;
    protected boolean isAttached = false;
    private SystemBarTintManager mTintManager;
    private boolean isForeground = false;

    public String mPageTab = "";
    public String mPageTag = "";
    public String mPagePreTab = "";
    public String mPagePreTag = "";
    public String mPageSource = "";
    public String mPagePreLoc = "";

    /**
     * Anonymous subscriber object whose instance initializer pushes one event of type -1 through
     * the handler at construction. At that point isForeground is still false, because it is
     * declared and initialized earlier, so even a matching type would return at the guard.
     */
    private Object mIMSubscriber = new Object() {
        {
            MessageEvents event = new MessageEvents();
            event.setType(-1);
            onEventBusArrive(event);
        }

        // Delivered on the main thread, so the dialogs and toasts below are created on the UI
        // thread.
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventBusArrive(MessageEvents event) {

            // 消息到达
            if (event.type == MessageEvents.EVENT_RECEIVER_IM) {
                // EVENT_RECEIVER_IM events must carry an ArrayList of ChatMsg in obj.
                ArrayList<ChatMsg> messages = (ArrayList<ChatMsg>) event.obj;

                // Nothing is shown while the home guide is popping, teen mode is on or its prompt
                // may show, the screen is not in the foreground, or the batch is null or empty.
                if (HomeCommonGuide.mIsGuidePop || TeenagerModeManager.isTeenMode() || TeenagerModeManager.isCanShow("teenager", 1L) || !isForeground || messages == null || messages.size() == 0) {
                    return;
                }

                for (int i = 0; i < messages.size(); i++) {
                    ChatMsg msg = messages.get(i);

                    // Only messages whose chat type is 23 are parsed; null entries and other types
                    // are skipped.
                    if (msg == null || msg.getChatType() != 23) {
                        continue;
                    }

                    ChatMsg tmpChatMsg = messages.get(i);
                    // The payload sits under content.text.msg.ext.ext in the message JSON, and
                    // that innermost object is serialized back to a string for
                    // MessageEntity.parseData.
                    MessageEntity message = MessageEntity.parseData(tmpChatMsg.getMsgString().optJSONObject("content").optJSONObject("text").optJSONObject("msg").optJSONObject("ext").optJSONObject("ext").toString());

                    // deleteMsgs takes an array of ids, so the single id is wrapped in one.
                    long tmpIds[] = {msg.getMsgId()};

                    // A game invitation is shown only if it is still unread, and the dialog goes
                    // through DialogManager rather than being shown directly.
                    if (message != null && message.type.equals("game_invite") && !msg.isMsgRead()) {
                        // 推送系統消息
                        InvitationDialog dlg = new InvitationDialog(mContext);
                        dlg.setData(message, msg.getContacter(), msg.getMsgId());
                        DialogManager.getInstance().showDlg(dlg);
                    } else if (message != null && message.type.equals("user_banned")) {
                        if (message.mBanEntity != null && !TextUtils.isEmpty(message.mBanEntity.text)) {
                            MToast.showToastMessage(message.mBanEntity.text, 5000);
                        } else {
                            MToast.showToastMessage(R.string.ban_user_text, 5000);
                        }
                        BIMManager.deleteMsgs(mContext, msg.getContacter(), tmpIds, false);
                        GameLauncher.INSTANCE.kill("killer");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        checkClipboard();
        mPageTab = getClass().getSimpleName();
        EventBus.getDefault().register(mIMSubscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkClipboard();

        // Home, splash and login are excluded, so isForeground never becomes true for them and the
        // IM subscriber stays silent there.
        if (!(mContext instanceof HomeActivity) && !(mContext instanceof SplashActivity) && !(mContext instanceof LoginActivity)) {
            registerMsgListener();
            isForeground = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume so the foreground flag drops as soon as the screen pauses.
        if (!(mContext instanceof HomeActivity) && !(mContext instanceof SplashActivity) && !(mContext instanceof LoginActivity)) {
            unRegisterMsgListener();
            isForeground = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The anonymous subscriber holds a reference to
        // this activity, so it stops receiving events once the activity is destroyed.
        EventBus.getDefault().unregister(mIMSubscriber);
    }

    private void registerMsgListener() {
    }

    private void unRegisterMsgListener() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    public boolean getAttachStatus() {
        return isAttached;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Only this overload consults ignoreHardwareDisable; the View overloads apply the software
        // layer whenever isHardwareDisable is true.
        if (!ignoreHardwareDisable() && isHardwareDisable()) {
            // getContentView returns the first child of android.R.id.content, which is the root of
            // the layout just inflated.
            View contentView = getContentView();
            contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

        if (isHardwareDisable()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        if (isHardwareDisable()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Subclasses return true to keep hardware rendering for layouts set by resource id.
     */
    protected boolean ignoreHardwareDisable() {
        return false;
    }

    /**
     * [HardwareAcceleration] 判断是否禁掉系统硬件加速
     */
    protected boolean isHardwareDisable() {
        return AppConfigure.isHardwareDisable();
    }

    /**
     * Takes effect only for SelfApplyTint screens after applyTint has created the tint manager;
     * otherwise the call does nothing.
     */
    @Override
    protected void setApplyTintViewSelf(View view) {
        if (this instanceof SelfApplyTint) {
            if (mTintManager != null && view != null) {
                mTintManager.setApplyTintView(view);
            }
        }
    }

    @Override
    protected void setStatusBarDarkModeSelf(boolean is) {
        // Does nothing until applyTint has created the tint manager.
        if (mTintManager != null) {
            mTintManager.setStatusBarDarkMode(is, this);
        }
    }

    @Override
    protected void applyTint() {
        // Below KitKat nothing is tinted and mTintManager stays null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (this instanceof AutoApplyTint) {
                AutoApplyTint tint = (AutoApplyTint) this;

                View decorView = getContentView();

                if (decorView != null) {
                    // Lets the content pad itself away from the status bar so the tinted bar does
                    // not cover it.
                    decorView.setFitsSystemWindows(true);
                }

                mTintManager = new SystemBarTintManager(this);
                // Lollipop and later color the status bar directly on the window; KitKat uses the
                // tint manager's own tint view instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getTintColor(tint.setTintColorId()));
                } else {
                    mTintManager.setStatusBarTintEnabled(true);
                    mTintManager.setTintColor(getTintColor(tint.setTintColorId()));
                }

                mTintManager.setStatusBarDarkMode(tint.isStatusBarDarkMode(), this);
            } else if (this instanceof SelfApplyTint) { //自定义空布局背景颜色
                SelfApplyTint tint = (SelfApplyTint) this;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window mWindow = getWindow();
                    View mDecoreView = mWindow.getDecorView();

                    // Layout-fullscreen plus layout-stable lets the content draw under a
                    // transparent status bar, so the subclass paints that area itself.
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    mDecoreView.setSystemUiVisibility(option);
                    mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    mWindow.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    Window window = getWindow();
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    // Before Lollipop, the translucent status flag is what lets content extend
                    // under the bar.
                    winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    window.setAttributes(winParams);
                }

                // Created here too, so setApplyTintViewSelf and setStatusBarDarkModeSelf have a
                // manager to work with.
                mTintManager = new SystemBarTintManager(this);
            }
        }
    }

    protected View getContentView() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        FrameLayout contentLayout = (FrameLayout) decorView.findViewById(android.R.id.content);
        // Returns null when the content frame has no child yet, which applyTint checks for.
        return contentLayout.getChildAt(0);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Setting ORs the flag in and clearing ANDs with its complement, leaving every other
        // window flag unchanged.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Falls back to tint_normal_day when resId is 0 or the resource is missing. For example,
     * setTintColorId returning 0 gives that default without looking up id 0.
     */
    private int getTintColor(int resId) {
        try {
            if (resId != 0) {
                return getResources().getColor(resId);
            }
            return getResources().getColor(R.color.tint_normal_day);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return getResources().getColor(R.color.tint_normal_day);
    }

    private void checkClipboard() {
        // Called from both onCreate and onResume, so detection repeats each time the screen comes
        // back to the foreground.
        ClipboardCommand.getInstance().detect();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
