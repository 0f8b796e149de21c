package com.baidu.yiju.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;

import com.baidu.yiju.app.scheme.dispatch.ISchemeCallback;
import com.baidu.yiju.app.scheme.matcher.ExternalSchemeMatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The routing API the screens and the web pages' JS bridge call: SchemeBuilder(...).go(context).
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeBuilderTest {
    private Activity page;
    private String jsResult;
    private final ISchemeCallback<String> callback = (builder, result) -> jsResult = result;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A web page's scheme answers through its JS callback: javascript:cb('{status,message,data}'). */
    @Test
    public void webViewSchemeAnswersItsCallback() {
        assertTrue(new SchemeBuilder("bdyiju://utils/getStatusBarHeight?callback=cb").fromWebView(true)
                .callback(callback).go(page));
        assertTrue(jsResult, jsResult.startsWith("javascript:cb('{\"status\":0,\"message\":\"成功\""));
        assertTrue(jsResult, jsResult.contains("statusbar_height"));

        // game/{name}: the path names the game (it loads or starts); an unknown one answers the
        // page's callback
        assertTrue(new SchemeBuilder("bdyiju://game/killer?params=%7B%7D").go(page));
        jsResult = null;
        assertFalse(new SchemeBuilder("bdyiju://game/nosuchgame?callback=cb").callback(callback).go(page));
        assertTrue(jsResult, jsResult.contains("\"status\":-1,\"message\":\"没有找到游戏\""));
    }

    /**
     * Another app's scheme opens that app when its scheme is on the white list (the built-in one or
     * the one the config sends) and an app takes it; otherwise the link's __fallback runs.
     */
    @Test
    public void externalSchemeOpensAppOrFallsBack() throws Exception {
        String fallback = "&__fallback=" + Uri.encode("bdyiju://utils/copy?content=fb");
        assertTrue(new SchemeBuilder("weixin://dl/chat?x=1" + fallback).go(page));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("fb", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        ExternalSchemeMatcher.applyWhiteList("[\"weixin\"]");
        installApp(page, "com.tencent.mm", "weixin");
        assertTrue(new SchemeBuilder("weixin://dl/chat?x=1" + fallback).go(page));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("weixin", opened.getData().getScheme());
    }

    /** Installs another app that opens the links of the scheme. */
    public static void installApp(Context context, String packageName, String scheme) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
