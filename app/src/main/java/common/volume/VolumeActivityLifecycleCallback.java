package common.volume;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the volume helper when an activity comes to the front (the dialog is dropped, so the next
 * key builds one for that activity) and when one is destroyed (the helper lets go).
 */
public class VolumeActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private final VolumeHelper mVolumeHelper;

    public VolumeActivityLifecycleCallback(VolumeHelper volumeHelper) {
        mVolumeHelper = volumeHelper;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mVolumeHelper.handleActivityResume();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mVolumeHelper.handleActivityDestroy();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
