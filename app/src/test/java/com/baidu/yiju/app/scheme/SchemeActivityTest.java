package com.baidu.yiju.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.baidu.minivideo.privacy.PrivacyConfirmation;
import com.baidu.minivideo.privacy.PreferenceUtils;
import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.game.activity.PaintingDetailActivity;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;

/**
 * A bdyiju:// link from outside (a browser, a push click) reaches SchemeActivity, which routes it:
 * an activity schemer opens its screen with the link's parameters, a matcher runs its job, and a
 * link that nothing handles opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    @Before
    public void setUp() {
        // the privacy prompt was accepted and the user is signed in, as on any later start
        PreferenceUtils.Companion.setInt(PrivacyConfirmation.KEY_PRIVACY_SHOW_CONF, 1);
        AccountStore.get().reset();
        AccountStore.get().login("phone:13800000001", "小明");
        PendingScheme.getInstance().clear();
    }

    private ActivityController<SchemeActivity> open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(SchemeActivity.class, intent).setup();
    }

    @Test
    public void linkOpensItsScreenAndQueuesTheBackScheme() {
        ActivityController<SchemeActivity> scheme = open("bdyiju://user/paintingDetail?painting_id=7&ext=x"
                + "&back=" + Uri.encode("{\"scheme\":\"bdyiju://game/drawIndex\"}"));
        Intent next = shadowOf(scheme.get()).getNextStartedActivity();
        assertEquals(PaintingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("painting_id"));
        assertEquals("x", next.getStringExtra("ext"));
        // the back scheme waits for the next screen's resume; the page closes when it resumes again
        assertFalse(PendingScheme.getInstance().isEmpty());
        assertFalse(scheme.get().isFinishing());
        scheme.pause().resume();
        assertTrue(scheme.get().isFinishing());
    }

    @Test
    public void matcherRunsAndUnknownLinkGoesHome() {
        ActivityController<SchemeActivity> scheme = open("bdyiju://utils/copy?content=abc");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(scheme.get()).getNextStartedActivity());

        scheme = open("bdyiju://nothing/here");
        assertEquals(HomeActivity.class.getName(),
                shadowOf(scheme.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A second link handed to the live page is the one routed (the page takes the new intent). */
    @Test
    public void newIntentRoutesTheNewLink() {
        ActivityController<SchemeActivity> scheme = open("bdyiju://utils/copy?content=first");
        scheme.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bdyiju://user/scanFriendQRCode")));
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(scheme.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The game-mode dialog that a web page's link opens shows its title and a highlighted rule icon. */
    @Test
    public void gameModeLinkShowsItsDialog() throws Exception {
        PrivacyManager.INSTANCE.privacyConfirmed();
        ApiServerRule.await(Fresco::hasBeenInitialized);
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("bdyiju://chooseGameType/dialog?params="
                + Uri.encode("{\"title\":\"选择模式\",\"rule_highlight\":\"1\"}")))
                .setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class));
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("选择模式", ((TextView) dialog.findViewById(R.id.game_mode_title)).getText().toString());
        assertTrue(dialog.findViewById(R.id.game_mode_rule).getWidth() > 0);
    }

    /** A register award link whose text has no highlighted word still shows the award. */
    @Test
    public void registerAwardWithoutHighlightShowsTheAward() {
        open("bdyiju://registeredSucc/dialog?params=" + Uri.encode("{\"title_msg\":\"注册成功\","
                + "\"coin_withdraw\":\"10\",\"content\":\"新人见面礼已送到\",\"button_msg\":\"知道了\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("+10", ((TextView) dialog.findViewById(R.id.tv_register_succ_count)).getText().toString());
    }
}
