/*
 * Builds a user's profile card from JSON. The "user" block goes through BaseUserEntity.parseData,
 * the integer operation codes are gathered, and each entry of "items" becomes a
 * PersonRecordEntity; any exception is logged and yields null.
 */
package com.baidu.yiju.app.feature.audioroom.entity;

import com.baidu.hao123.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonCardEntity {

    private static final String TAG = "PersonCardEntity";

    public BaseUserEntity baseUserEntity;
    /**
     * A TreeSet, so codes are de-duplicated and iterate in ascending order: [3, 1, 3] yields {1,
     * 3}.
     */
    public TreeSet<Integer> operationItems = new TreeSet<>();

    public List<PersonRecordEntity> personRecordList = new ArrayList<>();


    public static PersonCardEntity parseData(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            PersonCardEntity entity = new PersonCardEntity();
            entity.baseUserEntity = BaseUserEntity.parseData(object.optJSONObject("user"));
            JSONArray array = object.optJSONArray("operation_items");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    entity.operationItems.add(array.optInt(i));
                }
            }

            JSONArray itemArray = object.optJSONArray("items");
            if (itemArray != null && itemArray.length() > 0) {
                for (int i = 0; i < itemArray.length(); i++) {
                    // Entries that are not JSON objects reach parseData as null and are added as
                    // null, so the list can hold nulls.
                    PersonRecordEntity record = PersonRecordEntity.parseData(itemArray.optJSONObject(i));
                    entity.personRecordList.add(record);
                }
            }
            return entity;
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return null;
    }

}
