/*
 * Shows the settings screen for one IM group chat, whose id arrives as the "groupId" extra that
 * start builds from a JSON string. Each onResume fetches the group's info (name and disturb flag)
 * and its member list through BIMGroupManager. The first five or fewer members are then sent,
 * encoded, to a user-info API, and its reply supplies avatars for the horizontal member strip,
 * with a placeholder entry added at the end. The member list also decides whether the rename row
 * responds, and mIsMsgOpen links the info query to the disturb toggle. Quitting goes through a
 * confirmation dialog and then opens HomeActivity.
 */
package com.baidu.yiju.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.group.GroupInfo;
import com.baidu.android.imsdk.group.GroupManagerImpl;
import com.baidu.android.imsdk.group.GroupMember;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.news.adapter.GroupInfoAdapter;
import com.baidu.yiju.app.feature.news.entity.GroupMemberUserInfo;
import com.baidu.yiju.app.feature.news.entity.GroupMemberWithHeadEntity;
import com.baidu.yiju.app.feature.news.ui.GroupMemberActivity;
import com.baidu.yiju.app.feature.news.ui.ModifyGroupNameDialog;
import com.baidu.yiju.app.login.LoginController;
import com.baidu.yiju.app.widget.view.SecConfirmationDialog;
import com.baidu.yiju.utils.CommonUtil;

import com.baidu.hao123.framework.activity.AutoApplyTint;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊信息设置
 */
public class GroupInfoSettingActivity extends BaseSwipeActivity implements AutoApplyTint, View.OnClickListener {

    /**
     * These are the values passed to setGroupDisturb; setDisturb sends OPEN_DISTURB (1) while
     * messages are shown as open, so it always requests the opposite of the state on screen.
     */
    private static final int CLOSE_DISTURB = 0;
    private static final int OPEN_DISTURB = 1;
    private ImageView mLeftImage;
    private TextView mTitleView;
    private RecyclerView mGroupInfoRecycler;
    private GroupInfoAdapter mGroupInfoAdapter;
    private TextView mGroupMembersView;
    private LinearLayout mGroupNameLayout;
    private LinearLayout mMessageSettingLayout;
    private Button mQuitGroupBtn;
    private ImageView mGroupMsgSwitchImgView;

    private String mGroupId;
    private TextView mGroupNameTextView;
    private SecConfirmationDialog mSecConfirmationDialog;
    /**
     * Refilled on each successful avatar reply, then given the placeholder entry in updateUI
     * before it reaches the adapter.
     */
    private ArrayList<GroupMemberWithHeadEntity> mEntityList = new ArrayList<GroupMemberWithHeadEntity>();
    private LinearLayout mGroupMembersLayout;
    private ImageView mGroupNameMoreImageView;
    /**
     * True when the server's disturb flag is 0; it selects both the switch icon and the value
     * setDisturb sends.
     */
    private boolean mIsMsgOpen = false;

