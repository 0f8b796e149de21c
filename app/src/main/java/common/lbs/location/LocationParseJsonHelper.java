/*
 * Reads two JSON response shapes into LocationInfoModel lists and paging values: a place
 * recommendation by location under poisByLocation, and a name search under suggestionByAddrname.
 * It also writes one model back to JSON. Each reader first checks the status gate for its shape
 * and then moves into the data object. If either step fails, it returns null, "", 0 or false.
 */
package common.lbs.location;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationParseJsonHelper {

    /**
     * Success means the poisByLocation object exists and its status, read as a string, is exactly
     * "0". For example, {"poisByLocation":{"status":"0"}} passes, while a missing or "1" status
     * fails.
     */
    public static boolean isRecommendSuccess (JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        JSONObject poiByLoactionObj = jsonObject.optJSONObject("poisByLocation");
        if (poiByLoactionObj == null) {
            return false;
        }
        String status = poiByLoactionObj.optString("status");
        if (!TextUtils.isEmpty(status) && "0".equals(status)) {
            return true;
        }
        return false;
    }

    public static String parseRegion (JSONObject jsonObject) {
        if (!isRecommendSuccess(jsonObject)) {
            return "";
        }
        // Calling optJSONObject twice here cannot hit null, because the status check above already
        // found poisByLocation.
        JSONObject dataObj = jsonObject.optJSONObject("poisByLocation").optJSONObject("data");
        String formatted_address = "";
        if (dataObj != null) {
            formatted_address = dataObj.optString("formatted_address");
        }
        // A missing or empty formatted_address gives "", the same value as a failed status, so
        // callers cannot tell those two cases apart.
        if (!TextUtils.isEmpty(formatted_address)) {
            return formatted_address;
        }
        return "";
    }

    public static List<LocationInfoModel> parseRecommendList (JSONObject jsonObject) {
        if (!isRecommendSuccess(jsonObject)) {
            return null;
        }
        JSONObject dataObj = jsonObject.optJSONObject("poisByLocation").optJSONObject("data");
        if (dataObj == null) {
            return null;
        }
        // The result is null when the status fails, when data is missing or when poi_info is
        // missing. An empty poi_info array gives an empty list instead. Fields absent from an item
        // are stored as "".
        JSONArray poiListObj = dataObj.optJSONArray("poi_info");
        if (poiListObj != null) {
            List<LocationInfoModel> recommendList = null;
            recommendList = new ArrayList<>();
            for (int i = 0; i < poiListObj.length(); i++) {
                LocationInfoModel model = new LocationInfoModel();
                JSONObject itemObj = poiListObj.optJSONObject(i);
                model.setName(TextUtils.isEmpty(itemObj.optString("name")) ? "" :itemObj.optString("name"));
                model.setAddr(TextUtils.isEmpty(itemObj.optString("addr")) ? "" : itemObj.optString("addr"));
                model.setLng(TextUtils.isEmpty(itemObj.optString("lng")) ? "" : itemObj.optString("lng"));
                model.setLat(TextUtils.isEmpty(itemObj.optString("lat")) ? "" : itemObj.optString("lat"));
                model.setSn(TextUtils.isEmpty(itemObj.optString("sn")) ? "" : itemObj.optString("sn"));
                model.setTag(TextUtils.isEmpty(itemObj.optString("tag")) ? "" : itemObj.optString("tag"));
                model.setPid(TextUtils.isEmpty(itemObj.optString("pid")) ? "" : itemObj.optString("pid"));
                model.setCitycode(TextUtils.isEmpty(itemObj.optString("citycode")) ? "" : itemObj.optString("citycode"));
                recommendList.add(model);
            }
            return recommendList;
        }
        return null;
    }

    /**
     * Returns 0 for a failed status, for missing data or for a missing display_num, which leaves
     * no way to tell these cases apart.
     */
    public static int parseDisplayNum (JSONObject jsonObject) {
        if (!isRecommendSuccess(jsonObject)) {
            return 0;
        }
        JSONObject dataObj = jsonObject.optJSONObject("poisByLocation").optJSONObject("data");
        if (dataObj == null) {
            return 0;
        }
        return dataObj.optInt("display_num", 0);
    }

    public static boolean recommendHasMore (JSONObject jsonObject) {
        if (!isRecommendSuccess(jsonObject)) {
            return false;
        }
        JSONObject dataObj = jsonObject.optJSONObject("poisByLocation").optJSONObject("data");
        if (dataObj == null) {
            return false;
        }
        // Paging defaults to no next page whenever the flag is absent.
        return dataObj.optBoolean("isnextpage", false);
    }

    public static boolean isSearchSuccess (JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        JSONObject searchObj = jsonObject.optJSONObject("suggestionByAddrname");
        if (searchObj == null) {
            return false;
        }
        // This uses the same "0" status rule as the recommendation response, applied to
        // suggestionByAddrname instead.
        String status = searchObj.optString("status");
        if (!TextUtils.isEmpty(status) && "0".equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    public static List<LocationInfoModel> parseSearchList (JSONObject jsonObject) {
        if (!isSearchSuccess(jsonObject)) {
            return null;
        }
        JSONObject dataObj = jsonObject.optJSONObject("suggestionByAddrname").optJSONObject("data");
        if (dataObj == null) {
            return null;
        }
        // Search items fill only name, addr, lng, lat, sn and tag. Their pid and citycode are left
        // unset, unlike in parseRecommendList.
        JSONArray poiListObj = dataObj.optJSONArray("addrname");
        if (poiListObj != null) {
            List<LocationInfoModel> searchList = null;
            searchList = new ArrayList<>();
            for (int i = 0; i < poiListObj.length(); i++) {
                LocationInfoModel model = new LocationInfoModel();
                JSONObject itemObj = poiListObj.optJSONObject(i);
                model.setName(TextUtils.isEmpty(itemObj.optString("name")) ? "" :itemObj.optString("name"));
                model.setAddr(TextUtils.isEmpty(itemObj.optString("addr")) ? "" : itemObj.optString("addr"));
                model.setLng(TextUtils.isEmpty(itemObj.optString("lng")) ? "" : itemObj.optString("lng"));
                model.setLat(TextUtils.isEmpty(itemObj.optString("lat")) ? "" : itemObj.optString("lat"));
                model.setSn(TextUtils.isEmpty(itemObj.optString("sn")) ? "" : itemObj.optString("sn"));
                model.setTag(TextUtils.isEmpty(itemObj.optString("tag")) ? "" : itemObj.optString("tag"));
                searchList.add(model);
            }
            return searchList;
        }
        return null;
    }

    public static boolean searchHasMore (JSONObject jsonObject) {
        if (!isSearchSuccess(jsonObject)) {
            return false;
        }
        JSONObject dataObj = jsonObject.optJSONObject("suggestionByAddrname").optJSONObject("data");
        if (dataObj == null) {
            return false;
        }
        return dataObj.optBoolean("isnextpage", false);
    }

    /**
     * A null model gives "{}". Any other model always gives all five keys, with "" for fields that
     * are empty. sn, pid and citycode are not written.
     */
    public static String convertJson (LocationInfoModel model) {
        JSONObject localJson = new JSONObject();
        if (model == null) {
            return localJson.toString();
        }
        try {
            localJson.put("name", TextUtils.isEmpty(model.getName()) ? "" : model.getName());
            localJson.put("addr", TextUtils.isEmpty(model.getAddr()) ? "" : model.getAddr());
            localJson.put("lng", TextUtils.isEmpty(model.getLng()) ? "" : model.getLng());
            localJson.put("lat", TextUtils.isEmpty(model.getLat()) ? "" : model.getLat());
            localJson.put("tag", TextUtils.isEmpty(model.getTag()) ? "" : model.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localJson.toString();
    }
}
