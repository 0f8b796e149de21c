/*
 * Runs the messages tab: a header with three sub-tabs (chat, meet, group chat) whose child
 * fragments live in the child FragmentManager and are switched by hide/show, so each keeps its
 * state. Tab switches, whether from a user or from openFragment, end up in onClick, which calls
 * showFragment and restyles the headers. mShowTag records the visible child, and autoRefresh and
 * the create-group dialog use it to find that child. The add icon opens a drop-down leading to
 * adding friends, QR scanning behind a camera permission check, or group creation, and scan
 * results are routed in onActivityResult.
 */
package com.baidu.yiju.app.feature.news;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hao123.framework.fragment.BaseFragment;
import com.baidu.hao123.framework.utils.PreferenceUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.callback.INewsUpdateCallback;
import com.baidu.yiju.app.feature.home.HomeTabFragment;
import com.baidu.yiju.app.feature.my.ProfileActivity;
import com.baidu.yiju.app.feature.news.ui.AddActivity;
import com.baidu.yiju.app.feature.news.ui.ChatFragment;
import com.baidu.yiju.app.feature.news.ui.ChatGroupFragment;
import com.baidu.yiju.app.feature.news.ui.CreateGroupDialog;
import com.baidu.yiju.app.feature.news.ui.FriendsActivity;
import com.baidu.yiju.app.feature.news.ui.MeetFragment;
import com.baidu.yiju.app.preference.GroupPreference;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.widget.view.RightTopMenu;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.HandlerUtil;
import com.baidu.yiju.utils.UiUtil;
import com.google.zxing.client.android.CaptureActivity;

