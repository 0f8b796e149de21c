/*
 * Tests ShareJSDispatcher.callShare, which takes a page's share data as a JSON string, a channel
 * name and a callback name. Valid data leads, once the main looper has run, to LocalShareActivity
 * sending that channel's own title and text. Data that is not JSON goes back to the page as a
 * script string handed to the loader.
 */
package common.share.social.share.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.share.social.share.handler.LocalShareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A web page's share call goes to the channel it names, with the title and text the page gave for
 * that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJSDispatcherTest {

    @Test
    public void pageShareUsesItsChannelText() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareJSDispatcher(page, url -> { }).callShare("{\"title\":\"网页标题\",\"content\":\"网页内容\","
                + "\"linkUrl\":\"https://example.com/p\",\"mediaType\":\"qqfriend\",\"qftitle\":\"QQ标题\","
                + "\"qfcontent\":\"QQ内容\"}", "qqfriend", "cb");
        // The share activity starts only when the main looper runs, so nothing is checked before
        // idling.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(page).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(LocalShareActivity.class, started).setup().get();
        Intent send = shadowOf(share).getNextStartedActivityForResult().intent;
        // For the qqfriend channel, the qftitle and qfcontent fields take the place of title and
        // content; the link is shared as given.
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertEquals("QQ标题\nQQ内容\nhttps://example.com/p", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pageIsToldWhenItsShareDataIsNotJson() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> loaded = new ArrayList<>();
        new ShareJSDispatcher(page, loaded::add).callShare("{\"title\":\"网页标题\"", "qqfriend", "cb");

        // the failure reaches the page's callback as one script string argument
        String call = loaded.get(0);
        // The pattern allows any character inside the quotes except a bare quote or backslash, so
        // a quote in the message must arrive escaped as \". No idling is needed, because the call
        // comes back synchronously.
        assertTrue(call, call.matches("javascript:cb\\(\"([^\"\\\\]|\\\\.)*\"\\);"));
    }
}
