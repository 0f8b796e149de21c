/*
 * Robolectric tests that start HomeActivity against the local API server and read the index tab's
 * FeedContainer. Rows are found by model type, for example 2 for the user card, 13 for the
 * hot-room title with its filter and 14 for each hot-room tile. State is seeded by login (which
 * records the account in me), by room and call, which post to the server over HTTP with a user's
 * BDUSS cookie, or through server modules. startHome sets the cookie, builds the activity and
 * waits for row type 13. itemOf scrolls, lays out and returns a bound row. Timed behavior is
 * driven by idling the main looper. The static helpers are shared with GameIndexTest.
 */
package com.baidu.yiju.app.feature.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.json.FeedContainer;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.edit.UserInfoEditActivity;
import com.baidu.yiju.app.external.guide.HomeGuideLinkage;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.feature.audioroom.activity.CreateAudioRoomActivity;
import com.baidu.yiju.app.feature.audioroom.activity.QuickStartActivity;
import com.baidu.yiju.app.feature.game.activity.KillerIndexActivity;
import com.baidu.yiju.app.feature.my.MyRecordActivity;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.home.TabTracker;
import com.baidu.yiju.app.feature.index.entity.IndexEntity;
import com.baidu.yiju.app.feature.index.entity.RegisterSuccDlgEntity;
import com.baidu.yiju.app.feature.index.wigdet.CommonOperationDialog;
import com.baidu.yiju.app.feature.index.wigdet.GameSelectDialog;
import com.baidu.yiju.app.feature.index.wigdet.RuleCommonDialog;
import com.baidu.yiju.app.feature.index.wigdet.SearchGameDialog;
import com.baidu.yiju.app.feature.index.wigdet.LoginTaskDialog;
import com.baidu.yiju.app.feature.index.wigdet.ReceiveCoinDialog;
import com.baidu.yiju.app.feature.index.wigdet.RecoveryDialog;
import com.baidu.yiju.app.feature.index.wigdet.RegisterSuccDialog;
import com.baidu.yiju.app.feature.teenager.TeenagerModeManager;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.login.LoginActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import common.cookie.CookiesManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.ApiServerRule;
import stubserver.IndexApis;

