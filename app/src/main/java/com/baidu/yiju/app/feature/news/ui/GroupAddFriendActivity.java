/*
 * Lets the user pick friends either to add to a group chat or to receive an in-app share, chosen
 * by whether a `share_info` extra is present. `onApplyData` reads the group id and asks
 * `BIMGroupManager` for the current members. Its callback calls `updateUI`, which installs the
 * item template (given the group id and member list) and a `FriendsDataLoader` into the
 * `FeedContainer`. Selection callbacks keep the chosen uk list in `mUkList`. The complete button
 * later sends that list either as a comma string in a `group/join` request or through
 * `ShareMessageHelper`. Loader completion fills the letter index and a header decoration keyed by
 * each entity's `chart`.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.group.GroupMember;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.audioroom.util.ShareMessageHelper;
import com.baidu.yiju.app.feature.news.adapter.LetterAdapter;
import com.baidu.yiju.app.feature.news.adapter.SelectedFriendAdapter;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.app.feature.news.model.FriendsDataLoader;
import com.baidu.yiju.app.feature.news.template.GroupAddFriendsStyle;
import com.baidu.yiju.app.feature.news.template.factory.GroupAddFriendsFactory;
import com.baidu.yiju.app.widget.view.NormalDecoration;
import com.baidu.yiju.log.Logger;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;
import common.share.ShareEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class GroupAddFriendActivity extends BaseSwipeActivity implements View.OnClickListener{

    private FeedContainer mFeedContainer;
    private RecyclerView mLetterRecycler;
    private LetterAdapter mLetterAdapter;
    private NormalDecoration mDecoration;
    // Letter index entries delivered by the loader; a letter click looks up its text here by
    // adapter position.
    private List<String> mCharList;
    private ImageView mLeftImageView;
    private TextView mTitleTextView;
    // Loaded friend rows in feed order, so index i is also the feed position scrolled to for a
    // letter.
    private List<FriendsEntity> mFriendsEntityList;
    private RecyclerView mSelectedFriendsRecycler;
    private SelectedFriendAdapter mSelectedFriendAdapter;
    private Button mCompleteInviteBtn;

    // Holds `"0"` when launched through the share overload of `start`.
    private String mGroupId;
    // Starts empty and is replaced only when the member query returns code 0, so on failure the
    // template receives an empty list.
    private ArrayList<GroupMember> mGroupMemberArrayList = new ArrayList<>();

    // Replaced wholesale by every `onSelect` callback, so it always holds the template's latest
    // selection.
    private List<String> mUkList = new ArrayList<>();

    // `FLAG_ACTIVITY_NEW_TASK` allows launching from a context that is not an `Activity`.
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupAddFriendActivity.class);
        intent.putExtra("groupId", groupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Share mode: `onClick` takes the share path instead of the group join because this extra is
    // present.
    public static void start(Context context, ShareEntity.InternalShareInfo internalShareInfo) {
        Intent intent = new Intent(context, GroupAddFriendActivity.class);
        intent.putExtra("groupId", "0");
        intent.putExtra("share_info", internalShareInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_friend);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mLeftImageView = findViewById(R.id.img_left);
        mTitleTextView = findViewById(R.id.text_title);
        mFeedContainer = findViewById(R.id.group_add_friend_container);
        mLetterRecycler = findViewById(R.id.recycler_letter);
        mLetterRecycler.setLayoutManager(new LinearLayoutManager(this));
        mLetterAdapter = new LetterAdapter();
        mLetterRecycler.setAdapter(mLetterAdapter);
        mLetterAdapter.setOnLetterItemClickListener(new LetterAdapter.OnLetterItemClickListener() {
            @Override
            public void onClickLetter(int position) {
                // Bails out until the loader has delivered data; `position` is the letter
                // adapter's index into `mCharList`.
                if(mFriendsEntityList == null || mFriendsEntityList.size() == 0 || mCharList == null || mCharList.size() == 0
                        || TextUtils.isEmpty(mCharList.get(position))){
                    return;
                }
                int size = mFriendsEntityList.size();
                // Linear scan for the first friend whose `chart` matches, e.g. clicking "B"
                // scrolls to the first B entry, and the loop stops there.
                for (int i = 0; i < size; i++) {
                    if(mCharList.get(position).equals(mFriendsEntityList.get(i).chart)){
                        mFeedContainer.getRecyclerView().scrollToPosition(i);
                        break;
                    }
                }
            }
        });

        mSelectedFriendsRecycler = findViewById(R.id.recycler_selected_friends);
        mSelectedFriendsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSelectedFriendAdapter = new SelectedFriendAdapter();
        mSelectedFriendsRecycler.setAdapter(mSelectedFriendAdapter);
        mCompleteInviteBtn = findViewById(R.id.btn_complete_invite);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mLeftImageView.setOnClickListener(this);
        mCompleteInviteBtn.setOnClickListener(this);
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        mTitleTextView.setText("选择好友");
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");
        // The friend list is not built until this asynchronous query answers and `updateUI` runs.
        queryMember(mGroupId);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_left){
            finish();
        }else if(v.getId() == R.id.btn_complete_invite){
            Intent intent = getIntent();
            Serializable shareInfo = intent.getSerializableExtra("share_info");

            // No share info means the group-join flow; a share info of another type does nothing.
            if (shareInfo == null){
                onAddFriendsClick();
            }else if(shareInfo instanceof ShareEntity.InternalShareInfo){
                MToast.showToastMessage(R.string.share_send);
                // Sends the share to every selected uk; the toast appears before the send call and
                // the screen closes right after.
                ShareMessageHelper.getContacterIds(mUkList,(ShareEntity.InternalShareInfo)shareInfo);
                Logger.Companion.sendNewsUbcLog("click", "friendfinish_clk", "groupchat", "2742", "", ((ShareEntity.InternalShareInfo)shareInfo).gameId);
                finish();
            }
        }
    }

    private void onAddFriendsClick(){
        Logger.Companion.sendNewsUbcLog("click", "friendcomplete_click", "message", "2742","");
        // With nothing selected no request is made and the screen stays open.
        if(mUkList == null || mUkList.size() == 0){
            return;
        }
        // Joins the uks with commas, e.g. `["11","22","33"]` becomes `"11,22,33"`, the format sent
        // as the `member` parameter.
        StringBuilder ukBuilder = new StringBuilder();
        for (int index = 0; index < mUkList.size(); index++) {
            if(index != 0){
                 ukBuilder.append(",");
            }
            ukBuilder.append(mUkList.get(index));
        }
        addMember(ukBuilder.toString());
    }

    private void queryMember(String groupId) {
        BIMGroupManager.getGroupMember(this, groupId, null, new BIMValueCallBack<ArrayList<GroupMember>>() {
            @Override
            public void onResult(int resultCode, String resultMessage, ArrayList<GroupMember> data) {
                // Failure keeps the previous (initially empty) member list, but `updateUI` still
                // runs so friends load either way.
                if (resultCode == 0) {
                    mGroupMemberArrayList = data;
                }
                updateUI();
            }
        });
    }

    private void updateUI(){
        // The template gets the member list as it stands now; its selection callback drives the
        // selected strip and the button style.
        mFeedContainer.setFeedTemplateRegistry(new GroupAddFriendsStyle(mGroupId, mGroupMemberArrayList, new GroupAddFriendsFactory.OnSelectFriendItemListener() {
            @Override
            public void onSelect(final List<String> ukList, final List<FriendsEntity> entityList) {
                mUkList = ukList;

                // An empty selection hides the strip and restores the inactive button look,
                // returning before `setDatas`, so the adapter keeps its old rows while hidden.
                if(ukList == null || ukList.size() == 0){
                    mSelectedFriendsRecycler.setVisibility(View.GONE);
                    mCompleteInviteBtn.setBackgroundResource(R.drawable.bg_no_create_group_btn);
                    mCompleteInviteBtn.setTextColor(Color.parseColor("#ffffff"));
                    return;
                }
                mCompleteInviteBtn.setBackgroundResource(R.drawable.icon_select_invite_friend);
                mCompleteInviteBtn.setTextColor(Color.parseColor("#000000"));
                mSelectedFriendsRecycler.setVisibility(View.VISIBLE);
                mSelectedFriendAdapter.setDatas(entityList);

            }
        }));
        FriendsDataLoader dataLoader = new FriendsDataLoader(new FriendsDataLoader.OnCompleteTheRequestListener() {
            @Override
            public void onComplete(final List<FriendsEntity> datas, List<String> charList) {
                // Drops the previous header decoration before building a new one, so repeated
                // loads do not stack headers.
                mFeedContainer.getRecyclerView().removeItemDecoration(mDecoration);
                mFriendsEntityList = datas;
                mCharList = charList;
                // On empty data the fields are cleared but the letter list and decoration are left
                // as they were.
                if(datas == null || datas.size() == 0){
                    return;
                }
                mLetterAdapter.setDatas(charList);
                mDecoration = new NormalDecoration() {
                    @Override
                    public String getHeaderName(int realPosition) {
                        // Each row's header text is that entity's `chart`; positions outside the
                        // loaded list get `null`, meaning no header.
                        if(realPosition < 0 || realPosition >= datas.size()){
                            return null;
                        }
                        FriendsEntity friendsEntity = datas.get(realPosition);
                        return friendsEntity.chart;
                    }
                };
                mFeedContainer.getRecyclerView().addItemDecoration(mDecoration);
            }
        });
        mFeedContainer.setDataLoader(dataLoader);
    }

    private void addMember(final String uks){
        // Builds a request to the `group/join` API with the group id and the comma-joined uks.
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List params = new LinkedList<>();
                params.add(Pair.create("group_id", mGroupId));
                params.add(Pair.create("member", uks));
                return params;
            }

            @Override
            public String getApiName() {
                return "group/join";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing response is handled exactly like a transport failure.
                        if (response == null) {
                            onFailure(null);
                        } else {
                            try {
                                int errno = response.optInt("errno");
                                String errmsg = response.optString("errmsg");
                                // `errno` 0 shows the success toast; any other value shows the
                                // server's `errmsg`; the screen closes in both cases.
                                if (errno == 0){
                                    MToast.showToastMessage("邀请成功");
                                }else {
                                    MToast.showToastMessage(errmsg);
                                }
                                finish();
                            } catch (Exception e) {
                                onFailure(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        MToast.showToastMessage("邀请失败");
                        finish();
                    }
                });
    }
}
