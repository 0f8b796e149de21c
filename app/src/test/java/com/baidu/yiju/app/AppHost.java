package com.baidu.yiju.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Picture;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.baidu.yiju.R;
import com.baidu.yiju.app.login.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric, for the start runner and the start test:
 * an activity stack (started activities open on top, finished ones close, the one that comes back
 * to the top resumes, a singleTask activity gets the new intent), and the person's steps of a first
 * start (accept the privacy prompt, sign in with the sign-in stand-in, skip the profile editor).
 * As a device it has free storage and its external storage mounted, lets the main looper's clock
 * pass while the app runs, and records the intents for other apps (a share target, the permission
 * screen) without opening them.
 * As a test rule it closes the app's activities after each test.
 */
public class AppHost extends ExternalResource {
    private final android.app.Application mApp = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> mStopped = new ArrayList<>();
    private final List<Intent> mOtherApps = new ArrayList<>();
    private final boolean mVerbose;

    public AppHost(boolean verbose) {
        mVerbose = verbose;
        // 2 GiB free on the data partition, which downloads check
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // the external storage is mounted, with its public folders (DCIM, ...) in it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Starts the launcher activity of the manifest and runs until the app rests. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApp.getPackageName());
        ResolveInfo launcher = mApp.getPackageManager().resolveActivity(main, 0);
        main.setClassName(mApp, launcher.activityInfo.name);
        open(main);
        settle();
        return top();
    }

    /** Accepts the first-run privacy prompt if it shows; false when there is none. */
    public boolean acceptPrivacy() throws Exception {
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt == null || !prompt.isShowing()) {
            return false;
        }
        log("privacy prompt: " + texts(prompt.getWindow().getDecorView()));
        prompt.findViewById(R.id.privacy_dialog_agree).performClick();
        settle();
        return true;
    }

    /** On the login screen: agrees to the terms and signs in by phone number on the sign-in page. */
    public void signIn(String phone) throws Exception {
        log("login screen: " + texts(top().getWindow().getDecorView()));
        top().findViewById(R.id.login_agreement_checkbox).performClick();
        top().findViewById(R.id.login_phone_button).performClick();
        settle();
        log("sign-in page: " + texts(top().getWindow().getDecorView()));
        ((EditText) top().findViewById(android.R.id.edit)).setText(phone);
        top().findViewById(android.R.id.button1).performClick();
        settle();
    }

    /** The steps of a first start from the launcher to the screen the app rests on. */
    public Activity firstStart(String phone) throws Exception {
        launch();
        acceptPrivacy();
        return toHome(phone);
    }

    /** From the login screen, if the app shows it, on to the screen after the login. */
    public Activity toHome(String phone) throws Exception {
        if (top() instanceof LoginActivity) {
            signIn(phone);
        }
        View skip = top().findViewById(R.id.btn_edit_jump);
        if (skip != null && skip.isShown()) {
            // A first login opens the profile editor: skip it as a person may.
            log("profile page: " + texts(top().getWindow().getDecorView()));
            skip.performClick();
            settle();
        }
        return top();
    }

    /**
     * Runs the work the app queued with the job scheduler, as the system does. Robolectric's
     * scheduler keeps each job but not its work item, so the job's service handles one plain work
     * item for it.
     */
    public void runJobs() throws Exception {
        JobScheduler scheduler = mApp.getSystemService(JobScheduler.class);
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            log("runs job: " + job.getService().getClassName());
            Class<? extends Service> cls = Class.forName(job.getService().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(cls).create().get();
            handle.invoke(service, new Intent().setComponent(job.getService()));
            service.onDestroy();
        }
        settle();
    }

    /** The app goes to the background: the top activity is paused and stopped. */
    public void background() throws Exception {
        stop(mStack.get(mStack.size() - 1));
        idle(200);
    }

    /** The app comes back to the foreground: the top activity is restarted and resumed. */
    public void foreground() throws Exception {
        resume(mStack.get(mStack.size() - 1));
        settle();
    }

    private void stop(ActivityController<? extends Activity> controller) {
        if (!mStopped.contains(controller)) {
            controller.pause().stop();
            mStopped.add(controller);
        }
    }

    private void resume(ActivityController<? extends Activity> controller) {
        if (mStopped.remove(controller)) {
            controller.restart().resume();
        }
    }

    @Override
    protected void after() {
        closeAll();
    }

    /** Closes every activity, as when the process ends; tests leave the app so. */
    public void closeAll() {
        while (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).get().finish();
            close(mStack.size() - 1, false);
        }
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    public List<Activity> stack() {
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : mStack) {
            activities.add(controller.get());
        }
        return activities;
    }

    /** The intents the app started for other apps, oldest first. */
    public List<Intent> otherApps() {
        return mOtherApps;
    }

    public void open(Intent intent) throws Exception {
        if (intent.getComponent() == null || !mApp.getPackageName().equals(intent.getComponent().getPackageName())) {
            log("for another app: " + intent.toUri(0));
            mOtherApps.add(intent);
            return;
        }
        String name = intent.getComponent().getClassName();
        log("opens: " + name);
        ActivityInfo info = mApp.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < mStack.size(); i++) {
            if (mStack.get(i).get().getClass().getName().equals(name)) {
                while (mStack.size() > i + 1) {
                    mStack.get(mStack.size() - 1).get().finish();
                    close(mStack.size() - 1, false);
                }
                ActivityController<? extends Activity> existing = mStack.get(i);
                if (existing.get().isFinishing()) {
                    break;
                }
                existing.newIntent(intent);
                resume(existing);
                return;
            }
        }
        if (!mStack.isEmpty() && !top().isFinishing()) {
            stop(mStack.get(mStack.size() - 1));
        }
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        mStack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * Runs the app until it rests: the activities it starts are opened on top, the ones that
     * finish are closed, and the one that comes back to the top is resumed.
     */
    public void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            idle(1000);
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
                open(next);
                changed = true;
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).get().isFinishing()) {
                    close(i, true);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void close(int index, boolean resumeNext) {
        boolean wasTop = index == mStack.size() - 1;
        ActivityController<? extends Activity> gone = mStack.remove(index);
        stop(gone);
        mStopped.remove(gone);
        gone.destroy();
        log("closes: " + gone.get().getClass().getName());
        if (wasTop && resumeNext && !mStack.isEmpty()) {
            resume(mStack.get(mStack.size() - 1));
        }
    }

    /**
     * Runs the main thread's due tasks while the app's other threads work, for about the given
     * time, and lets the main looper's clock pass with the time waited, as on a device, so that
     * delayed work comes due. A task that keeps posting itself (a scroll animation) gets a frame of
     * the app's clock for every hundred runs. The shown windows that changed are drawn after the
     * tasks, as a device's display draws its frames.
     */
    public static void idle(long millis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long passed = System.currentTimeMillis();
        long end = passed + millis;
        while (true) {
            for (int run = 1; !looper.isIdle(); run++) {
                looper.runOneTask();
                if (run % 100 == 0) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                }
            }
            drawFrame();
            if (passed >= end) {
                return;
            }
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - passed));
            passed = now;
        }
    }

    /**
     * Draws each shown window that changed since it was last drawn (native graphics only, the
     * legacy canvas has no pixels). What goes on from frame to frame, such as a drawee's fade-in
     * of its image from the first frame that draws it, goes on only where windows are drawn.
     */
    private static void drawFrame() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && root.isDirty() && root.getWidth() > 0) {
                Picture frame = new Picture();
                root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
                frame.endRecording();
            }
        }
    }

    /** The texts a person sees in the view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void log(String line) {
        if (mVerbose) {
            System.out.println(line);
        }
    }
}
