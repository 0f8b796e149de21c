package com.baidu.yiju.app.feature.news;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.android.imsdk.account.AccountManager;
import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.rm.pass.LoginProxy;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.im.IMSDKStateMachine;
import com.facebook.drawee.backends.pipeline.Fresco;

import common.cookie.CookiesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServerRule;
import stubserver.chat.ChatServer;

/**
 * The app as a person meets it in the news tests: started (privacy accepted, so the start tasks
 * run), a user signed in through the sign-in stand-in with the app's login notice, and the IM
 * online as that user.
 */
public final class NewsApp {

    /** Starts the app and signs in a new user; returns the user's uid (bduid). */
    public static long signIn(String name) throws Exception {
        PrivacyManager.INSTANCE.privacyConfirmed();
        ApiServerRule.await(Fresco::hasBeenInitialized);
        ChatServer.reset();
        AccountStore.get().reset();
        SapiProxy.INSTANCE.ensureInitialized();
        AccountStore.get().ensureInitialized();
        // a new account each time: the IM is online once it is logged in as this one
        SapiAccount account = AccountStore.get().login("phone:" + name + System.nanoTime(), name);
        CookiesManager.setBduss(account.bduss);
        LoginProxy.INSTANCE.getListenerNotifier().notifyLogin();
        ApiServerRule.await(() -> IMSDKStateMachine.INSTANCE.isChatReady()
                && account.uid.equals(AccountManager.getUid(RuntimeEnvironment.getApplication())));
        return Long.parseLong(account.uid);
    }

    /** Lets the app run for a while: posted work, delayed polls and server answers. */
    public static void idle(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the app until a shown view with this text appears, and returns it. */
    public static View await(Activity activity, String text) throws Exception {
        return await(activity.getWindow().getDecorView(), text);
    }

    /** Runs the app until a shown view with this text appears under the given one. */
    public static View await(View root, String text) throws Exception {
        View[] found = new View[1];
        ApiServerRule.await(() -> {
            idle(100);
            found[0] = find(root, text);
            return found[0] != null;
        });
        return found[0];
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (the child of the RecyclerView) that holds a view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown views with this id, in layout order. */
    public static List<View> all(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view.getId() == id) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    found.addAll(all(((ViewGroup) view).getChildAt(i), id));
                }
            }
        }
        return found;
    }

    /** The activity the given one started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private NewsApp() {
    }
}
