/*
 * Converts one place between its JSON form and Java. toJson writes an object per place, and the
 * list form writes an array of them. parse and parseArray read the same keys back through the
 * shared fill step. Parsed fields are never null, since fill turns missing keys into empty text,
 * but setters may store null; equals and same treat null as empty text.
 */
package common.lbs.location;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A place to pick: name, address, coordinates (as the server sends them, text) and the server's
 * ids. Two places are the same when name, address and coordinates match; a place without a name
 * is empty.
 */
public class LocationInfoModel {
    private String name;
    private String addr;
    private String lng;
    private String lat;
    private String sn;
    private String tag;
    private String pid;
    private String citycode;

    /**
     * JSONObject.put with a null value removes the key, so fields left null by setters are missing
     * from the object rather than written as null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("addr", addr);
            json.put("lng", lng);
            json.put("lat", lat);
            json.put("sn", sn);
            json.put("tag", tag);
            json.put("pid", pid);
            json.put("citycode", citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String toJson(List<LocationInfoModel> list) {
        JSONArray array = new JSONArray();
        for (LocationInfoModel model : list) {
            array.put(model.toJson());
        }
        return array.toString();
    }

    /**
     * Fills this place from its JSON; text that is not JSON leaves it as it is.
     */
    public void parse(String json) {
        // Null or empty text returns early and keeps every current field.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            fill(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<LocationInfoModel> parseArray(String json) {
        List<LocationInfoModel> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // A failure part way through keeps the places already added: for [{"name":"a"}, 5],
            // getJSONObject throws at index 1 and the list holds one place. Text that is not an
            // array gives an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                LocationInfoModel model = new LocationInfoModel();
                model.fill(array.getJSONObject(i));
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Overwrites all eight fields, so a key missing from the JSON clears the old value to empty
     * text instead of keeping it.
     */
    private void fill(JSONObject json) {
        name = json.optString("name");
        addr = json.optString("addr");
        lng = json.optString("lng");
        lat = json.optString("lat");
        sn = json.optString("sn");
        tag = json.optString("tag");
        pid = json.optString("pid");
        citycode = json.optString("citycode");
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocationInfoModel)) {
            return false;
        }
        LocationInfoModel other = (LocationInfoModel) o;
        // The ids sn, tag, pid and citycode are ignored, so two server entries with the same name,
        // address and coordinates are equal.
        return same(name, other.name) && same(addr, other.addr) && same(lng, other.lng) && same(lat, other.lat);
    }

    @Override
    public int hashCode() {
        // Hashes only the name, which keeps it consistent with equals: equal places have matching
        // names once null becomes "", and a null name and an empty name both hash as "".
        return (TextUtils.isEmpty(name) ? "" : name).hashCode();
    }

    private static boolean same(String a, String b) {
        // Maps null to "" first, so a place with addr null equals one with addr "".
        return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
}
