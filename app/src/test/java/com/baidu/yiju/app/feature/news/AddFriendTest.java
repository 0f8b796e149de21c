/*
 * Robolectric tests of adding friends and of the my-card page. The search test signs in, adds a
 * user to the stub server, types the name and presses Enter. It then sends the request and waits
 * until the chat stub holds a notice for the found account. The card tests reach MyCardActivity
 * through openMyCard, which drives the app from its start and waits for the share URL. They then
 * save the card to external storage or copy its link, and each closes its AppHost at the end.
 */
package com.baidu.yiju.app.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.news.ui.AddActivity;
import com.baidu.yiju.app.feature.news.ui.MyCardActivity;
import com.baidu.yiju.app.feature.news.ui.SearchFriendsActivity;
import com.baidu.yiju.app.widget.view.AddFriendView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.ApiServerRule;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;

/**
 * Adding friends: the search finds a user by name and sends the request; "my card", from the app's
 * start, shows the card from the server, saves it to the album on the external storage and shares
 * its link.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void searchSendsARequest() throws Exception {
        NewsApp.signIn("小明");
        // The id passed here is what the search result shows, as ID:2004.
        long found = api.server().module(NewsApis.class).addUser(2004L, "大壮");
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();

        add.findViewById(R.id.layout_search).performClick();
        SearchFriendsActivity search = NewsApp.next(add, SearchFriendsActivity.class);
        EditText word = search.findViewById(R.id.search_edit_text);
        word.setText("大壮");
        // Enter is sent as a down event followed by an up event, as a key press from a keyboard
        // would arrive.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The test waits for the result row to appear, then for its 加好友 button, before clicking.
        NewsApp.await(search, "ID:2004");
        NewsApp.await(search, "加好友").performClick();
        ChatServer chat = ChatServer.get();
        // The request is looked up as a message from the notice account in the found user's single
        // chat. Each check first gives pending work 100 ms to run.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return chat.find(chat.account(found).uk, ChatServer.CATEGORY_SINGLE, ChatServer.NOTICE_UK) != null;
        });
    }

    @Test
    public void addTextColourLeavesTheSendColour() {
        // The view is built from an attribute set that gives AddTextColor as red.
        AddFriendView view = new AddFriendView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.AddTextColor, "#FF0000").build());
        Button button = view.findViewById(R.id.btn__add_friend);
        // With the second argument false the button is in its add state and takes the attribute's
        // red. With true it is in the sent state and stays white whatever the attribute says.
        view.setAddFriendBtn(0, false, "大壮", "2004", "", null);
        assertEquals(Color.RED, button.getCurrentTextColor());
        view.setAddFriendBtn(0, true, "大壮", "2004", "", null);
        assertEquals(Color.WHITE, button.getCurrentTextColor());
    }

    @Test
    public void myCardIsSavedToTheAlbumOnTheExternalStorage() throws Exception {
        AppHost host = new AppHost(false);
        MyCardActivity card = openMyCard(host);
        // Write permission is granted after the page is open and before the save click, the point
        // at which saving needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        card.findViewById(R.id.text_card_save).performClick();
        // A one-element array lets the lambda hand the found intent out to the rest of the test.
        Intent[] scan = new Intent[1];
        ApiServerRule.await(() -> {
            AppHost.idle(100);
            // the app's IO thread sends the scan: a copy of the list, taken under its lock
            Intent[] sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0]);
            for (Intent intent : sent) {
                if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(intent.getAction())) {
                    scan[0] = intent;
                }
            }
            return scan[0] != null;
        });
        // The scan intent's data URI carries the saved file's path, which must sit in DCIM/Camera
        // under external storage.
        File saved = new File(scan[0].getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), saved.getParentFile());
        // Reading three bytes from offset 1 checks the PNG signature, whose lead byte is followed
        // by the ASCII letters PNG.
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3, StandardCharsets.US_ASCII));
        // The host is closed so the activities it started do not outlive the test.
        host.closeAll();
    }

    @Test
    public void myCardIsSharedByCopyingItsLink() throws Exception {
        AppHost host = new AppHost(false);
        MyCardActivity card = openMyCard(host);

        card.findViewById(R.id.text_card_share).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The share panel is the latest dialog, and its copy action puts the link on the
        // clipboard.
        panel.findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the URL the page loaded.
        assertEquals(card.getMShareUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.closeAll();
    }

    /** From the app's start: the news tab's add menu, "add friends", then "my card" with its card. */
    private static MyCardActivity openMyCard(AppHost host) throws Exception {
        // The sign-in stub's account store is reset before the app starts, so earlier logins do
        // not carry over into this one.
        AccountStore.get().reset();
        HomeActivity home = (HomeActivity) host.firstStart("13800000031");
        home.findViewById(R.id.tab_news).performClick();
        home.findViewById(R.id.img_add_friends).performClick();
        // The add menu opens as a PopupWindow, reached through Robolectric's record of the latest
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_add_friend).performClick();
        host.settle();
        host.top().findViewById(R.id.view_my_card).performClick();
        host.settle();
        MyCardActivity card = (MyCardActivity) host.top();
        // The share URL arrives with the card from the server. Both card tests act on the card
        // only after it is set.
        ApiServerRule.await(() -> card.getMShareUrl() != null);
        return card;
    }
}
