/*
 * Holds one label/value row of a profile card, read from the "title" and "content" keys. parseData
 * returns null for a null object and for any parsing exception.
 */
package com.baidu.yiju.app.feature.audioroom.entity;

import org.json.JSONObject;

public class PersonRecordEntity {
    public String label;
    public String value;


    public static PersonRecordEntity parseData(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            PersonRecordEntity entity = new PersonRecordEntity();
            entity.label = object.optString("title");
            entity.value = object.optString("content");
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
