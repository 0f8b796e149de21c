/*
 * A feed loader bound to one group id and a completion listener. Initialize and refresh both ask
 * the IM SDK for that group's members through BIMGroupManager.getGroupMember, passing null as the
 * third argument; load-more does nothing.
 */
package com.baidu.yiju.app.feature.news.model;

import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.group.GroupMember;
import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;

import java.util.ArrayList;
import java.util.List;

public class DelFriendsDataLoader extends DataLoader {

    private OnCompleteTheRequestListener mListener;

    private String mGroupId;


    public DelFriendsDataLoader(OnCompleteTheRequestListener mListener, String mGroupId) {
        this.mListener = mListener;
        this.mGroupId = mGroupId;
    }

    @Override
    protected void doInitialize() {
        requestData();
    }

    @Override
    protected void doLoadMore() {

    }


    @Override
    protected void doRefresh() {
        requestData();
    }

    private void requestData() {

        BIMGroupManager.getGroupMember(Application.get(), mGroupId, null, new BIMValueCallBack<ArrayList<GroupMember>>() {
            @Override
            public void onResult(int resultCode, String resultMsg, ArrayList<GroupMember> groupMembers) {
            }
        });
    }


    /**
     * onComplete hands over FriendsEntity items together with a separate list of uid strings.
     */
    public interface OnCompleteTheRequestListener {

        void onComplete(List<FriendsEntity> entities, List<String> uids);
    }
}
