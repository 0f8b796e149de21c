/*
 * Makes permission requests through PermissionHelper from the application context and drives the
 * PermissionActivity it starts, feeding results straight into onRequestPermissionsResult as the
 * system would. The request helper registers a callback that appends to the shared heard list, so
 * each test can count how many answers arrived and which ones. A test may make several requests in
 * a row on the same list.
 */
package com.baidu.yiju.app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission request through PermissionHelper opens PermissionActivity, which asks the system and
 * hands the answer to the callback once, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};
    /**
     * JUnit makes a new instance for each test, so this list starts empty in each test but keeps
     * growing across requests within one test.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Starts the request, then builds the activity from the intent that request started. setup()
     * takes it through create, start and resume, which is when it asks the system. Callers must
     * pass at least one permission, because the check below reads perms[0].
     */
    private ActivityController<PermissionActivity> request(String... perms) {
        Application app = RuntimeEnvironment.getApplication();
        PermissionHelper.with(app).permission(perms).callback(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                heard.add("granted");
            }

            @Override
            public void onPermissionsDenied() {
                heard.add("denied");
            }
        }).request();
        ActivityController<PermissionActivity> screen =
                Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(perms[0], shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        return screen;
    }

    @Test
    public void answerReachesTheCallbackOnce() {
        ActivityController<PermissionActivity> screen = request(MIC);
        int requestCode = shadowOf(screen.get()).getLastRequestedPermission().requestCode;
        // One denied entry is enough for the denied callback, and the activity must finish after
        // answering.
        screen.get().onRequestPermissionsResult(requestCode, MIC, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied"), heard);
        assertTrue(screen.get().isFinishing());

        // Cleared so the second round counts only its own callbacks.
        heard.clear();
        screen = request(MIC);
        // Also marks the permission granted in the app, so the stored state agrees with the result
        // array delivered below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        // Delivers the same granted result twice, reusing the request code read from the first
        // screen. heard must still hold exactly one "granted".
        screen.get().onRequestPermissionsResult(requestCode, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        screen.get().onRequestPermissionsResult(requestCode, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted"), heard);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void partialGrantReachesTheCallbackAsDenied() {
        String[] micAndCamera = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        ActivityController<PermissionActivity> screen = request(micAndCamera);
        int requestCode = shadowOf(screen.get()).getLastRequestedPermission().requestCode;
        // Only the microphone is granted. For two permissions the result [GRANTED, DENIED] is
        // partial, and it must reach the callback as denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        screen.get().onRequestPermissionsResult(requestCode, micAndCamera,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied"), heard);
        assertTrue(screen.get().isFinishing());
    }
}
