package com.baidu.yiju.app.feature.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.searchbox.plugin.api.IMPluginManager;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.news.ui.GroupAddFriendActivity;
import com.baidu.yiju.app.feature.news.ui.GroupMemberActivity;
import com.baidu.yiju.im.GroupInfoSettingActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;

/**
 * Groups: the "+" menu creates a group that the group tab lists; its settings ("···" in the chat)
 * invite a friend through the "+" tile and list the members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void createdGroupIsListedAndInvitesAFriend() throws Exception {
        long me = NewsApp.signIn("小明");
        NewsApis news = api.server().module(NewsApis.class);
        long friend = news.addUser(2002L, "阿花");
        news.befriend(me, friend);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_TAB_INDEX, 2)).setup().get();
        home.findViewById(R.id.img_add_friends).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_create_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_group_name)).setText("周末开黑");
        dialog.findViewById(R.id.btn_create_group).performClick();
        ChatServer chat = ChatServer.get();
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return !chat.groupsOf(me).isEmpty();
        });
        long groupId = chat.groupsOf(me).get(0);
        home.findViewById(R.id.layout_chat_group).performClick();
        NewsApp.await(home, "周末开黑（1）");

        new IMPluginManager().loadSearchBoxUi(new JSONObject().put("key_contactid", groupId).toString(),
                IMPluginManager.SearchBoxUIType.GROUPSET);
        GroupInfoSettingActivity settings = Robolectric.buildActivity(GroupInfoSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        NewsApp.await(settings, "周末开黑");
        RecyclerView members = settings.findViewById(R.id.recyclerview_group_info);
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return members.getChildCount() == 2;
        });
        members.getChildAt(1).performClick();
        GroupAddFriendActivity invite = NewsApp.next(settings, GroupAddFriendActivity.class);
        NewsApp.row(NewsApp.await(invite, "阿花")).performClick();
        invite.findViewById(R.id.btn_complete_invite).performClick();
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return chat.groupMembers(groupId).containsKey(friend);
        });

        settings.findViewById(R.id.tv_group_members).performClick();
        NewsApp.await(NewsApp.next(settings, GroupMemberActivity.class), "阿花");
        assertEquals(2, chat.groupMembers(groupId).size());
    }
}
