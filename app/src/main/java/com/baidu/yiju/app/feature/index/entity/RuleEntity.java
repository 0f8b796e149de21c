/*
 * Turns a JSON array of rule entries into a list of RuleInfo, each with type, text and url
 * strings. The two loaders read stored JSON text from IndexPreference, one by course id and one
 * for the coin course, then parse it. Each loader returns null when nothing is stored or the text
 * is not a JSON array.
 */
package com.baidu.yiju.app.feature.index.entity;

import android.text.TextUtils;

import com.baidu.yiju.app.preference.IndexPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleEntity {

    public List<RuleInfo> mList;


    public static RuleEntity getGameCourseConfig(String courseId) {
        String str = IndexPreference.getGameCourse(courseId);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONArray arrary = new JSONArray(str);
            return RuleEntity.parseData(arrary);
        } catch (Exception e) {
            return null;
        }
    }

    public static RuleEntity getCoinCourseConfig() {
        String str = IndexPreference.getCoinCourseConfig();
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            JSONArray arrary = new JSONArray(str);
            return RuleEntity.parseData(arrary);
        } catch (Exception e) {
            return null;
        }
    }

    public static RuleEntity parseData(JSONArray arrary) {
        // An empty array gives null, not an entity with an empty list.
        if (arrary == null || arrary.length() <= 0) {
            return null;
        }
        try {
            RuleEntity entity = new RuleEntity();
            entity.mList = new ArrayList<RuleInfo>();
            for (int i = 0; i < arrary.length(); i++) {
                RuleInfo info = new RuleInfo();
                // getJSONObject throws for a non-object element, so one bad entry discards the
                // whole list and null is returned.
                JSONObject jsonObject = arrary.getJSONObject(i);
                info.type = jsonObject.optString("type");
                info.text = jsonObject.optString("text");
                info.url = jsonObject.optString("url");
                entity.mList.add(info);
            }
            return entity;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Missing keys give empty strings, which the adapter treats as blank text or no url.
     */
    public static class RuleInfo {

        public String type;
        public String text;
        public String url;
    }

}
