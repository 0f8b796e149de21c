package common.lbs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.minivideo.framework.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubserver.ApiServerRule;

/**
 * The location picker: it locates the device, lists the server's places nearest to it (the city
 * first), searches places by name, and returns the place a person taps.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void picksANearbyOrSearchedPlace() throws Exception {
        // the app's start tasks (Fresco for the error view among them) run once privacy is accepted
        com.baidu.minivideo.privacy.PrivacyManager.INSTANCE.privacyConfirmed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Field instance = common.lbs.LocationManager.class.getDeclaredField("sLocationManager");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9436);
        fix.setLongitude(116.3268);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        ActivityController<SelectLocationActivity> controller = Robolectric.buildActivity(SelectLocationActivity.class,
                new Intent(app, SelectLocationActivity.class)).setup();
        SelectLocationActivity picker = controller.get();
        ListView list = picker.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() > 2);
        // header "不显示位置", then the nearest place first
        assertEquals("国家图书馆", ((LocationInfoModel) list.getAdapter().getItem(1)).getName());

        ((EditText) picker.findViewById(R.id.search_edit_text)).setText("大学");
        await(() -> ((LocationInfoModel) list.getAdapter().getItem(1)).getName().contains("大学"));
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("大学", api.server().lastRequest("suggestionByAddrname").param("query"));

        LocationInfoModel tapped = (LocationInfoModel) list.getAdapter().getItem(1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_root).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(tapped.getName(), new JSONObject(result.getStringExtra(SelectLocationActivity.EXTRA_SELECTED_MODEL))
                .getString("name"));
    }
}
