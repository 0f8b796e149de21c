/*
 * API names of the share panel and the location picker: the command-share token (gettoken, a
 * legacy call of CommonShareManager) and the place search of the location picker
 * (suggestionByAddrname, a legacy call through HttpPool). The places are the server's POI list
 * (stubserver/net.json, the one poisByLocation pages through).
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskpushApis implements ApiModule {
    private static final int SEARCH_PAGE_SIZE = 10;
    private static final String TOKEN_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final JSONArray mPois = ApiServer.data("net").optJSONArray("pois");
    private final SecureRandom mRandom = new SecureRandom();
    /** The token handed out for each command key; a key keeps its token. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();

    @Override
    public void register(ApiServer server) {
        server.legacyApi("gettoken", request -> {
            String key = request.param("secretKey", "");
            if (key.isEmpty()) {
                return legacyError(1, "secretKey is empty");
            }
            JSONObject data = new JSONObject();
            data.put("baidu_token", mTokens.computeIfAbsent(key, k -> newToken()));
            return ApiServer.legacyOk(data);
        });

        server.legacyApi("suggestionByAddrname", request -> {
            String query = request.param("query", "").trim();
            if (query.isEmpty()) {
                return legacyError(1, "query is empty");
            }
            return ApiServer.legacyOk(search(query, request.param("region", ""),
                    (int) request.longParam("page_num", 0)));
        });
    }

    /** The token handed out for a command key, null before one was asked for. */
    public String token(String key) {
        return mTokens.get(key);
    }

    private String newToken() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            token.append(TOKEN_CHARS.charAt(mRandom.nextInt(TOKEN_CHARS.length())));
        }
        return token.toString();
    }

    /**
     * One page of the places whose name or address holds the query, those of the region (the
     * city the picker stands in) first.
     */
    private JSONObject search(String query, String region, int page) throws JSONException {
        List<JSONObject> inRegion = new ArrayList<>();
        List<JSONObject> elsewhere = new ArrayList<>();
        for (int i = 0; i < mPois.length(); i++) {
            JSONObject poi = mPois.getJSONObject(i);
            if (poi.optString("name").contains(query) || poi.optString("addr").contains(query)) {
                boolean local = !region.isEmpty() && region.contains(poi.optString("city"));
                (local ? inRegion : elsewhere).add(poi);
            }
        }
        inRegion.addAll(elsewhere);
        JSONArray items = new JSONArray();
        int from = page * SEARCH_PAGE_SIZE;
        for (int i = from; i < Math.min(inRegion.size(), from + SEARCH_PAGE_SIZE); i++) {
            JSONObject poi = inRegion.get(i);
            JSONObject item = new JSONObject();
            item.put("name", poi.optString("name"));
            item.put("addr", poi.optString("addr"));
            item.put("tag", poi.optString("tag"));
            item.put("lat", String.valueOf(poi.optDouble("lat")));
            item.put("lng", String.valueOf(poi.optDouble("lng")));
            item.put("sn", poi.optString("pid"));
            items.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("addrname", items);
        data.put("isnextpage", from + SEARCH_PAGE_SIZE < inRegion.size());
        return data;
    }

    private static JSONObject legacyError(int status, String msg) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("msg", msg);
        return json;
    }
}
