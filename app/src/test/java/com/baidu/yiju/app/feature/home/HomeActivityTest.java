package com.baidu.yiju.app.feature.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.external.guide.HomeCommonGuide;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.feature.audioroom.activity.QuickStartActivity;
import com.baidu.yiju.app.feature.index.wigdet.CommonOperationDialog;
import com.baidu.yiju.app.feature.index.wigdet.LoginTaskDialog;
import com.baidu.yiju.app.feature.index.wigdet.RegisterSuccDialog;
import com.baidu.yiju.app.feature.my.MyFragment;
import com.baidu.yiju.app.feature.news.NewsFragment;
import com.baidu.yiju.app.feature.teenager.TeenagerNoticeDialog;
import com.baidu.yiju.app.login.LoginActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.SchemeBuilderTest;
import com.baidu.yiju.app.widget.view.InvitationDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.ApiRequest;
import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;
import stubserver.NewsApis;
import stubserver.ShellApis;
import stubserver.chat.ChatServer;

/**
 * The home screen's tabs: switched by the bottom bar and by schemes on the running screen (with
 * the news page a scheme names), and the news tab of a logged-out user asks for the login; the
 * news tab lists the chats; the popup the common config names shows on the index tab, and with no
 * popup the day's sign-in award shows there; another app's link goes to that app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    @Before
    public void setUp() {
        // the tests of this class share one process: each starts on a device nobody signed in on
        AccountStore.get().reset();
    }

    /** The shown dialog of the type (the start's other pop-ups may show above it). */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** A first login's register award may show before the start's other pop-ups: the person closes it. */
    private static void closeRegisterAward() {
        Dialog award = shown(RegisterSuccDialog.class);
        if (award != null) {
            award.findViewById(R.id.btn_register_succ_receive).performClick();
        }
    }

    private static Fragment tab(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsSwitchByTheBarAndBySchemesInPlace() throws Exception {
        HomeActivity home = (HomeActivity) host.firstStart("13800000002");

        home.findViewById(R.id.tab_my).performClick();
        host.settle();
        assertEquals(TabTracker.TAB_MY, home.getTabTracker().getCurrentTab());
        assertTrue(tab(home, TabTracker.TAB_MY) instanceof MyFragment);
        assertFalse(tab(home, TabTracker.TAB_MY).isHidden());
        assertTrue(tab(home, TabTracker.TAB_INDEX).isHidden());
        // the selected tab's icon (its image resource, loaded by Fresco)
        SimpleDraweeView icon = (SimpleDraweeView) ((ViewGroup) home.findViewById(R.id.tab_my)).getChildAt(0);
        assertTrue(icon.isShown() && icon.getHierarchy().hasImage());

        // the meet page of the news tab, opened on the running home screen
        assertTrue(new SchemeBuilder("bdyiju://friends/meetPage").go(home));
        host.settle();
        assertEquals(1, host.stack().size());
        assertEquals(TabTracker.TAB_NEWS, home.getTabTracker().getCurrentTab());
        NewsFragment news = (NewsFragment) tab(home, TabTracker.TAB_NEWS);
        assertFalse(news.isHidden());
        assertTrue(tab(home, TabTracker.TAB_MY).isHidden());
        Fragment meet = news.getChildFragmentManager().findFragmentByTag(NewsFragment.MEET_FRAGMENT_TAG);
        assertTrue(meet != null && !meet.isHidden());

        assertTrue(new SchemeBuilder("bdyiju://home/index").go(home));
        host.settle();
        assertEquals(TabTracker.TAB_INDEX, home.getTabTracker().getCurrentTab());
        assertTrue(news.isHidden());
    }

    @Test
    public void newsTabOfALoggedOutUserAsksForTheLogin() throws Exception {
        host.launch();
        host.acceptPrivacy();
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(new SchemeBuilder("bdyiju://home/index").go(host.top()));
        host.settle();
        HomeActivity home = (HomeActivity) host.top();
        assertTrue(tab(home, TabTracker.TAB_NEWS) == null);

        home.findViewById(R.id.tab_news).performClick();
        host.settle();
        assertTrue(host.top() instanceof LoginActivity);
        Intent next = host.top().getIntent().getParcelableExtra(LoginActivity.KEY_NEXT);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(HomeActivity.EXTRA_TAB_INDEX, 0));
        assertEquals(TabTracker.TAB_INDEX, home.getTabTracker().getCurrentTab());
    }

    @Test
    public void theShownTabAsksForSystemInvitesAndTheInviteOpensItsGame() throws Exception {
        HomeActivity home = (HomeActivity) host.firstStart("13800000004");
        // the first login's register award and the day's sign-in award may come before the start's
        // operation pop-up; the person closes them all
        ApiServerRule.await(() -> {
            closeRegisterAward();
            if (shown(LoginTaskDialog.class) != null) {
                shown(LoginTaskDialog.class).findViewById(R.id.root).performClick();
            }
            return shown(CommonOperationDialog.class) != null;
        });
        shown(CommonOperationDialog.class).findViewById(R.id.common_operation_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ApiServerRule.await(() -> {
            closeRegisterAward();
            return shown(InvitationDialog.class) != null;
        });
        Dialog invite = shown(InvitationDialog.class);
        assertTrue(invite.isShowing());
        ApiRequest request = server.server().lastRequest("sys/popupwindow");
        assertEquals("1", request.param("from"));
        assertEquals("0", request.param("times"));
        assertTrue(AppHost.texts(invite.getWindow().getDecorView()).contains("谁是卧底正缺一人，快来一起玩！"));

        invite.findViewById(R.id.btn_invitation_agree).performClick();
        Intent quickStart = shadowOf(home.getApplication()).peekNextStartedActivity();
        assertEquals(QuickStartActivity.class.getName(), quickStart.getComponent().getClassName());
        assertEquals("1", quickStart.getStringExtra("game_id"));
        assertFalse(invite.isShowing());
        // the quick start matches the user into a room of the invite's game, which opens
        host.settle();
        assertTrue(host.top() instanceof AudioRoomActivity);
        assertEquals("谁是卧底房间", server.server().module(AudioRoomApis.class).rooms().get(0).name);
    }

    @Test
    public void thePopupOfTheConfigShowsOnTheIndexTab() throws Exception {
        server.server().module(ShellApis.class).setHomePopup("teenager_mode", "青少年模式上线啦");
        host.firstStart("13800000006");
        ApiServerRule.await(() -> shown(TeenagerNoticeDialog.class) != null);
        Dialog popup = shown(TeenagerNoticeDialog.class);
        assertTrue(AppHost.texts(popup.getWindow().getDecorView()).contains("青少年模式上线啦"));
        assertTrue(HomeCommonGuide.mIsGuidePop);

        popup.findViewById(R.id.button).performClick();
        host.settle();
        assertFalse(popup.isShowing());
        assertFalse(HomeCommonGuide.mIsGuidePop);
    }

    @Test
    public void aPlainStartBringsTheDaysSignInAwardToTheIndex() throws Exception {
        HomeActivity home = (HomeActivity) host.firstStart("13800000007");
        ApiServerRule.await(() -> {
            // the register award and the operation pop-up may come first: the person closes them
            closeRegisterAward();
            if (shown(CommonOperationDialog.class) != null) {
                shown(CommonOperationDialog.class).findViewById(R.id.common_operation_close).performClick();
            }
            return ShadowDialog.getShownDialogs().stream().anyMatch(LoginTaskDialog.class::isInstance);
        });
        Dialog task = ShadowDialog.getShownDialogs().stream().filter(LoginTaskDialog.class::isInstance).findFirst().get();
        assertEquals("10", ((TextView) task.findViewById(R.id.tv_toast_num)).getText().toString());
        assertEquals(TabTracker.TAB_INDEX, home.getTabTracker().getCurrentTab());
    }

    /** The chat list fills once the three answers came, which the loader checks every 500 ms. */
    @Test
    public void theNewsTabTappedOnHomeListsTheChatsOfTheChatServer() throws Exception {
        // the uid the sign-in stand-in gives this phone
        long me = Long.parseLong(AccountStore.get().login("phone:13800000008", "138****0008").uid);
        AccountStore.get().reset();
        NewsApis news = server.server().module(NewsApis.class);
        long friend = news.addUser(2008L, "阿花");
        news.befriend(me, friend);
        ChatServer chat = ChatServer.get();
        chat.send(chat.account(friend).uk, ChatServer.CATEGORY_SINGLE, chat.account(me).uk, 0, "晚上一起玩吗", "2008");

        HomeActivity home = (HomeActivity) host.firstStart("13800000008");
        home.findViewById(R.id.tab_news).performClick();
        View list = tab(home, TabTracker.TAB_NEWS).getView();
        ApiServerRule.await(() -> {
            AppHost.idle(100);
            return AppHost.texts(list).contains("晚上一起玩吗");
        });
        assertTrue(AppHost.texts(list).contains("阿花"));
    }

    /** A link of another app on the white list goes to that app; home stays below it. */
    @Test
    public void anotherAppsLinkGoesToThatApp() throws Exception {
        HomeActivity home = (HomeActivity) host.firstStart("13800000009");
        SchemeBuilderTest.installApp(home, "com.baidu.BaiduMap", "baidumap");
        assertTrue(new SchemeBuilder("baidumap://map/show?center=31.23,121.47").go(home));
        host.settle();
        assertEquals(1, host.otherApps().size());
        assertEquals("baidumap://map/show?center=31.23,121.47", host.otherApps().get(0).getDataString());
        assertTrue(host.top() == home);
    }
}
