package com.baidu.yiju.app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.sapi2.stub.AccountStore;
import com.baidu.sapi2.stub.PassPageActivity;
import com.baidu.minivideo.privacy.PrivacyConfirmation;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start as a person goes through it in the account tests: the launcher screen with its
 * privacy prompt accepted, and logins on the sign-in stand-in's pass page. Accepting the prompt
 * runs the app's start tasks; they run once per process (as on a device), so a later test of the
 * same class (a new Application, the same statics) leaves them out.
 */
public final class AppLaunch {

    private static boolean started;

    private AppLaunch() {
    }

    /**
     * Starts the launcher screen and accepts the privacy prompt; returns the screen the app opens
     * next (the login screen for a logged-out user, the home screen otherwise), or null.
     */
    public static Intent launch() {
        AccountStore.get().reset();
        if (started) {
            PrivacyConfirmation.INSTANCE.deleteObservers();
        }
        started = true;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.privacy_dialog_agree).performClick();
        }
        idle();
        return nextStarted();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the app starts another screen (at most about 10 s); returns it. */
    public static Intent awaitStarted() throws Exception {
        Intent[] started = new Intent[1];
        stubserver.ApiServerRule.await(() -> started[0] != null || (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** The text of the last toast (the app's toasts use its own toast view). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        android.view.View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast);
        return text instanceof android.widget.TextView ? ((android.widget.TextView) text).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the pass page this intent opens with the input and confirms it. */
    public static void confirmPassPage(Intent started, String input) {
        assertEquals(PassPageActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PassPageActivity> page = Robolectric.buildActivity(PassPageActivity.class, started).setup();
        ((EditText) page.get().findViewById(android.R.id.edit)).setText(input);
        page.get().findViewById(android.R.id.button1).performClick();
        page.pause().stop().destroy();
        idle();
    }

    /** Logs in through the pass SDK's default login page, as the login screen's phone button does. */
    public static void login(Activity from, String input) {
        com.baidu.rm.pass.LoginProxy.INSTANCE.startDefaultLogin(from);
        confirmPassPage(nextStarted(), input);
    }
}
