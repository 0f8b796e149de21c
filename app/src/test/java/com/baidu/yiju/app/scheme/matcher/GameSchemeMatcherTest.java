/*
 * Signs in once only to learn the uid for a phone, resets the account store, and has the stub
 * login API mark that uid banned. It then lets the app's first start sign in with the same phone,
 * so its login report sets the ban flag. Opening the killer game link from the top screen must
 * then show the server's ban text as a toast.
 */
package com.baidu.yiju.app.scheme.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.preference.GamePreference;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServerRule;
import stubserver.LoginApis;

/**
 * A banned account (its login report says so) that opens a game from home gets the server's ban
 * text (user/baninfo) instead of the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSchemeMatcherTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    @Test
    public void aBannedAccountGetsTheBanTextInsteadOfTheGame() throws Exception {
        // the uid the sign-in stand-in gives this phone
        String uid = AccountStore.get().login("phone:13800000006", "138****0006").uid;
        // The earlier sign-in served only to learn the uid. The store is reset so that firstStart
        // does the real sign-in.
        AccountStore.get().reset();
        // The ban end is in seconds: now/1000 + 3600, one hour ahead, so it is still in force
        // during the test.
        server.server().module(LoginApis.class).ban(uid, System.currentTimeMillis() / 1000 + 3600, "你已被封禁至明天");
        host.firstStart("13800000006");
        assertTrue(GamePreference.isBanned());

        // The microphone is granted, so a missing permission is not what keeps the game from
        // starting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(new SchemeBuilder("bdyiju://game/killer").go(host.top()));
        host.settle();
        // The toast uses a custom view, so its text is read from tv_toast.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("你已被封禁至明天", text.getText().toString());
    }
}
