/*
 * Drives the launch's privacy prompt through AppHost. The test clicks the second link in the
 * prompt's message and lets settle open the web screen it starts. It then goes back, checks the
 * prompt still shows, and accepts it on to the login screen. A recursive search finds the WebView
 * so its shadow can report the loaded URL.
 */
package com.baidu.yiju.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;

/**
 * The first start's privacy prompt: its agreement links open their pages in the app's web screen,
 * and the prompt still waits for the answer when the page is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCheckActivityTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    @Test
    public void theLinksOfThePromptOpenTheirPages() throws Exception {
        assertTrue(host.launch() instanceof SplashActivity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView message = prompt.findViewById(R.id.privacy_dialog_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links are expected in the message; the one at index 1 is the one whose page
        // is checked below.
        assertEquals(2, links.length);
        // Calling onClick directly stands in for a tap on the span; the activity it starts stays
        // queued until settle opens it on the host's stack.
        links[1].onClick(message);
        host.settle();

        WebViewActivity page = (WebViewActivity) host.top();
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("《一局隐私政策》"));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("https://app.example/m/growth/privacyagreement", shadowOf(web).getLastLoadedUrl());

        // Going back finishes the web screen; settle then closes it and resumes the splash screen
        // under it, where the dialog stayed open.
        page.onBackPressed();
        host.settle();
        assertTrue(host.top() instanceof SplashActivity);
        assertTrue(prompt.isShowing());
        assertTrue(host.acceptPrivacy());
        assertTrue(host.top() instanceof LoginActivity);
    }

    /**
     * Searches depth first, children in index order: returns the view itself when it matches, else
     * the first match among its descendants, or null when none does.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