import com.baidu.hao123.framework.activity.SelfApplyTint;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class NewsFragment extends HomeTabFragment implements View.OnClickListener {
    private static final String TAG = "NewsFragment";
    public static final String CHAT_FRAGMENT_TAG = "chat";
    public static final String MEET_FRAGMENT_TAG = "meet";
    public static final String CHAT_GROUP_FRAGMENT_TAG = "chat_group";
    /**
     * Tag of the child most recently shown by showFragment; null until the first tab switch.
     */
    private String mShowTag;
    private RelativeLayout mChatLayout;
    private RelativeLayout mMeetLayout;
    private RelativeLayout mChatGroupLayout;
    private View mChatLineView;
    private View mMeetLineView;
    private View mChatGroupLineView;
    private TextView mChatView;
    private TextView mMeetView;
    private TextView mChatGroupView;
    /**
     * Assigned only in showFragment, so autoRefresh and the dialog dismiss listener need a tab to
     * have been shown first.
     */
    private FragmentManager mFragmentManager;
    /**
     * Sub-tab requested through the arguments; resolved to a tag in onApplyData.
     */
    private String mShowFragment;
    private ImageView mAddFriendsView;
    private ImageView mFriendsView;
    /**
     * Cached new-friend count from the chat child, passed to the friends screen.
     */
    private int mNewFriendCount;
    private RightTopMenu mRightTopMenu;
    /**
     * Request codes: the scanner activity result and the camera permission request.
     */
    private static final int REQUEST_CODE_QR_CODE = 1002;
    private static final int REQUEST_PERMISSION_SACN_CAMERA = 1001;
    private TextView mCreateGroupTipTextView;
    /**
     * Persisted flag: true once the create-group tip has been shown or dismissed, so it appears at
     * most once.
     */
    private static final String KEY_IS_SHOW_CREATE_GROUP_TIP = "is_show_create_group_tip";
    /**
     * Kept so openFragment can find the tab layouts after onFindView.
     */
    private View mRoot;
    private INewsUpdateCallback mNewsUpdateCallback;

    @Override
    protected void onFindView(View root) {
        super.onFindView(root);
        mRoot = root;
        // When the host activity implements SelfApplyTint, the top bar gets LinearLayout params
        // copied from its current margins, its height becomes the status bar height, and the
        // activity is given it as the view to tint.
        View statusBar = root.findViewById(R.id.top_bar);
        if (mContext instanceof SelfApplyTint) {
            ViewGroup.MarginLayoutParams src = (ViewGroup.MarginLayoutParams) statusBar.getLayoutParams();
            LinearLayout.LayoutParams dst = new LinearLayout.LayoutParams(src);
            dst.height = UiUtil.getStatusBarHeight();
            statusBar.setLayoutParams(dst);
            ((SelfApplyTint) mContext).setApplyTintView(statusBar);
        }
        mChatView = (TextView) root.findViewById(R.id.text_chat);
        mMeetView = (TextView) root.findViewById(R.id.text_meet);
        mChatGroupView = (TextView) root.findViewById(R.id.text_chat_group);
        mAddFriendsView = (ImageView) root.findViewById(R.id.img_add_friends);
        mFriendsView = (ImageView) root.findViewById(R.id.img_friends);

        mChatLayout = (RelativeLayout) root.findViewById(R.id.layout_chat);
        mChatLineView = root.findViewById(R.id.view_chat_line);
        mMeetLayout = (RelativeLayout) root.findViewById(R.id.layout_meet);
        mMeetLineView = root.findViewById(R.id.view_meet_line);
        mChatGroupLayout = (RelativeLayout) root.findViewById(R.id.layout_chat_group);
        mChatGroupLineView = root.findViewById(R.id.view_chat_group_line);
        mCreateGroupTipTextView = (TextView) root.findViewById(R.id.tv_create_group_tip);
        // The group tab and its tip are hidden unless the group feature preference is on;
        // onApplyData may hide the tip again.
        if (GroupPreference.isShowGroup()) {
            mCreateGroupTipTextView.setVisibility(View.VISIBLE);
            mChatGroupLayout.setVisibility(View.VISIBLE);
        } else {
            mCreateGroupTipTextView.setVisibility(View.GONE);
            mChatGroupLayout.setVisibility(View.GONE);
        }

        mChatLayout.setOnClickListener(this);
        mMeetLayout.setOnClickListener(this);
        mChatGroupLayout.setOnClickListener(this);
        mAddFriendsView.setOnClickListener(this);
        mFriendsView.setOnClickListener(this);
    }

    @Override
    protected void onQueryArguments() {
        super.onQueryArguments();

        // The "childTab" argument picks the first sub-tab; a missing key gives chat, and with no
        // arguments at all mShowFragment stays null for onApplyData to fill.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mShowFragment = arguments.getString("childTab", CHAT_FRAGMENT_TAG);
        }
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();

        // Null or empty means the chat tab.
        if (mShowFragment == null || TextUtils.isEmpty(mShowFragment))
            mShowFragment = CHAT_FRAGMENT_TAG;

        // Runs after onFindView has set the click listeners, since openFragment works by clicking
        // a tab.
        openFragment(mShowFragment);

        if (GroupPreference.isShowGroup()) {
            // First display only: the flag is saved as soon as the tip shows, so later launches
            // hide it immediately.
            if (PreferenceUtils.getBoolean(KEY_IS_SHOW_CREATE_GROUP_TIP, false)) {
                mCreateGroupTipTextView.setVisibility(View.GONE);
            } else {
                mCreateGroupTipTextView.setVisibility(View.VISIBLE);
                Logger.Companion.sendNewsUbcLog("display", "creategroup_show", "message", "2740", "");

                PreferenceUtils.putBoolean(KEY_IS_SHOW_CREATE_GROUP_TIP, true);
                // Hides the tip 5000 ms (1000 * 5) after it appears.
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCreateGroupTipTextView.setVisibility(View.GONE);
                    }
                }, 1000 * 5);
            }
        }
    }

    /**
     * 自动刷新消息列表
     */
    public void autoRefresh(boolean isRefresh) {
        // Finds the visible child by mShowTag and forwards to its own autoRefresh; if no child has
        // that tag, no instanceof check matches and nothing happens.
        BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(mShowTag);
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).autoRefresh(isRefresh);
        } else if (fragment instanceof MeetFragment) {
            ((MeetFragment) fragment).autoRefresh(isRefresh);
        } else if (fragment instanceof ChatGroupFragment) {
            ((ChatGroupFragment) fragment).autoRefresh(isRefresh);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_news;
    }

    /**
     * Message listener registered on resume and removed on pause, so it is only active while this
     * page is in front.
     */
    @Override
    public void onFragmentResume() {
        registerMsgListener();
    }

    @Override
    public void onFragmentPause() {
        unRegisterMsgListener();
    }


    @Override
    public void openFragment(String fragmentTag) {
        // Unknown tags keep this default and open the chat tab.
        int id = R.id.layout_chat;
        switch(fragmentTag) {
            case CHAT_FRAGMENT_TAG:
                id = R.id.layout_chat;
                break;
            case MEET_FRAGMENT_TAG:
                id = R.id.layout_meet;
                break;
            case CHAT_GROUP_FRAGMENT_TAG:
                id = R.id.layout_chat_group;
                break;
        }
        View view = mRoot.findViewById(id);
        // performClick goes through onClick, so opening a tab this way also restyles the header
        // and logs the click.
        view.performClick();
    }

    /**
     * Shows the child for showTag and hides the children under hideTags in one transaction,
     * creating the child by reflection (no-argument constructor) the first time its tag is not
     * found.
     */
    private void showFragment(Class<? extends BaseFragment> fragmentClazz, String showTag, String[] hideTags) {
        mShowTag = showTag;
        // The child fragment manager is fetched on every call and cached in the field for the
        // other methods.
        mFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(mShowTag);

        // Tags whose fragment was never added are skipped, so hiding works before every tab has
        // been opened.
        if (hideTags != null && hideTags.length > 0) {
            BaseFragment hideFragment = null;
            for (int i = 0; i < hideTags.length; i++) {
                String hideFragmentTag = hideTags[i];
                if (!TextUtils.isEmpty(hideFragmentTag)) {
                    hideFragment = (BaseFragment) mFragmentManager.findFragmentByTag(hideFragmentTag);
                    if (hideFragment != null) {
                        transaction.hide(hideFragment);
                    }
                }
            }
        }

        // An existing child is only shown again, keeping its scroll position and loaded data.
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            try {
                fragment = fragmentClazz.newInstance();
                // The update listener is attached only when the chat child is created; a chat
                // child that is shown again keeps the listener set then.
                if (fragment instanceof ChatFragment) {
                    ((ChatFragment) fragment).setChatFragmentUpdateListener(new ChatFragment.IChatFragmentUpdateListener() {
                        @Override
                        public void onUpdate(int count) {
                            if (mNewsUpdateCallback != null) {
                                mNewsUpdateCallback.onUpdate(count);
                            }
                        }
                    });
                }
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (fragment == null) {
                showToastMessage("Fragment is null");
            }
            transaction.add(R.id.news_container, fragment, mShowTag);
        }


        // commitAllowingStateLoss lets a switch go through after the state has been saved, and an
        // IllegalStateException is ignored, so the header styling in onClick still runs.
        try{
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }

        // For chat this caches the new-friend count at switch time; the friends icon branch reads
        // it again before use.
        if (fragment instanceof ChatFragment) {
            mNewFriendCount = ((ChatFragment) fragment).getNewFriendCount();
            Logger.Companion.sendNewsUbcLog("access", "msg_chat_access", "message", "2739", "chat");
        } else if (fragment instanceof MeetFragment) {
            Logger.Companion.sendNewsUbcLog("access", "msg_meet_access", "message", "2739", "meet");
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab branch hides the other two children, shows its own, makes its title 20sp bold
        // with its underline visible, and sets the other titles to 16sp normal with their
        // underlines gone.
        if (v.getId() == R.id.layout_chat) {
            String[] hideTags = new String[] { MEET_FRAGMENT_TAG, CHAT_GROUP_FRAGMENT_TAG };
            showFragment(ChatFragment.class, CHAT_FRAGMENT_TAG, hideTags);
            mChatView.setTextSize(20);
            mChatView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mChatLineView.setVisibility(View.VISIBLE);
            mMeetView.setTextSize(16);
            mMeetView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mMeetLineView.setVisibility(View.GONE);
            mChatGroupView.setTextSize(16);
            mChatGroupView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mChatGroupLineView.setVisibility(View.GONE);
            // Runs after showFragment, so mShowTag already names the tab just selected.
            autoRefresh(false);
            Logger.Companion.sendNewsUbcLog("click", "msg_chat_clk", "message", "2742", "chat");
        } else if (v.getId() == R.id.layout_meet) {
            String[] hideTags = new String[] { CHAT_FRAGMENT_TAG, CHAT_GROUP_FRAGMENT_TAG };
            showFragment(MeetFragment.class, MEET_FRAGMENT_TAG, hideTags);
            mMeetView.setTextSize(20);
            mMeetView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mMeetLineView.setVisibility(View.VISIBLE);
            mChatView.setTextSize(16);
            mChatView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mChatLineView.setVisibility(View.GONE);
            mChatGroupView.setTextSize(16);
            mChatGroupView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mChatGroupLineView.setVisibility(View.GONE);
            autoRefresh(false);
            Logger.Companion.sendNewsUbcLog("click", "msg_meet_clk", "message", "2742", "meet");
        } else if (v.getId() == R.id.layout_chat_group) {
            String[] hideTags = new String[] { CHAT_FRAGMENT_TAG, MEET_FRAGMENT_TAG };
            showFragment(ChatGroupFragment.class, CHAT_GROUP_FRAGMENT_TAG, hideTags);
            mChatGroupView.setTextSize(20);
            mChatGroupView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mChatGroupLineView.setVisibility(View.VISIBLE);
            mChatView.setTextSize(16);
            mChatView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mChatLineView.setVisibility(View.GONE);
            mMeetView.setTextSize(16);
            mMeetView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mMeetLineView.setVisibility(View.GONE);
            autoRefresh(false);
            Logger.Companion.sendNewsUbcLog("click", "msg_meet_clk", "message", "2742", "meet");
        } else if (v.getId() == R.id.img_add_friends) {
            // Tapping the add icon dismisses the create-group tip early and marks it as seen.
            if (mCreateGroupTipTextView.getVisibility() == View.VISIBLE) {
                mCreateGroupTipTextView.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(KEY_IS_SHOW_CREATE_GROUP_TIP, true);
            }
            addFriend();
            Logger.Companion.sendNewsUbcLog("click", "addicon_clk", "message", "2742", "");
        } else if (v.getId() == R.id.img_friends) {
            Intent intent = new Intent(getActivity(), FriendsActivity.class);
            // The count as the chat list has it now (it loads after the tab is shown).
            Object chatFragment = mFragmentManager == null ? null : mFragmentManager.findFragmentByTag(CHAT_FRAGMENT_TAG);
            if (chatFragment instanceof ChatFragment) {
                mNewFriendCount = ((ChatFragment) chatFragment).getNewFriendCount();
            }
            // The friends screen receives the count in the "count" extra.
            intent.putExtra("count", mNewFriendCount);
            startActivity(intent);
            Logger.Companion.sendNewsUbcLog("click", "friendicon_clk", "message", "2742", "");
        }
    }

    private void addFriend() {
        // A new menu is built on each tap and anchored under the add icon; the field keeps it so
        // onPause can dismiss it.
        mRightTopMenu = new RightTopMenu.Builder(getActivity())
                .dimBackground(false)
                .needAnimationStyle(true)
                .animationStyle(R.style.RTM_ANIM_STYLE)
                .onMenuItemClickListener(new RightTopMenu.OnMenuItemClickListener() {
                    @Override
                    public void onAddFriendMenuItemClick() {
                        Logger.Companion.sendNewsUbcLog("click", "addfriendicon_clk", "message", "2742", "");
                        startActivity(new Intent(getActivity(), AddActivity.class));
                    }

                    @Override
                    public void onScanMenuItemClick() {
                        Logger.Companion.sendNewsUbcLog("click", "scanicon_clk", "message", "2742", "");
                        startScanOrCameraPermission();
                    }

                    @Override
                    public void onCreateGroupItemClick() {
                        final CreateGroupDialog createGroupDialog = new CreateGroupDialog(getActivity());
                        createGroupDialog.show();
                        // When the dialog closes, the group list is refreshed, but only when the
                        // group tab is the visible child.
                        createGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(mShowTag);
                                if (fragment instanceof ChatGroupFragment) {
                                    ((ChatGroupFragment) fragment).autoRefresh(false);
                                }
                            }
                        });

                        Logger.Companion.sendNewsUbcLog("click", "creategroup_click", "message", "2742", "popup");
                        Logger.Companion.sendNewsUbcLog("display", "grouppopup_display", "message", "2740", "");
                    }
                }).build();
        mRightTopMenu.showAsDropDown(mAddFriendsView);
    }

    private void startScanOrCameraPermission() {

        String[] permissions = {Manifest.permission.CAMERA};
        // Below Android M permissions are granted at install, so the scanner starts directly;
        // otherwise it also starts directly if camera access is already held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_CODE_QR_CODE);
        } else {
            // Asks for the camera with a rationale dialog; the answer arrives in
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, REQUEST_PERMISSION_SACN_CAMERA, permissions)
                    .setRationale(getString(R.string.setting_scan_permission_message)).setPositiveButtonText(
                    R.string.setting_scan_dialog_btn_ok).setNegativeButtonText(R.string.setting_scan_dialog_btn_deny).build());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results are handled here.
        if (requestCode == REQUEST_CODE_QR_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                // The scanner returns the decoded text in the "qrcode" extra; an empty result is
                // ignored.
                String qrCode = data.getStringExtra("qrcode");
                if (TextUtils.isEmpty(qrCode)) {
                    return;
                }

                Uri uri = Uri.parse(qrCode);

                // A link with this host and path is a profile share: its "ext" query value is used
                // as the user id to open the profile screen in-app, and only when the package name
                // check passes and the id is non-empty. Every other code goes to SchemeBuilder
                // below.
                if (TextUtils.equals(uri.getHost(), "app.example")
                        && TextUtils.equals(uri.getPath(), "/m/growth/personashare")) {
                    String id = parseUrlExt(uri.toString());
                    if (getActivity().getPackageName().equals("com.baidu.yiju") && !TextUtils.isEmpty(id)) {
                        ProfileActivity.start(getActivity(), id);
                        return;
                    }
                }

                new SchemeBuilder(uri).go(getActivity());
            } else if (resultCode == 10001) {
                // A result code of 10001 from the scanner opens the business card scheme instead.
                new SchemeBuilder("bdyiju://user/businesscard").go(getContext());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The current permission state is checked instead of grantResults; on success the scanner
        // starts with the same request code, so its result still reaches onActivityResult. A
        // denial does nothing.
        if (requestCode == REQUEST_PERMISSION_SACN_CAMERA
                && EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_CODE_QR_CODE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses an open drop-down so it does not stay on a paused page; the null lets the next
        // tap build a new one.
        if (mRightTopMenu != null && mRightTopMenu.isShowing()) {
            mRightTopMenu.dismiss();
            mRightTopMenu = null;
        }
    }

    private String parseUrlParam(String url) {
        url = url.trim();
        String[] params = url.split("[?]");
        if (url.length() > 1 && params.length > 1 && params[1] != null) {
            return params[1];
        } else {
            return null;
        }
    }

    /**
     * Returns the "ext" query value: "" when there is no query or the text contains no "ext", null
     * when "ext" occurs only inside another key (as in "next=1") or has no '='. Example:
     * "ext=42&a=1" splits into "ext=42", then into ["ext","42"], giving "42"; the limit of 2 keeps
     * later '=' in the value, so "ext=a=b" gives "a=b".
     */
    private String parseUrlExt(String url) {
        String params = parseUrlParam(url);
        if (params == null || !params.contains("ext")) {
            return "";
        }

        params = params.trim();
        for (String pair : params.split("&")) {
            String[] param = pair.split("=", 2);
            if ("ext".equals(param[0]) && param.length > 1 && param[1] != null) {
                return param[1];
            }
        }
        return null;
    }

    /**
     * Read when the chat child reports an update, so it can be set at any time; null turns
     * forwarding off.
     */
    public void setNewsUpdateCallback(INewsUpdateCallback callback) {
        mNewsUpdateCallback = callback;
    }
}
