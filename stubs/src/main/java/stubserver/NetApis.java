/*
 * API names of the network layer and the start: the common config (sys/update, with the ban of the
 * requesting account from the login module), the legacy POI
 * lookup the location picker makes through HttpPool (poisByLocation), and the request signer's
 * library package the config names (served as a file).
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetApis implements ApiModule {
    static final String SIGN_LIBRARY = "libsignMini.so";
    private static final int POI_PAGE_SIZE = 10;

    private final JSONObject mData = ApiServer.data("net");
    /** Config fetches per device (cuid). */
    private final Map<String, Integer> mConfigFetches = new ConcurrentHashMap<>();

    @Override
    public void register(final ApiServer server) throws JSONException {
        byte[] library = mData.optString("sign_library").getBytes(StandardCharsets.UTF_8);
        server.putFile(SIGN_LIBRARY, library);
        final String libraryMd5 = ApiServer.md5(library);

        JSONObject config = mData.getJSONObject("config");
        for (java.util.Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.config().put(key, config.get(key));
        }

        server.api("sys/update", request -> {
            String cuid = request.param("cuid", "");
            mConfigFetches.merge(cuid, 1, Integer::sum);
            JSONObject data = new JSONObject(server.config().toString());
            JSONObject signer = new JSONObject();
            signer.put("android_file", server.fileUrl(SIGN_LIBRARY));
            signer.put("android_md5", libraryMd5);
            data.put("dynamic_token", signer);
            SapiAccount account = LoginApis.account(request);
            data.put("ban_info", server.module(LoginApis.class).banInfo(account == null ? "" : account.uid));
            JSONObject answer = ApiServer.ok(data);
            answer.put("timestamp", mData.getLong("config_timestamp"));
            return answer;
        });

        server.legacyApi("poisByLocation", request -> {
            double lat = Double.parseDouble(request.param("lat", "0"));
            double lng = Double.parseDouble(request.param("lng", "0"));
            int page = (int) request.longParam("page_num", 0);
            return ApiServer.legacyOk(poisNear(lat, lng, page));
        });
    }

    /** How often this device fetched the config. */
    public int configFetches(String cuid) {
        Integer count = mConfigFetches.get(cuid);
        return count == null ? 0 : count;
    }

    /**
     * The server's POIs ordered by distance from (lat, lng), one page of them, with the city of
     * the nearest as the region.
     */
    private JSONObject poisNear(final double lat, final double lng, int page) throws JSONException {
        JSONArray all = mData.getJSONArray("pois");
        List<JSONObject> pois = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            pois.add(all.getJSONObject(i));
        }
        Collections.sort(pois, Comparator.comparingDouble(poi -> {
            double dLat = poi.optDouble("lat") - lat;
            double dLng = poi.optDouble("lng") - lng;
            return dLat * dLat + dLng * dLng;
        }));
        JSONArray pageItems = new JSONArray();
        int from = page * POI_PAGE_SIZE;
        for (int i = from; i < Math.min(pois.size(), from + POI_PAGE_SIZE); i++) {
            JSONObject poi = pois.get(i);
            JSONObject item = new JSONObject();
            for (String key : new String[]{"name", "addr", "tag", "pid", "citycode"}) {
                item.put(key, poi.optString(key));
            }
            item.put("lat", String.valueOf(poi.optDouble("lat")));
            item.put("lng", String.valueOf(poi.optDouble("lng")));
            item.put("sn", String.valueOf(i));
            pageItems.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("formatted_address", pois.isEmpty() ? "" : pois.get(0).optString("city"));
        data.put("poi_info", pageItems);
        data.put("display_num", pageItems.length());
        data.put("isnextpage", from + POI_PAGE_SIZE < pois.size());
        return data;
    }
}
