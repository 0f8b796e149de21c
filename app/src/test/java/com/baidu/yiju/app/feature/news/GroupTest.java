/*
 * Exercises group features through the home tab, the IM plugin manager and the group screens,
 * against the stub server and ChatServer. Groups are made either through the "+" menu dialog or
 * directly with ChatServer.createGroup. Settings are opened by calling
 * IMPluginManager.loadSearchBoxUi with the group id and building the activity from the intent it
 * records. Membership, name, mute state and quit are then confirmed on ChatServer, not only in the
 * UI. A helper opens the member-removal screen and feeds it rows through a test DataLoader.
 */
package com.baidu.yiju.app.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.searchbox.plugin.api.IMPluginManager;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.news.template.GroupDelFriendsStyle;
import com.baidu.yiju.app.feature.news.ui.GroupAddFriendActivity;
import com.baidu.yiju.app.feature.news.ui.GroupDelFriendActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.ApiServerRule;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;

/**
 * Groups: the "+" menu creates a group that the group tab lists; its settings ("···" in the chat)
 * invite a friend through the "+" tile, list the members, and let the owner rename, mute and quit.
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
        // The friend must exist before the group is created, because the invite screen lists only
        // friends of the signed-in user.
        news.befriend(me, friend);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_TAB_INDEX, 2)).setup().get();
        home.findViewById(R.id.img_add_friends).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_create_group).performClick();
        // The create dialog is the latest dialog shown after the menu item click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_group_name)).setText("周末开黑");
        dialog.findViewById(R.id.btn_create_group).performClick();
        ChatServer chat = ChatServer.get();
        // Group creation goes through the server asynchronously, so the loop polls ChatServer
        // until a group is owned by the user.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return !chat.groupsOf(me).isEmpty();
        });
        long groupId = chat.groupsOf(me).get(0);
        home.findViewById(R.id.layout_chat_group).performClick();
        // Right after creation the listed title carries a count of 1, with the creator as the only
        // member.
        NewsApp.await(home, "周末开黑（1）");

        // The settings screen is started through the plugin manager using the group id under
        // key_contactid, and its intent is then read from the application's shadow.
        new IMPluginManager().loadSearchBoxUi(new JSONObject().put("key_contactid", groupId).toString(),
                IMPluginManager.SearchBoxUIType.GROUPSET);
        GroupInfoSettingActivity settings = Robolectric.buildActivity(GroupInfoSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        NewsApp.await(settings, "周末开黑");
        RecyclerView members = settings.findViewById(R.id.recyclerview_group_info);
        // Two children are expected: the single member plus the "+" tile, which becomes index 1.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return members.getChildCount() == 2;
        });
        members.getChildAt(1).performClick();
        GroupAddFriendActivity invite = NewsApp.next(settings, GroupAddFriendActivity.class);
        // NewsApp.row climbs from the name to the RecyclerView child, so the click hits the row's
        // own listener.
        NewsApp.row(NewsApp.await(invite, "阿花")).performClick();
        invite.findViewById(R.id.btn_complete_invite).performClick();
        // The invite is done once ChatServer lists the friend among the group's members.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return chat.groupMembers(groupId).containsKey(friend);
        });

        settings.findViewById(R.id.tv_group_members).performClick();
        NewsApp.await(NewsApp.next(settings, GroupMemberActivity.class), "阿花");
        // Two members: the creator and the invited friend.
        assertEquals(2, chat.groupMembers(groupId).size());
    }

    @Test
    public void ownerRenamesMutesAndQuitsInTheSettings() throws Exception {
        long me = NewsApp.signIn("小明");
        long friend = api.server().module(NewsApis.class).addUser(2002L, "阿花");
        ChatServer chat = ChatServer.get();
        // Creating the group on ChatServer skips the UI, making the signed-in user the owner and
        // the friend the one other member.
        long groupId = chat.createGroup(me, "周末开黑", Collections.singletonList(friend)).groupId;
        new IMPluginManager().loadSearchBoxUi(new JSONObject().put("key_contactid", groupId).toString(),
                IMPluginManager.SearchBoxUIType.GROUPSET);
        GroupInfoSettingActivity settings = Robolectric.buildActivity(GroupInfoSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        NewsApp.await(settings, "周末开黑");
        // Waits for the name row's arrow to show before any click, so the rename below runs
        // against loaded group info.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return settings.findViewById(R.id.img_group_name_more).getVisibility() == View.VISIBLE;
        });

        settings.findViewById(R.id.ll_group_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_modify_group_name)).setText("夜猫子");
        rename.findViewById(R.id.btn_modify_group_name).performClick();
        NewsApp.await(settings, "夜猫子");
        // The new name must also be stored on the server.
        assertEquals("夜猫子", chat.group(groupId).name);

        settings.findViewById(R.id.img_group_msg_switch).performClick();
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            // One tap of the switch must set the user's do-not-disturb value for the group to 1.
            return chat.groupDisturb(me, groupId) == 1;
        });

        settings.findViewById(R.id.btn_quit_group).performClick();
        // Quitting asks for confirmation first; btn_agree accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return settings.isFinishing();
        });
        // After the owner quits, the friend is the only member left.
        assertEquals(Collections.singleton(friend), chat.groupMembers(groupId).keySet());
        // Quitting hands the user back to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void membersAskedForTwoGroupsAtOnceComeWithTheirOwnGroup() throws Exception {
        long me = NewsApp.signIn("小明");
        NewsApis news = api.server().module(NewsApis.class);
        long hua = news.addUser(2002L, "阿花");
        long gang = news.addUser(2003L, "阿刚");
        ChatServer chat = ChatServer.get();
        long first = chat.createGroup(me, "周末开黑", Collections.singletonList(hua)).groupId;
        long second = chat.createGroup(me, "夜猫子", Collections.singletonList(gang)).groupId;

        // the IM plugin asks the host for a member of each group, the second before the first answers
        List<String> answers = new ArrayList<>();
        IMPluginManager host = new IMPluginManager();
        host.getGroupMember(String.valueOf(first), new ArrayList<>(Collections.singletonList(String.valueOf(hua))),
                (code, desc, members) -> answers.add(first + ":" + members.get(0).getBduid()));
        host.getGroupMember(String.valueOf(second), new ArrayList<>(Collections.singletonList(String.valueOf(gang))),
                (code, desc, members) -> answers.add(second + ":" + members.get(0).getBduid()));
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return answers.size() == 2;
        });
        // The expected list fixes both the pairing and the order: the first group's answer must
        // come before the second's.
        assertEquals(Arrays.asList(first + ":" + hua, second + ":" + gang), answers);
    }

    @Test
    public void tappedMemberLeavesTheGroupAndTheRemoveList() throws Exception {
        long me = NewsApp.signIn("小明");
        NewsApis news = api.server().module(NewsApis.class);
        long hua = news.addUser(2002L, "阿花");
        long gang = news.addUser(2003L, "阿刚");
        ChatServer chat = ChatServer.get();
        // An owned group with two other members, so removing one leaves the other to check
        // against.
        long mine = chat.createGroup(me, "周末开黑", Arrays.asList(hua, gang)).groupId;

        GroupDelFriendActivity remove = removeScreen(mine, hua, gang);
        // Tapping a member's row in the removal screen removes that member.
        NewsApp.row(NewsApp.await(remove, "阿花")).performClick();
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            // NewsApp.find skips views that are not visible, so null means the row is no longer
            // shown.
            return NewsApp.find(remove.getWindow().getDecorView(), "阿花") == null;
        });
        NewsApp.await(remove, "阿刚");
        // On the server only the owner and the untouched member remain.
        assertEquals(new HashSet<>(Arrays.asList(me, gang)), chat.groupMembers(mine).keySet());

        // in another owner's group the removal is refused: its message shows and the row stays
        long theirs = chat.createGroup(hua, "夜猫子", Arrays.asList(me, gang)).groupId;
        // Only the one member is listed, in a group owned by another user.
        GroupDelFriendActivity refused = removeScreen(theirs, gang);
        NewsApp.row(NewsApp.await(refused, "阿刚")).performClick();
        NewsApp.idle(200);
        // The refusal is shown as a toast whose tv_toast text is the failure message.
        assertEquals("group request failed", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_toast)).getText().toString());
        NewsApp.await(refused, "阿刚");
        // The refused removal must leave the member in the server group.
        assertTrue(chat.groupMembers(theirs).containsKey(gang));
    }

    /** The screen for removing members of a group, opened as the app opens it, its rows the given members. */
    private static GroupDelFriendActivity removeScreen(long groupId, long... members) throws Exception {
        // A plain launcher activity, so NewsApp.next can read the one intent that start records on
        // it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GroupDelFriendActivity.start(from, String.valueOf(groupId));
        GroupDelFriendActivity screen = NewsApp.next(from, GroupDelFriendActivity.class);
        List<JSONObject> rows = new ArrayList<>();
        for (long member : members) {
            // Each row carries the nick name from the ChatServer account and the uid passed
            // through SocialEncodeUtils.getSocialEncryption as uk.
            rows.add(new JSONObject().put("nick_name", ChatServer.get().account(member).name)
                    .put("uk", SocialEncodeUtils.getSocialEncryption(String.valueOf(member), "baiduuid_")));
        }
        // the screen's own loader lists no one, so these rows come from a loader of the test
        ((FeedContainer) screen.findViewById(R.id.group_add_friend_container)).setDataLoader(new DataLoader() {
            @Override
            protected void doInitialize() {
                // Load start, then one friends-style item per row, then load end: an initial load
                // that lists exactly the given members.
                notifyLoadStart(null);
                for (JSONObject row : rows) {
                    notifyLoadItem(GroupDelFriendsStyle.ITEM_FRIENDS, row);
                }
                notifyLoadEnd(false, null);
            }

            @Override
            protected void doRefresh() {
            }

            @Override
            protected void doLoadMore() {
            }
        });
        return screen;
    }
}