/**
 * The index tab as the home screen shows it: the hall (user card, games, hot rooms), its filter
 * and pages, the sign-in and register pop-ups after the home guide, the operation pop-up, the
 * teen-mode switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class IndexFragmentTest {
    /**
     * The rule owns the local API server that the app and the call helper talk to.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Null until startHome builds it; a test may destroy it and call startHome again, which
     * replaces it.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The account of the latest login(); tests read its uid and bduss.
     */
    private SapiAccount me;

    @Before
    public void setUp() {
        startApp();
    }

    /**
     * Accepts the privacy prompt, which runs the app's start tasks (Fresco, the pass SDK, ...).
     * They set up process-wide state, so they run once per process.
     */
    static void startApp() {
        // An initialized Fresco marks that the start tasks already ran in this process;
        // privacyConfirmed is what runs them.
        if (!Fresco.hasBeenInitialized()) {
            PrivacyManager.INSTANCE.privacyConfirmed();
        }
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Sticky events, such as the register award's entity, would otherwise reach the next
        // test's home.
        EventBus.getDefault().removeAllStickyEvents();
        endApp();
    }

    /**
     * The app's start hands the sign-in stand-in a callback into this test's Application; tests
     * that follow run on other Applications.
     */
    static void endApp() {
        // The callback points into this test's Application, so it is cleared before the next one.
        AccountStore.get().setGlobalCallback(null);
    }

    @Test
    public void hallShowsUserGamesAndRoomsAndJoinsARoom() throws Exception {
        // 小红 owns a game-1 room before 小明 opens home, so the hall lists exactly that room.
        String room = room(login("phone:13800000002", "小红"), "一起来玩", "1");
        startHome(login("phone:13800000001", "小明"));

        // Every one of these row types must be in the feed; the message prints the types that were
        // found.
        assertTrue(types().toString(), types().containsAll(java.util.Arrays.asList(2, 3, 4, 5, 12, 9, 13, 14)));
        assertEquals("小明", text(itemOf(2), R.id.index_info_nick_tv));
        // A fresh account has no coins.
        assertEquals("0", text(itemOf(2), R.id.index_info_coin_tv));
        // The first type-14 row is 小红's room, the only one on the server.
        View tile = itemOf(14);
        assertEquals("一起来玩", text(tile, R.id.index_hot_room_3_room_name));

        tile.performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("room_id"));
    }

    @Test
    public void searchOnTheCardJoinsTheRoomOrSaysItIsMissing() throws Exception {
        String room = room(login("phone:13800000002", "小红"), "一起来玩", "2");
        startHome(login("phone:13800000001", "小明"));
        // The operation pop-up is closed first, so the search dialog becomes the latest shown
        // dialog.
        closeOperationPopUp();

        itemOf(2).findViewById(R.id.index_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof SearchGameDialog);
        EditText input = search.findViewById(R.id.edit_search_room);
        input.setText("123");
        // A three-digit input leaves the search button disabled.
        assertFalse(search.findViewById(R.id.btn_layout).isEnabled());
        // An id no room has: the dialog stays open and a toast reports the miss.
        input.setText("999999");
        search.findViewById(R.id.btn_layout).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有找到这个房间", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));
        assertTrue(search.isShowing());

        // The real id closes the dialog and opens that room.
        input.setText(room);
        search.findViewById(R.id.btn_layout).performClick();
        await(() -> !search.isShowing());
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("room_id"));
    }

    @Test
    public void courseAndCoinButtonsShowTheServersRules() throws Exception {
        startHome(login("phone:13800000001", "小明"));
        closeOperationPopUp();

        itemOf(12).findViewById(R.id.index_recommend_game_course).performClick();
        assertEquals("狼人杀玩法", firstRule());
        // Dismissed so the next getLatestDialog returns the coin rules, not this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        itemOf(2).findViewById(R.id.index_coin_layout).performClick();
        assertEquals("金币规则", firstRule());
    }

    @Test
    public void moreGamesLetsThePersonChooseAGameHall() throws Exception {
        startHome(login("phone:13800000001", "小明"));
        closeOperationPopUp();

        // Type 5 is the recommended-games row whose title opens the game chooser.
        itemOf(5).findViewById(R.id.index_recommend_game_title_click).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof GameSelectDialog);
        choose.findViewById(R.id.select_game_killer).performClick();
        assertEquals(KillerIndexActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(choose.isShowing());
    }

    @Test
    public void filterReplacesTheRoomsAndRefreshStartsPagingAgain() throws Exception {
        // one person is in one room at a time: eight people, eight rooms
        for (int i = 0; i < 7; i++) {
            // Keys 13900000000 to 13900000006 give seven game-1 rooms; with the game-2 room below
            // that is 7 + 1 = 8 tiles.
            room(login("phone:1390000000" + i, "玩家" + i), "卧底" + i, "1");
        }
        room(login("phone:13900000009", "画家"), "画画", "2");
        startHome(login("phone:13800000001", "小明"));
        // a tall screen shows the whole first page, so the second one loads at once
        await(() -> count(14) == 8);
        assertEquals("2", api.server().lastRequest("home/audiohotroom").param("pn"));

        itemOf(13).findViewById(R.id.index_hot_room_3_filter_click).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView games = filter.findViewById(R.id.index_hot_room_3_filter_game);
        layout(games);
        // Picking a game replaces the tiles with that game's single room and renames the title.
        childWithText(games, "你画我猜").performClick();
        await(() -> count(14) == 1);
        assertEquals("2", api.server().lastRequest("home/audiohotroom").param("game_id"));
        assertEquals("你画我猜", text(itemOf(13), R.id.index_hot_room_title_current));

        // a pull to refresh shows the hall's first page of all games; the next page is its second
        feed().getFeedAction().refreshSilently();
        await(() -> api.server().requests().stream().filter(r -> r.apiName.equals("home/audiohall")).count() == 2);
        await(() -> count(14) == 8);
        assertEquals("-1", api.server().lastRequest("home/audiohotroom").param("game_id"));
        assertEquals("2", api.server().lastRequest("home/audiohotroom").param("pn"));
        // the next poll lists all games too, as the title says
        poll();
        // After the poll interval the first page is asked again, still for all games.
        await(() -> "1".equals(api.server().lastRequest("home/audiohotroom").param("pn")));
        assertEquals("-1", api.server().lastRequest("home/audiohotroom").param("game_id"));
    }

    @Test
    public void roomPageTheServerRefusesEndsTheLoad() throws Exception {
        room(login("phone:13800000002", "小红"), "一起来玩", "1");
        startHome(login("phone:13800000001", "小明"));
        // Installed after home has loaded, so only the filter's request is refused.
        api.server().api("home/audiohotroom", request -> ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误"));

        itemOf(13).findViewById(R.id.index_hot_room_3_filter_click).performClick();
        RecyclerView games = ShadowDialog.getLatestDialog().findViewById(R.id.index_hot_room_3_filter_game);
        layout(games);
        childWithText(games, "你画我猜").performClick();
        await(() -> api.server().lastRequest("home/audiohotroom") != null
                && "2".equals(api.server().lastRequest("home/audiohotroom").param("game_id")));
        // The loader must leave its loading state after the refused answer, or later loads would
        // not run.
        await(() -> !feed().mDataLoader.isLoading());
    }

    @Test
    public void hotRoomsReloadWhileTheTabIsShown() throws Exception {
        startHome(login("phone:13800000001", "小明"));
        // No rooms exist when home opens, so no tile shows.
        assertEquals(0, count(14));

        // signIn instead of login, so me stays 小明.
        room(signIn("phone:13800000002", "小红").bduss, "新房间", "1");
        poll();
        // The new room shows only after the poll interval passes.
        await(() -> count(14) == 1);

        // While the home is paused a poll brings no reload, so the second room does not show.
        home.pause();
        room(signIn("phone:13800000003", "小刚").bduss, "又一个房间", "2");
        poll();
        idle();
        assertEquals(1, count(14));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tabShownAgainReloadsWhereThePersonLeftIt() throws Exception {
        startHome(login("phone:13800000001", "小明"));
        feed().getRecyclerView().scrollToPosition(types().indexOf(13));
        idle();
        int first = firstVisible();
        assertTrue(String.valueOf(first), first > 0);

        // After pause and resume the list keeps its position, and the hall is requested again (two
        // home/audiohall requests in all).
        home.pause().resume();
        AppHost.idle(1000);
        assertEquals(first, firstVisible());
        await(() -> api.server().requests().stream().filter(r -> r.apiName.equals("home/audiohall")).count() == 2);
    }

    @Test
    public void hotRoomsWithoutTabsAreStillRead() throws Exception {
        // An empty tab_list leaves hotRoomTabs null while the room list is still read.
        IndexEntity entity = IndexEntity.parseHotRoomData(
                new JSONObject("{\"tab_list\":[],\"list\":[{\"nick_name\":\"小红\"}]}"));
        assertNull(entity.hotRoomTabs);
        assertEquals("小红", entity.hotRoomList.get(0).nickName);
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        startHome(login("phone:13800000001", "小明"));
        closeOperationPopUp();

        RecyclerView operations = itemOf(3).findViewById(R.id.operation_recycler);
        layout(operations);
        // Clicks the operation entry whose label is "战绩"; the others are left alone.
        for (int i = 0; i < operations.getChildCount(); i++) {
            if ("战绩".equals(text(operations.getChildAt(i), R.id.tv_function_name))) {
                operations.getChildAt(i).performClick();
            }
        }
        assertEquals(MyRecordActivity.class.getName(), nextActivity().getComponent().getClassName());

        // The cover of the recommended game quick-starts game 1.
        itemOf(12).findViewById(R.id.index_recommend_game_cover).performClick();
        Intent quickStart = nextActivity();
        assertEquals(QuickStartActivity.class.getName(), quickStart.getComponent().getClassName());
        assertEquals("1", quickStart.getStringExtra("game_id"));

        // Type 9 is the game entrance that opens the hall screen.
        itemOf(9).findViewById(R.id.game_entrance_iv).performClick();
        assertEquals(KillerIndexActivity.class.getName(), nextActivity().getComponent().getClassName());

        ViewGroup pager = itemOf(4).findViewById(R.id.banner_view_pager);
        // The banner's first page opens a rule dialog.
        pager.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleCommonDialog);

        // The nick on the user card switches home to the My tab.
        itemOf(2).findViewById(R.id.index_info_nick_tv).performClick();
        assertTrue(home.get().getTabTracker().isCurrentTab(TabTracker.TAB_MY));
    }

    @Test
    public void createOpensTheCreateScreenOrTheOwnRoom() throws Exception {
        String bduss = login("phone:13800000001", "小明");
        startHome(bduss);
        // Without a room, create opens the create screen.
        itemOf(2).findViewById(R.id.index_audio_room_create).performClick();
        assertEquals(CreateAudioRoomActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Destroyed before the second start, because startHome replaces the controller.
        home.pause().stop().destroy();

        String room = room(bduss, "我的房间", "1");
        // Now the user owns a room, so create opens that room instead.
        startHome(bduss);
        itemOf(2).findViewById(R.id.index_audio_room_create).performClick();
        Intent next = nextActivity();
        assertEquals(AudioRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("room_id"));
    }

    @Test
    public void guideClosedBringsTheSignInAwardOncePerDay() throws Exception {
        // The operation pop-up was closed earlier, so it does not show; the guide, with no home
        // popup to wait for, brings the day's sign-in award.
        startHome(operationPopUpClosedBefore(login("phone:13800000001", "小明")));

        // the config names no home popup: the guide says so by itself
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginTaskDialog);
        Dialog task = ShadowDialog.getLatestDialog();
        assertEquals("10", text(task.getWindow().getDecorView(), R.id.tv_toast_num));
        // The server credited the 10 coins on the sign-in itself.
        assertEquals(10, api.server().module(IndexApis.class).coins(me.uid));

        // Taking the award shows the coin dialog with the same 10.
        task.findViewById(R.id.tv_get).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReceiveCoinDialog);
        assertEquals("10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.receive_icon_num));
        ShadowDialog.getLatestDialog().dismiss();

        // a home popup that shows asks for nothing; once it closes the day's award is not given twice
        HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(true));
        idle();
        assertEquals(1, api.server().requests().stream().filter(r -> r.apiName.equals("task/signin")).count());
        HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(false));
        await(() -> api.server().requests().stream().filter(r -> r.apiName.equals("task/signin")).count() == 2);
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginTaskDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, api.server().module(IndexApis.class).coins(me.uid));
    }

    @Test
    public void firstLoginsRegisterAwardShowsOnceAfterTheGuide() throws Exception {
        // A first login goes on to UserInfoEditActivity.
        String bduss = operationPopUpClosedBefore(login("phone:13800000001", "小明"));
        // the login screen reports the login; the server's answer to a first one carries the award
        assertEquals(UserInfoEditActivity.class.getName(), loginReported(bduss).getComponent().getClassName());
        startHome(bduss);

        // the guide's notice (no home popup) brings it, with the server's texts
        await(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("注册成功", text(dialog.getWindow().getDecorView(), R.id.tv_register_succ_title));
        assertEquals("+10", text(dialog.getWindow().getDecorView(), R.id.tv_register_succ_count));
        assertEquals("新人见面礼已送到，看看@金币规则", text(dialog.getWindow().getDecorView(), R.id.tv_register_succ_hint));
        dialog.dismiss();
        // the day's sign-in award comes after it
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof LoginTaskDialog));

        // A later guide message must not show the award again, and its sticky entity is gone.
        HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(false));
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() instanceof RegisterSuccDialog);
        assertNull(EventBus.getDefault().getStickyEvent(RegisterSuccDlgEntity.class));

        // a later login carries none
        assertEquals(HomeActivity.class.getName(), loginReported(bduss).getComponent().getClassName());
        assertNull(EventBus.getDefault().getStickyEvent(RegisterSuccDlgEntity.class));
    }

    @Test
    public void operationPopUpClosedStaysClosed() throws Exception {
        startHome(login("phone:13800000001", "小明"));
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonOperationDialog);
        Dialog pop = ShadowDialog.getLatestDialog();

        // Closing sends pop-up id 1 with operation 2.
        pop.findViewById(R.id.common_operation_close).performClick();
        await(() -> api.server().lastRequest("home/popwindowop") != null);
        assertEquals("1", api.server().lastRequest("home/popwindowop").param("id"));
        assertEquals("2", api.server().lastRequest("home/popwindowop").param("operation"));

        // On the next start the pop-up is asked for again (two home/popwindow requests) but not
        // shown.
        home.pause().stop().destroy();
        startHome(me.bduss);
        await(() -> api.server().requests().stream().filter(r -> r.apiName.equals("home/popwindow")).count() == 2);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roomNotLeftIsOfferedBackAndCanBeRefused() throws Exception {
        String bduss = login("phone:13800000001", "小明");
        room(bduss, "我的房间", "1");
        startHome(bduss);
        // the operation pop-up may come first; the offer waits behind it
        await(() -> ShadowDialog.getLatestDialog() instanceof RecoveryDialog
                || ShadowDialog.getLatestDialog() instanceof CommonOperationDialog);
        if (ShadowDialog.getLatestDialog() instanceof CommonOperationDialog) {
            closeOperationPopUp();
        }
        await(() -> ShadowDialog.getLatestDialog() instanceof RecoveryDialog);
        Dialog recovery = ShadowDialog.getLatestDialog();
        // The offer names the room that was not left; cancel refuses it on the server and closes
        // the dialog.
        assertTrue(text(recovery.getWindow().getDecorView(), R.id.tv_content).contains("我的房间"));
        recovery.findViewById(R.id.btn_cancel).performClick();
        await(() -> api.server().lastRequest("audioroom/refuserecovery") != null);
        assertFalse(recovery.isShowing());
    }

    @Test
    public void teenModeSwitchShowsOnTheCardAndScrollsToTheTop() throws Exception {
        startHome(login("phone:13800000001", "小明"));
        assertEquals(View.GONE, itemOf(2).findViewById(R.id.teenager_home_top_icon).getVisibility());
        // Scrolls down to row 13 first, so the jump back to the top can be observed.
        itemOf(13);

        // Turning the mode on scrolls the list to position 0 and shows the icon on the user card;
        // turning it off hides the icon again.
        TeenagerModeManager.setTeenagerMode(true);
        idle();
        assertEquals(0, ((androidx.recyclerview.widget.LinearLayoutManager) feed().getRecyclerView().getLayoutManager())
                .findFirstVisibleItemPosition());
        assertEquals(View.VISIBLE, itemOf(2).findViewById(R.id.teenager_home_top_icon).getVisibility());

        TeenagerModeManager.setTeenagerMode(false);
        idle();
        assertEquals(View.GONE, itemOf(2).findViewById(R.id.teenager_home_top_icon).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in on the sign-in stand-in; returns the BDUSS. */
    private String login(String key, String name) {
        // Records the account, so tests can read me.uid and me.bduss later.
        me = signIn(key, name);
        return me.bduss;
    }

    /** Logs in on the sign-in stand-in, set up by the app first. */
    static SapiAccount signIn(String key, String name) {
        // Both set-up calls run before the login, as the app's start would.
        SapiProxy.INSTANCE.ensureInitialized();
        AccountStore.get().ensureInitialized();
        return AccountStore.get().login(key, name);
    }

    private void startHome(String bduss) throws Exception {
        // The cookie is set before the activity is built, so its first requests already go out as
        // this user.
        CookiesManager.setBduss(bduss);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Row 13 arriving marks that the hall's answer has been rendered.
        await(() -> types().contains(13));
    }

    /** The login screen of a logged-in user: it reports the login; returns the screen it opens next. */
    private static Intent loginReported(String bduss) throws Exception {
        // A logged-in user on the login screen reports the login; AppLaunch returns the intent
        // started next.
        CookiesManager.setBduss(bduss);
        Robolectric.buildActivity(LoginActivity.class).setup();
        return AppLaunch.awaitStarted();
    }

    private Intent nextActivity() {
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** Lets the hot-room polling interval pass. */
    private static void poll() {
        // Idling 31 seconds of main-looper time runs every timer due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    /** The home's operation pop-up comes first; the person closes it. */
    private void closeOperationPopUp() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonOperationDialog);
        // Idled afterwards so the close and its request have run before the test goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_operation_close).performClick();
        idle();
    }

    /** The user closed the home's operation pop-up on an earlier start, so it does not show. */
    private static String operationPopUpClosedBefore(String bduss) throws Exception {
        // Sends the same close the pop-up's button sends (id 1, operation 2) directly to the
        // server.
        call(bduss, "home/popwindowop", "id", "1", "operation", "2");
        return bduss;
    }

    /** The first row of the rule dialog on screen. */
    private static String firstRule() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RuleCommonDialog);
        RecyclerView rules = dialog.findViewById(R.id.rule_dialog_recycler);
        // Laid out so the first rule row exists as a child.
        layout(rules);
        return text(rules.getChildAt(0), R.id.tv_item_rule_dialog);
    }

    private FeedContainer feed() {
        return home.get().findViewById(R.id.index_container);
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        if (home != null) {
            // Models are cast to FeedModel to read their integer type, in feed order.
            for (Object model : feed().mDataList) {
                types.add(((FeedModel) model).getType());
            }
        }
        return types;
    }

    private int firstVisible() {
        return ((androidx.recyclerview.widget.LinearLayoutManager) feed().getRecyclerView().getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    private long count(int type) {
        // How many rows of the type are in the feed, for example 8 hot-room tiles after two pages.
        return types().stream().filter(t -> t == type).count();
    }

    /** The laid-out row of the first model of this type. */
    private View itemOf(int type) {
        RecyclerView list = feed().getRecyclerView();
        // indexOf finds the first row of the type; if there is none the holder is null and the
        // assertion names the type.
        list.scrollToPosition(types().indexOf(type));
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(types().indexOf(type));
        assertNotNull("no row of type " + type, holder);
        return holder.itemView;
    }

    static void layout(View view) {
        // Pending main-thread work runs first, then a fixed 1080×7200 px box lets the list bind
        // many rows at once.
        idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(7200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 7200);
    }

    static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        // No child with this text fails the test with that text.
        throw new AssertionError("no " + text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A room made and entered by another user (HTTP with that user's BDUSS cookie). */
    static String room(String bduss, String name, String gameId) throws Exception {
        // Creates a room for the game with room_mode 2, then joins it with the same cookie, so the
        // owner is in the room.
        JSONObject created = call(bduss, "audioroom/createroom", "name", name, "room_mode", "2", "game_id", gameId);
        String roomId = created.getJSONObject("data").getString("room_id");
        call(bduss, "audioroom/joinroom", "room_id", roomId);
        return roomId;
    }

    static JSONObject call(String bduss, String name, String... params) throws Exception {
        // Every call posts to the server's base URL plus /mvideo/ and the API name.
        URL url = new URL(stubserver.ApiServer.get().getBaseUrl() + "/mvideo/" + name);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", "BDUSS=" + bduss);
        StringBuilder body = new StringBuilder();
        // Parameters come as name/value pairs, so the count must be even:
        // ("id","1","operation","2") gives "id=1&operation=2". Values are URL-encoded; names are
        // not.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "utf-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("utf-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "utf-8")) {
            // The \A delimiter makes the Scanner return the whole response as one token.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
