/*
 * Drives the app's LocationManager singleton against Robolectric's platform location service. One
 * test grants fine permission and plants a network fix, one grants only coarse permission with no
 * fix, and one seeds the preference store. A callback records each outcome in a list, and the main
 * looper is idled so that posted work runs before the assertions. Between tests the static
 * instance is cleared by reflection, so every test's fresh Application gets its own manager.
 */
package common.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.baidu.hao123.framework.utils.AppContext;
import com.baidu.hao123.framework.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * LocationManager: a fetched fix is kept and sent on as the location JSON; a failing fix is
 * retried before it is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    private final List<String> results = new ArrayList<>();
    private final LocationManager.LocationCallback callback = new LocationManager.LocationCallback() {
        @Override
        public void onSuccess(LocationEntity location) {
            // The double values concatenate as they print, so the fix 39.9/116.4 records as
            // "39.9,116.4".
            results.add(location.getLatitude() + "," + location.getLongitude());
        }

        @Override
        public void onFail(String error) {
            results.add("fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        // the app sets its context at start; the manager is one per process, made afresh for each
        // test's application
        AppContext.set(RuntimeEnvironment.getApplication());
        // The field name must match the private static field; if it is renamed, setUp throws
        // NoSuchFieldException and every test fails.
        Field instance = LocationManager.class.getDeclaredField("sLocationManager");
        instance.setAccessible(true);
        // The null target is allowed because the field is static.
        instance.set(null, null);
    }

    @Test
    public void fetchedFixBecomesTheLocationJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        android.location.LocationManager platform =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The platform returns this as the last known network location, which is what the manager
        // receives here.
        shadowOf(platform).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);

        LocationManager.get(app).fetchLocation(callback);
        // Idling runs every task queued on the main looper, so the callback has fired before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[39.9,116.4]", results.toString());
        // A second get returns the same instance, which kept the fix and now serialises it with
        // latitude and longitude keys.
        JSONObject json = new JSONObject(LocationManager.get(app).getLocationJson());
        assertEquals(39.9, json.getDouble("latitude"), 1e-9);
        assertEquals(116.4, json.getDouble("longitude"), 1e-9);
    }

    @Test
    public void noFixIsRetriedThenReported() {
        Application app = RuntimeEnvironment.getApplication();
        // Only coarse permission is granted and no fix is planted, so every attempt fails. The
        // single "fail" below shows that the retries end in one report, not one per attempt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        LocationManager.get(app).fetchLocation(callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[fail]", results.toString());
        // After a failure nothing is kept, so the JSON is the empty object.
        assertEquals("{}", LocationManager.get(app).getLocationJson());
    }

    /** A location kept by an earlier run goes out after a screen has read it. */
    @Test
    public void keptLocationIsSentAfterAScreenReadIt() throws Exception {
        // The preference is written before the manager exists, so it can only reach
        // getLocationJson through the stored "location_json" value.
        PreferenceUtils.putString("location_json", "{\"city\":\"beijing\",\"latitude\":39.9,\"longitude\":116.4}");
        Application app = RuntimeEnvironment.getApplication();

        // The returned value is ignored; the call is what makes the kept location available from
        // getLocationJson.
        LocationManager.get(app).getCurrentLocation();
        JSONObject json = new JSONObject(LocationManager.get(app).getLocationJson());
        assertEquals(39.9, json.getDouble("latitude"), 1e-9);
    }
}
