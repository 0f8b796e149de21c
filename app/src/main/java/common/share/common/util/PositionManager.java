/*
 * Supplies a location no older than one minute to an IPositionManagerListener. requestLoation
 * first tries the cached fix, then the network provider's last known fix, then GPS's. If none is
 * fresh, it starts a GetLocationTask on an enabled provider. The task registers for updates and
 * spins in the background until mLastLocation becomes fresh, and a Handler cancels it after three
 * seconds. mLastLocation is shared between requestLoation, the update listener and the background
 * loop, and a fresh fix found on any path is kept in it.
 */
package common.share.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.haokan.external.share.common.util.Validator;

public class PositionManager {
    /**
     * Minimum interval in milliseconds between provider updates, passed to requestLocationUpdates
     * with a zero distance.
     */
    private static final long MIN_TIME = 10000;
    /**
     * Delay after which the Handler cancels a running task, so a task that gets no fresh fix ends
     * in onFailed.
     */
    private static final long GETLOCATIONTASK_TIME = 3000;
    /**
     * Maximum age in milliseconds for a fix to count as valid.
     */
    private static final long MIN_TIMEINTERVAL = 60000;

    /**
     * Bound to the looper of the thread that constructs the manager; the timeout Runnable runs
     * there.
     */
    private Handler mHandler = new Handler();

    public static interface IPositionManagerListener {
        public void onComplete(Location location);

        public void onFailed();
    }

    private boolean mIsRunning;
    private LocationManager mLocationManager;
    private GetLocationTask mLocationTask;
    /**
     * Volatile because the update listener writes it while doInBackground reads it on a worker
     * thread.
     */
    private volatile Location mLastLocation;

    public PositionManager(Context context) {
        Validator.notNull(context, "context");
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void requestLoation(IPositionManagerListener positionListener) {
        Location location = mLastLocation;
        boolean networkTag = false;
        boolean gpsTag = false;

        // Sources are tried in order: cached fix, network last-known, then GPS last-known. Each
        // later step runs only if the earlier result is null or stale.
        if (!isLocationValid(location)) {
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                networkTag = true;
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        if (!isLocationValid(location)) {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsTag = true;
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }

        if (!isLocationValid(location)) {
            // The immediate failure applies only when both providers are disabled. An enabled
            // provider with a null or stale last-known fix still starts a task.
            if (!networkTag && !gpsTag) {
                if (positionListener != null) {
                    positionListener.onFailed();
                }

                return;
            }
            // Only one task is kept. An unfinished earlier task is cancelled, so its own listener
            // gets onFailed.
            if (mLocationTask != null && mLocationTask.getStatus() != AsyncTask.Status.FINISHED) {
                mLocationTask.cancel(true);
            }
            // Network is preferred whenever it is enabled. For example, with both providers
            // enabled and both last-known fixes stale, the task uses the network provider.
            String mProvider = !networkTag ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            final GetLocationTask task = new GetLocationTask(mProvider, positionListener);
            mLocationTask = task;

            // Uses the pool executor, so the task's busy wait does not run on the serial default
            // executor.
            mLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // Captures this task rather than mLocationTask, so a timeout cannot cancel a
                    // newer task.
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }

                }
            };

            mHandler.postDelayed(runnable, GETLOCATIONTASK_TIME);
        } else {
            // A fresh fix is cached and reported at once, on the calling thread and without
            // starting a task.
            mLastLocation = location;

            if (positionListener != null) {
                positionListener.onComplete(location);
            }
        }
    }

    private static boolean isLocationValid(Location location) {
        // The age test is strict. A fix taken 30,000 ms ago is valid, and one taken exactly 60,000
        // ms ago is not.
        return location != null && System.currentTimeMillis() - location.getTime() < MIN_TIMEINTERVAL;
    }

    /**
     * Registers for updates on the chosen provider and waits for a fresh fix. Each task reports once:
     * from onPostExecute after the wait, or onFailed from onCancelled.
     */
    private class GetLocationTask extends AsyncTask<Void, Integer, Boolean> {
        private String mProvider;
        private IPositionManagerListener mPositionListener;
        /**
         * Only stores each update; the background loop notices it by polling mLastLocation.
         */
        private LocationListener mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                mLastLocation = location;
            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        };

        public GetLocationTask(String provider, IPositionManagerListener positionListener) {
            mProvider = provider;
            mPositionListener = positionListener;
        }

        @Override
        protected void onPreExecute() {
            mIsRunning = true;
            // Registered in onPreExecute on the thread that executes the task. Updates are removed
            // in both onPostExecute and onCancelled.
            mLocationManager.requestLocationUpdates(mProvider, MIN_TIME, 0f, mListener);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Ends on a fix no older than one minute, or on cancellation.
            while (!isLocationValid(mLastLocation) && !isCancelled()) {

            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mIsRunning = false;
            if (mListener != null) {
                mLocationManager.removeUpdates(mListener);
            }
            if (mPositionListener != null) {
                // The age is checked again before the fix is reported.
                if (isLocationValid(mLastLocation)) {
                    mPositionListener.onComplete(mLastLocation);
                } else {
                    mPositionListener.onFailed();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mIsRunning = false;
            if (mListener != null) {
                mLocationManager.removeUpdates(mListener);
            }
            if (mPositionListener != null) {
                mPositionListener.onFailed();
            }
        }
    }
}
