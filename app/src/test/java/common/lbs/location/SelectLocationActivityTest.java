package common.lbs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.minivideo.framework.R;
import com.baidu.yiju.app.AppHost;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServerRule;

/**
 * The location picker, started through its own public start from the app's home screen: it locates the device, lists the
 * server's places nearest to it (the city first), searches places by name, and returns the place a
 * person taps; without a position it shows the error page, whose retry lists the places once the
 * position is known. Its row of place chips shows the latest list it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Rule
    public AppHost host = new AppHost(false);

    /** The platform's last known position, from the network, with the permission granted. */
    private static void locateAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    @Test
    public void picksANearbyOrSearchedPlaceOnceThePositionIsKnown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // started through its own public start from the home screen of the app's start
        SelectLocationActivity.startActivityForResult(host.firstStart("13800000041"), null, false, null, null, "my");
        host.settle();
        SelectLocationActivity picker = (SelectLocationActivity) host.top();
        View error = picker.findViewById(R.id.select_location_error);
        await(() -> error.isShown());
        assertEquals(null, api.server().lastRequest("poisByLocation"));

        locateAt(39.8949, 116.3220);
        error.performClick();
        ListView list = picker.findViewById(R.id.list_view);
        await(() -> list.isShown() && list.getAdapter().getCount() > 2);
        // header "不显示位置", then the nearest place first
        assertEquals("北京西站", ((LocationInfoModel) list.getAdapter().getItem(1)).getName());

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

    private static List<LocationInfoModel> places(String... names) {
        List<LocationInfoModel> list = new ArrayList<>();
        for (String name : names) {
            LocationInfoModel place = new LocationInfoModel();
            place.setName(name);
            list.add(place);
        }
        return list;
    }

    private static TextView chip(LocationFlowLayout chips, int index) {
        return chips.getChildAt(index).findViewById(R.id.tv_location_text);
    }

    @Test
    public void placeChipsShowOnlyTheLatestListAndSelectItsPlaces() {
        LocationFlowLayout chips = new LocationFlowLayout(RuntimeEnvironment.getApplication());
        List<LocationInfoModel> clicked = new ArrayList<>();
        chips.setOnClickLocationListener(clicked::add);
        chips.setData(places(), 5);
        assertEquals(View.GONE, chips.getVisibility());
        chips.setData(places("北京西站", "北京南站", "北京站"), 5);
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(3, chips.getChildCount());
        chip(chips, 1).performClick();

        // a new list replaces the chips and the selection
        List<LocationInfoModel> next = places("首都机场", null);
        chips.setData(next, 5);
        assertEquals(2, chips.getChildCount());
        assertEquals("首都机场", chip(chips, 0).getText().toString());
        assertNull(chips.getCurrentSelected());
        chip(chips, 0).performClick();
        assertSame(next.get(0), clicked.get(1));
        assertTrue(chip(chips, 0).isSelected());

        // a place without a name selects the chip without one
        chips.setTextSelected(next.get(1));
        assertSame(next.get(1), chips.getCurrentSelected());
        assertFalse(chip(chips, 0).isSelected());
        assertTrue(chip(chips, 1).isSelected());
    }
}
