/*
 * Fills the feed container with the user's groups in two IM SDK steps. getGroupList returns the
 * group ids, then getGroupInfo resolves them to GroupInfo objects, each emitted as one item.
 * Initialize and refresh do the same full load, load-more does nothing, and every failure or empty
 * result shows the same empty view.
 */
package com.baidu.yiju.app.feature.news.model;

import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.group.GroupInfo;
import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.news.template.ChatGroupStyle;

import java.util.ArrayList;

public class ChatGroupDataLoader extends DataLoader {

    @Override
    protected void doInitialize() {
        getJoinedGroup();
    }

    @Override
    protected void doRefresh() {
        getJoinedGroup();
    }

    @Override
    protected void doLoadMore() {

    }

    private void getJoinedGroup() {
        // When the group id list comes back with a non-zero resultCode, the empty view is shown.
        BIMGroupManager.getGroupList(Application.get(), new BIMValueCallBack<ArrayList<String>>() {
            @Override
            public void onResult(int resultCode, String s, ArrayList<String> chatGroupIds) {
                if (resultCode == 0) {

                    // A successful but empty id list still goes on to getGroupInfo, whose empty
                    // reply then shows the empty view.
                    getGroupsInfo(chatGroupIds);

                } else {
                    notifyEmpty("还没有创建群聊哦", R.drawable.no_data);
                }
            }
        });
    }

    private void getGroupsInfo(ArrayList<String> groupIds) {
        BIMGroupManager.getGroupInfo(Application.get(), groupIds, new BIMValueCallBack<ArrayList<GroupInfo>>() {
            @Override
            public void onResult(int resultCode, String s, ArrayList<GroupInfo> groupInfos) {
                if (resultCode == 0 && groupInfos != null && groupInfos.size() != 0) {
                    try {
                        // An exception from any item is swallowed and skips the remaining items,
                        // but notifyLoadEnd below still runs, so the load is closed.
                        notifyLoadStart(groupInfos);
                        for (int i = 0; i < groupInfos.size(); i++) {
                            notifyLoadItem(ChatGroupStyle.ITEM_GROUP_CLASSIFY_CONTENT, groupInfos.get(i));
                        }
                    } catch (Exception e) {
                    }
                    notifyLoadEnd(false, groupInfos);
                } else {
                    notifyEmpty("还没有创建群聊哦", R.drawable.no_data);
                }
            }
        });
    }


}
