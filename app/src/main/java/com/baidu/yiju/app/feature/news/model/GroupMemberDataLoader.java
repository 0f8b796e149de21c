/*
 * Builds a group member list in two steps. First the IM SDK supplies the members of mGroupId; then
 * their encoded ids are sent in one user/userinfomulti request for profiles. Initialize and
 * refresh both restart this chain, and load-more does nothing. In the profiles, the one whose uk
 * matches the owner's encoded id is emitted first as a head item. The rest are sorted by the
 * uppercased first letter of their nick names and emitted as content items, and the listener then
 * gets that sorted list. Every failure or empty result along the way ends in the same empty state.
 */
package com.baidu.yiju.app.feature.news.model;

import android.util.Pair;

import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.group.GroupMember;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.news.entity.GroupMemberUserInfo;
import com.baidu.yiju.app.feature.news.template.GroupMemberStyle;
import com.baidu.yiju.utils.ChineseCharToEn;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberDataLoader extends DataLoader {
    private OnRequestGroupMemberDataListener mListener;

    /**
     * Encoded id of the member with role 1. It is set in requestMemberInfo and read later in the
     * response callback to split the owner from the rest; a member list with no role 1 leaves the
     * earlier value in place.
     */
    private String mMasterUk = "";
    private String mGroupId;

    public GroupMemberDataLoader(String groupID, OnRequestGroupMemberDataListener listener) {
        mGroupId = groupID;
        mListener = listener;
    }

    @Override
    protected void doInitialize() {
        queryMember();
    }

    @Override
    protected void doLoadMore() {
    }

    @Override
    protected void doRefresh() {
        queryMember();
    }

    private void queryMember() {
        // Only the member list is checked, and the result code and reason are not used, so an SDK
        // error with no members also shows the empty state.
        BIMGroupManager.getGroupMember(Application.get(), mGroupId, null, new BIMValueCallBack<ArrayList<GroupMember>>() {
            @Override
            public void onResult(int code, String reason, ArrayList<GroupMember> result) {
                if (result != null && result.size() > 0) {
                    requestMemberInfo(result);
                } else {
                    empty();
                }
            }
        });
    }

    private void requestMemberInfo(ArrayList<GroupMember> result) {
        // Returns without notifying anything; queryMember only calls this with a non-empty list.
        if (result == null || result.size() == 0) {
            return;
        }
        // Final so the anonymous request below can read it when it builds its parameters.
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            // Role 1 marks the owner; if several members have it, the last one in the list wins.
            if (result.get(i).getRole() == 1) {
                mMasterUk = SocialEncodeUtils.getSocialEncryption(String.valueOf(result.get(i).getBduid()), "baiduuid_");
            }
            // Each bduid is encoded with the same prefix as the owner's, so the uk values in the
            // response can be compared with mMasterUk. The ids are joined with commas: members
            // encoding to a, b and c give a,b,c, with no leading or trailing comma.
            String baiduUK = SocialEncodeUtils.getSocialEncryption(String.valueOf(result.get(i).getBduid()), "baiduuid_");
            if (i != 0) {
                sb.append(",");
            }
            sb.append(baiduUK);
        }
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                // need_friend is sent as 1 together with the comma-joined encoded ids.
                List params = new LinkedList<Pair<String, String>>();
                params.add(Pair.create("need_friend", "1"));
                params.add(Pair.create("uk", sb.toString()));
                return params;
            }

            @Override
            public String getApiName() {
                return "user/userinfomulti";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    empty();
                    return;
                }
                try {
                    int errno = response.optInt("errno");
                    String errmsg = response.optString("errmsg");
                    if (errno != 0) {
                        empty();
                        return;
                    }
                    JSONArray data = response.optJSONArray("data");
                    // Unlike the other failure paths, this one also shows the server's errmsg as
                    // a toast before showing the empty state.
                    if (data == null || data.length() == 0) {
                        MToast.showToastMessage(errmsg);
                        empty();
                        return;
                    }

                    // 通知开始集中加载item
                    notifyLoadStart(response);

                    // A first pass emits only the owner's profile, so the head item comes before
                    // all members wherever the owner sits in the response.
                    for (int i = 0; i < data.length(); i++) {
                        if (mMasterUk.equals(data.optJSONObject(i).optString("uk"))) {
                            notifyLoadItem(GroupMemberStyle.ITEM_GROUP_MEMBER_HEAD, data.optJSONObject(i));
                        }
                    }
                    List<GroupMemberUserInfo> dataList = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        if (!mMasterUk.equals(data.optJSONObject(i).optString("uk"))) {
                            JSONObject groupUserObject = data.optJSONObject(i);
                            ChineseCharToEn chineseCharToEn = new ChineseCharToEn();
                            // The first letter of the nick name, uppercased below, becomes both
                            // the entity's letter and the sort key.
                            String pyStr = chineseCharToEn.getFirstLetter(groupUserObject.optString("nick_name"));

                            GroupMemberUserInfo parseData = GroupMemberUserInfo.parseData(groupUserObject);
                            parseData.letter = pyStr.toUpperCase();
                            dataList.add(parseData);
                        }
                    }
                    // Collections.sort is stable, so members with the same letter keep the
                    // server's order; e.g. letters B, A, B sort to A, B, B with the two B members
                    // unchanged relative to each other.
                    Collections.sort(dataList, new Comparator<GroupMemberUserInfo>() {

                        @Override
                        public int compare(GroupMemberUserInfo o1, GroupMemberUserInfo o2) {
                            return o1.letter.compareTo(o2.letter);
                        }
                    });
                    if (dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            notifyLoadItem(GroupMemberStyle.ITEM_GROUP_MEMBER_CONTENT, dataList.get(i));
                        }
                    }
                    // The listener receives only the non-owner members, already sorted.
                    if (mListener != null) {
                        mListener.onFinish(dataList);
                    }
                    notifyLoadEnd(false, response);
                } catch (Exception e) {
                    // A parse or sort exception shows the empty state rather than an error.
                    empty();
                }
            }

            @Override
            public void onFailure(Exception e) {
                empty();
            }
        });
    }

    /**
     * Shared by every failure path: the SDK lookup, the network failure, a non-zero errno, empty
     * data and exceptions.
     */
    private void empty() {
        notifyEmpty("群成员为空", R.drawable.no_data);
    }

    public interface OnRequestGroupMemberDataListener {
        void onFinish(List<GroupMemberUserInfo> dataList);
    }
}
