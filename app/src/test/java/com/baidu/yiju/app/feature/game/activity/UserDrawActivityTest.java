/*
 * Robolectric tests that open UserDrawActivity through its paintings-list scheme against the local
 * API server, after seeding paintings through the GameApis module. setUp signs a user in and
 * resolves that module before each test. open() starts the screen from the exact intent the scheme
 * fires. texts() flattens every visible text under the decor view, so await can poll until the
 * server's answer is on screen before any assertion reads it.
 */
package com.baidu.yiju.app.feature.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.app.fresco.FrescoInit;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import common.cookie.CookiesManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServerRule;
import stubserver.GameApis;

/**
 * A user's paintings (bdyiju://user/paintingList): the header with the count, the two-column list
 * of paintings, and the empty cell that sends one's own page to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDrawActivityTest {
    /**
     * The rule owns the local API server for the test; setUp takes the GameApis module from it.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * uid of the signed-in account; the tests use me + 1 as some other user.
     */
    private long me;
    private GameApis games;

    @Before
    public void setUp() {
        // The phone key picks the account, and its uid is what the screen's own paintings are
        // saved under.
        me = signIn("phone:13800000002");
        games = api.server().module(GameApis.class);
    }

    /** Fresco as the app's launch tasks set it up, and a signed-in user (its uid). */
    static long signIn(String phone) {
        // Fresco setup is process-wide, so it runs only when no earlier test in the process has
        // done it.
        if (!Fresco.hasBeenInitialized()) {
            FrescoInit.getInstance().initialize();
        }
        // Clears any earlier login, so only this account is signed in.
        AccountStore.get().reset();
        SapiAccount account = AccountStore.get().login(phone, "小画家");
        // Without this cookie the app's requests would not go out as the signed-in user.
        CookiesManager.setBduss(account.bduss);
        return Long.parseLong(account.uid);
    }

    /** Opens a scheme from a page and starts the screen it asks for, as the system would. */
    static <T extends Activity> T open(Class<T> screen, String scheme) {
        // A bare activity that only serves as the page the scheme is opened from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // go returns true only when the scheme was handled; otherwise the test stops here.
        assertTrue(new SchemeBuilder(scheme).go(from));
        // Robolectric records started intents instead of launching them, so the screen is built by
        // hand from this intent after checking it targets the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so view visibility and layout behave as on a shown
        // screen.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The texts of the shown TextViews under a view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view prunes its whole subtree, even children whose own flag is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first, a parent's text before its children's, so the list follows tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void showsOwnPaintings() throws Exception {
        // Two paintings belong to this user and one to another, so the header should count 2, not
        // 3.
        games.savePainting(me, "小画家", "http://127.0.0.1/1.jpg", "西瓜");
        games.savePainting(me, "小画家", "http://127.0.0.1/2.jpg", "长颈鹿");
        games.savePainting(me + 1, "别人", "http://127.0.0.1/3.jpg", "灯笼");

        UserDrawActivity page = open(UserDrawActivity.class, "bdyiju://user/paintingList");
        View root = page.getWindow().getDecorView();
        // The list loads asynchronously; waiting for the last saved painting means the whole
        // answer has been rendered.
        await(() -> texts(root).contains("长颈鹿"));
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("我的画作"));
        assertTrue(texts.toString(), texts.contains("共2幅画作"));
        assertTrue(texts.toString(), texts.contains("西瓜"));
        assertFalse(texts.toString(), texts.contains("灯笼"));
    }

    /** No paintings yet: one's own page offers the game (default_cmd), another's does not. */
    @Test
    public void emptyCellOffersTheGameOnlyOnOwnPage() throws Exception {
        // Nothing was saved in this test, so the list comes back empty.
        UserDrawActivity page = open(UserDrawActivity.class, "bdyiju://user/paintingList");
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("还没有画作"));
        assertTrue(texts(root).contains("去画画"));

        // Another user's page is addressed by the uk parameter, which is the uid me + 1 encoded by
        // SocialEncodeUtils with the given prefix.
        UserDrawActivity other = open(UserDrawActivity.class, "bdyiju://user/paintingList?uk="
                + SocialEncodeUtils.getSocialEncryption(String.valueOf(me + 1), "baiduuid_") + "&user_type=ugc");
        View otherRoot = other.getWindow().getDecorView();
        await(() -> texts(otherRoot).contains("还没有画作"));
        // On someone else's empty page the header changes and the button to the game is absent.
        assertTrue(texts(otherRoot).contains("TA的画作"));
        assertFalse(texts(otherRoot).contains("去画画"));
    }
}
