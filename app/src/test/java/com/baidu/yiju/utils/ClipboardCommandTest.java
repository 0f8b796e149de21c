/*
 * Checks that an app link copied to the clipboard between '#' marks is acted on when the app comes
 * back to the foreground. The test signs in, backgrounds the app, places the text on the
 * clipboard, and foregrounds it. It then expects the home screen on its news tab and an emptied
 * clipboard.
 */
package com.baidu.yiju.utils;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.home.TabTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServerRule;

/**
 * A link of the app copied elsewhere (between '#' marks) opens its page when the app comes back to
 * the foreground, once: the clipboard is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardCommandTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    @Test
    public void aCopiedLinkOpensItsPageWhenTheAppComesBack() throws Exception {
        // firstStart runs the app's first launch with this phone number, and its result is used as
        // the home screen.
        HomeActivity home = (HomeActivity) host.firstStart("13800000007");
        host.background();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "来一局交个朋友 #bdyiju://friends/meetPage#"));

        host.foreground();
        // Gives the foreground handling 700 to read the clipboard before the screens settle.
        AppHost.idle(700);
        host.settle();
        assertEquals(TabTracker.TAB_NEWS, home.getTabTracker().getCurrentTab());
        // The clip is replaced by empty text, so the same link is not opened again on the next
        // return.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