    /**
     * Only key_contactid is read from the JSON and forwarded as "groupId"; an empty param or
     * malformed JSON returns without starting anything, and a missing key yields an empty id
     * because optString is used.
     */
    public static void start(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            Intent intent = new Intent(context, GroupInfoSettingActivity.class);
            intent.putExtra("groupId", jsonObject.optString("key_contactid"));
            // NEW_TASK lets a non-Activity context such as an application context start this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_setting);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mLeftImage = (ImageView) findViewById(R.id.img_left);
        mTitleView = (TextView) findViewById(R.id.text_title);
        mGroupInfoRecycler = (RecyclerView)findViewById(R.id.recyclerview_group_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mGroupInfoRecycler.setLayoutManager(layoutManager);
        // The loop repeats the same assignment, so the net effect is a 16dp left gap for every
        // item past adapter position 0, applied only once the recycler holds at least two children
        // (for example, three children give items 1 and 2 a gap).
        mGroupInfoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (i > 0 && parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = CommonUtil.dip2px(parent.getContext(), 16.0f);
                    }
                }
            }
        });
        mGroupInfoAdapter = new GroupInfoAdapter();
        mGroupInfoRecycler.setAdapter(mGroupInfoAdapter);
        mGroupMembersView = (TextView)findViewById(R.id.tv_group_members);
        mGroupNameLayout = (LinearLayout)findViewById(R.id.ll_group_name);
        mGroupNameTextView = (TextView)findViewById(R.id.tv_group_name);
        mMessageSettingLayout = (LinearLayout)findViewById(R.id.ll_group_message_setting);
        mQuitGroupBtn = (Button)findViewById(R.id.btn_quit_group);
        mGroupMembersLayout = (LinearLayout)findViewById(R.id.ll_group_members);
        mGroupNameMoreImageView = (ImageView)findViewById(R.id.img_group_name_more);
        mGroupMsgSwitchImgView = (ImageView)findViewById(R.id.img_group_msg_switch);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mLeftImage.setOnClickListener(this);
        mGroupMembersView.setOnClickListener(this);
        mGroupNameLayout.setOnClickListener(this);
        mMessageSettingLayout.setOnClickListener(this);
        mQuitGroupBtn.setOnClickListener(this);
        mGroupMembersLayout.setOnClickListener(this);
        mGroupMsgSwitchImgView.setOnClickListener(this);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitleView.setText("群聊信息");
        // onResume passes mGroupId to both queries, so it has to be set from the intent before the
        // screen resumes.
        mGroupId = getIntent().getStringExtra("groupId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取群聊信息
        ArrayList<String> groupids = new ArrayList<>();
        groupids.add(mGroupId);
        queryGroupInfo(groupids);
        // 获取群聊成员信息
        queryMember(mGroupId);
    }

    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_left) {
            finish();
        } else if (view.getId() == R.id.ll_group_members || view.getId() == R.id.tv_group_members) {
            GroupMemberActivity.start(this, mGroupId);
        } else if (view.getId() == R.id.ll_group_name) {
            // Renaming works only while the arrow is visible, and queryMember makes it visible
            // only when the current user has role 1.
            if(mGroupNameMoreImageView.getVisibility() == View.GONE) {
                return;
            }
            ModifyGroupNameDialog dialog = new ModifyGroupNameDialog(this, mGroupId);
            dialog.show();
            // The group info is fetched again on any dismissal, so a successful rename shows the
            // new name.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ArrayList<String> groupids = new ArrayList<>();
                    groupids.add(mGroupId);
                    queryGroupInfo(groupids);
                }
            });
        } else if (view.getId() == R.id.btn_quit_group) {
            mSecConfirmationDialog = new SecConfirmationDialog(this, R.style.DeleteDialogStyle);
            mSecConfirmationDialog.setTitle("确认退出该群聊");
            mSecConfirmationDialog.setContent("确认退出群聊吗，退出后将删除你在群聊的所有记录并无法恢复");
            mSecConfirmationDialog.setBtnContent("取消", "确认");
            mSecConfirmationDialog.show();
            // onAgree leaves the dialog open; quitGroup's callback dismisses it once the server
            // answers.
            mSecConfirmationDialog.setOnSecConfirmationDialogListener(new SecConfirmationDialog.OnSecConfirmationDialogListener() {
                @Override
                public void onAgree() {
                    quitGroup(mGroupId);
                }

                @Override
                public void onRefuse() {
                    mSecConfirmationDialog.dismiss();
                }
            });
        } else if (view.getId() == R.id.img_group_msg_switch) {
            setDisturb();
        }
    }

    /**
     * responseCode is not checked, and a null or empty list leaves the UI unchanged.
     */
    private void queryMember(String groupId) {
        BIMGroupManager.getGroupMember(this, groupId, null, new BIMValueCallBack<ArrayList<GroupMember>>() {
            @Override
            public void onResult(int responseCode, String resultMsg, ArrayList<GroupMember> resultObject) {
                if (resultObject != null && resultObject.size() > 0) {
                    // Caps the avatar request at five members: with 8 members indices 0 to 4 are
                    // sent, with 3 members all three are sent.
                    int groupMemberCounts = 5;
                    if (resultObject.size() <= 5) {
                        groupMemberCounts = resultObject.size();
                    }
                    ArrayList<GroupMember> groups = new ArrayList<>();
                    for (int i = 0; i < groupMemberCounts; i++) {
                        groups.add(resultObject.get(i));
                    }
                    requestMemberHeadUrl(groups);
                    GroupMember currentUser = null;
                    // The current user is found by comparing each bduid, as a string, with
                    // LoginController.getUID(); the whole list is scanned, so the last match wins.
                    for (int i = 0; i < resultObject.size(); i++) {
                        if(LoginController.getUID().equals(String.valueOf(resultObject.get(i).getBduid()))) {
                            currentUser = resultObject.get(i);
                        }
                    }
                    // Role 1 shows the rename arrow; any other role, or no match at all, hides it.
                    if(currentUser != null && currentUser.getRole() == 1) {
                        mGroupNameMoreImageView.setVisibility(View.VISIBLE);
                    } else {
                        mGroupNameMoreImageView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void queryGroupInfo(final ArrayList<String> groupids) {
        BIMGroupManager.getGroupInfo(this, groupids, new BIMValueCallBack<ArrayList<GroupInfo>>() {
            @Override
            public void onResult(int responseCode, String resultMsg, ArrayList<GroupInfo> resultObject) {
                // Nothing is updated unless the call succeeded and returned at least one group.
                if(responseCode != 0) {
                    return;
                }
                if(resultObject == null || resultObject.size() <= 0 || groupids.size() <= 0) {
                    return;
                }
                // Each pass applies element 0, so the screen ends up showing the first returned
                // group.
                for(int i = 0; i < resultObject.size(); i++) {
                    updateGroupInfoUI(resultObject.get(0));
                }
            }
        });
    }

    private void updateGroupInfoUI(GroupInfo groupInfo) {
        mGroupNameTextView.setText(groupInfo.getGroupName());
        // A disturb value of 0 means messages are open; any other value shows the closed icon.
        if(groupInfo.getDisturb() == 0) {
            mIsMsgOpen = true;
            mGroupMsgSwitchImgView.setImageResource(R.drawable.icon_group_msg_switch_open);
        } else {
            mIsMsgOpen = false;
            mGroupMsgSwitchImgView.setImageResource(R.drawable.icon_group_msg_switch_close);
        }
    }

    private void quitGroup(String groupid) {
        BIMGroupManager.quitGroup(this, groupid, new BIMValueCallBack<String>() {
            @Override
            public void onResult(int responseCode, String resultMsg, String resultObject) {
                // The dialog is dismissed whatever the result, and only responseCode 0 leads on to
                // HomeActivity and finish.
                if(mSecConfirmationDialog != null) {
                    mSecConfirmationDialog.dismiss();
                    if (responseCode != 0) {
                        return;
                    }
                    startActivity(new Intent(GroupInfoSettingActivity.this, HomeActivity.class));
                    finish();
                }
            }
        });
    }
    /**
     * Fetches avatars for the given members by building one comma-separated uk parameter from
     * their encoded bduids.
     */
    private void requestMemberHeadUrl(final ArrayList<GroupMember> groupMembers) {
        if(groupMembers == null || groupMembers.size() == 0) {
            return;
        }
        final StringBuilder sb = new StringBuilder();
        String socialEncryption = null;
        for (int i = 0; i < groupMembers.size(); i++) {
            // Each bduid is encoded with the "baiduuid_" prefix; for three members the parameter
            // becomes "e1,e2,e3", commas coming only before the second and later entries.
            socialEncryption = SocialEncodeUtils.getSocialEncryption(String.valueOf(groupMembers.get(i).getBduid()), "baiduuid_");
            if(i != 0) {
                sb.append(",");
            }
            sb.append(socialEncryption);
        }
        // The request sends need_friend=0 together with the joined uk list to the
        // user/userinfomulti API.
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                list.add(Pair.create("need_friend", "0"));
                list.add(Pair.create("uk", sb.toString()));
                return list;
            }

            @Override
            public String getApiName() {
                return "user/userinfomulti";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response is routed to onFailure, which does nothing, so the strip keeps
                // its previous contents.
                if (null == response) {
                    onFailure(null);
                    return;
                }
                try {
                    int errno = response.optInt("errno");
                    String errmsg = response.optString("errmsg");
                    // A nonzero errno and an empty data array both show the server's errmsg as a
                    // toast and leave mEntityList untouched.
                    if (errno != 0) {
                        MToast.showToastMessage(errmsg);
                        return;
                    }
                    JSONArray data = response.optJSONArray("data");
                    if (data == null || data.length() == 0) {
                        MToast.showToastMessage(errmsg);
                        return;
                    }
                    mEntityList.clear();
                    // Entries are paired by index, data[i] with groupMembers[i], so the reply is
                    // read in request order; if data holds more entries than groupMembers, get(i)
                    // throws and the empty catch skips updateUI.
                    for(int i = 0; i < data.length(); i++) {
                        GroupMemberWithHeadEntity entity = new GroupMemberWithHeadEntity();
                        entity.mGroupMember = groupMembers.get(i);
                        GroupMemberUserInfo groupMemberUserInfo = GroupMemberUserInfo.parseData(data.optJSONObject(i));
                        entity.mHeadUrl = groupMemberUserInfo.head_img;
                        entity.mUk = groupMemberUserInfo.uk;
                        mEntityList.add(entity);
                    }
                    // Reached only after every entry parsed, so the adapter never receives a
                    // half-built list.
                    updateUI();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }
    /**
     * 显示界面
     */
    private void updateUI() {
        // Appends an entry built from GroupMember(0, null, -1) with no avatar after the real
        // members, then passes the list and group id to the adapter.
        GroupMember groupMember = new GroupMember(0, null, -1);
        GroupMemberWithHeadEntity entity = new GroupMemberWithHeadEntity();
        entity.mGroupMember = groupMember;
        mEntityList.add(entity);
        mGroupInfoAdapter.setDatas(mEntityList, mGroupId);
    }

    private void setDisturb() {
        // While open, 1 is sent; while muted, 0 is sent. The + "" turns a null id into the string
        // "null".
        int openOrClose = CLOSE_DISTURB;
        if (mIsMsgOpen) {
            openOrClose = OPEN_DISTURB;
        }
        GroupManagerImpl.getInstance(this).setGroupDisturb(mGroupId + "", openOrClose, new BIMValueCallBack<String>() {
            @Override
            public void onResult(final int responseCode, final String strMsg, String resultObject) {
                // The callback posts to the UI thread because it changes views and shows a toast.
                GroupInfoSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the flag and icon stay as they were, and no toast appears.
                        if(responseCode == 0) {
                            MToast.showToastMessage(strMsg);
                        } else {
                            return;
                        }
                        // On success the local flag and icon are inverted here rather than read
                        // again from the server.
                        if (mIsMsgOpen) {
                            mIsMsgOpen = false;
                            mGroupMsgSwitchImgView.setImageResource(R.drawable.icon_group_msg_switch_close);
                        } else {
                            mIsMsgOpen = true;
                            mGroupMsgSwitchImgView.setImageResource(R.drawable.icon_group_msg_switch_open);
                        }
                    }
                });
            }
        });
    }
}
