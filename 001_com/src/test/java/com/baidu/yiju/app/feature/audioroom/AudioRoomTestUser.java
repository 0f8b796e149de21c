package com.baidu.yiju.app.feature.audioroom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.app.feature.audioroom.manager.ChatroomSdkManager;
import com.baidu.yiju.app.fresco.FrescoInit;
import com.baidu.yiju.voice.AuthManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.syroren.im.Error;
import com.syroren.im.HMR;

import common.cookie.CookiesManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

/**
 * The app as the audio room tests find it: started (the privacy prompt accepted, so the start
 * tasks ran) and with a user signed in to the sign-in stand-in.
 */
public final class AudioRoomTestUser {
    private AudioRoomTestUser() {
    }

    /** Set once the app's start tasks ran in this test process (any test class may run them). */
    public static final String STARTED = "yiju.test.appStarted";

    /**
     * Accepts the privacy prompt, so that the start tasks run, and clears the sign-in service's
     * accounts. Robolectric keeps the statics of the process between tests, and the start tasks
     * set up process-wide singletons (the IM thread, plugins) that start only once: after an
     * earlier test started them, they are left out. The voice and chat-room logins of an earlier
     * test's user are dropped, as a new process has none.
     */
    public static void startApp() {
        if (!Boolean.getBoolean(STARTED)) {
            if (Fresco.hasBeenInitialized()) {
                // a UI test's application set up Fresco in this process already: the start's Fresco
                // task must not set it up again (a process does it once)
                markFrescoStarted();
            }
            PrivacyManager.INSTANCE.privacyConfirmed();
            shadowOf(Looper.getMainLooper()).idle();
            System.setProperty(STARTED, "true");
        }
        AuthManager.invalidate();
        ChatroomSdkManager.INSTANCE.setMOpenWithTokenSuccess(false);
        AccountStore.get().reset();
        AccountStore.get().ensureInitialized();
    }

    private static void markFrescoStarted() {
        try {
            Field field = FrescoInit.class.getDeclaredField("isInitialize");
            field.setAccessible(true);
            field.set(FrescoInit.getInstance(), true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the chat-room session the room opened and lets go of this test's app in the sign-in
     * stand-in (its static callback would reach the next test's application).
     */
    public static void stopApp() {
        HMR.close(new HMR.Completion() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(Error err) {
            }
        });
        ChatroomSdkManager.INSTANCE.setMOpenWithTokenSuccess(false);
        AccountStore.get().reset();
        AccountStore.get().setGlobalCallback(null);
    }

    /** The next screen the app started of this class, skipping other screens started before it. */
    public static Intent nextStarted(Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Signs in (a new session replaces the one before) with the cookie the app then sends. */
    public static SapiAccount login(String phone, String name) {
        SapiAccount account = AccountStore.get().login(phone, name);
        // the app's login listeners run first, then the cookie of the new login is in place
        shadowOf(Looper.getMainLooper()).idle();
        CookiesManager.setBduss(account.bduss);
        return account;
    }
}
