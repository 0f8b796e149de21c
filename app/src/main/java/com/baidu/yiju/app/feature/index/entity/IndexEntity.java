/*
 * Holds the parsed payloads of three home-page responses, and each static parser fills only its
 * own fields, leaving the rest null. parseOperationData builds the operation list and
 * parseCardData the card list. parseHotRoomData builds the hot-room icon, empty tip, tabs and room
 * list. Each array entry goes to that entry type's parseData. Every parser returns null for null
 * input or when parsing throws, and an empty array leaves its list field null rather than empty.
 */
package com.baidu.yiju.app.feature.index.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexEntity {

    public List<IndexOperationEntity> operationList;

    public List<IndexCardEntity> cardList;

    public List<IndexUserEntity> hotRoomList;
    public String hotRoomIcon;
    public String emptyTip;
    public List<HotRoomTab> hotRoomTabs;

    public static IndexEntity parseOperationData(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }
        try {
            IndexEntity indexEntity = new IndexEntity();
            // getJSONArray throws when operation is missing or not an array, so the whole result
            // is null. The other parsers use optJSONArray and return an entity instead.
            JSONArray jsonArray = jsonobj.getJSONArray("operation");
            if (jsonArray.length() > 0) {
                indexEntity.operationList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    // Non-object entries are skipped here. The card and room parsers instead pass
                    // them on and so add null.
                    if (object != null) {
                        IndexOperationEntity operationEntity = IndexOperationEntity.parseData(object);
                        indexEntity.operationList.add(operationEntity);
                    }
                }
            }
            return indexEntity;
        } catch (Exception e) {
            return null;
        }
    }

    public static IndexEntity parseCardData(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            IndexEntity indexEntity = new IndexEntity();
            JSONArray array = json.optJSONArray("list");
            if (array == null || array.length() == 0) {
                return indexEntity;
            }
            indexEntity.cardList = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // A non-object entry makes optJSONObject return null, and
                // IndexCardEntity.parseData returns null for it, so the list keeps a null at that
                // index.
                JSONObject jsonObject = array.optJSONObject(i);
                IndexCardEntity card = IndexCardEntity.parseData(jsonObject);
                indexEntity.cardList.add(card);
            }
            return indexEntity;

        } catch (Exception e) {
            return null;
        }
    }

    public static IndexEntity parseHotRoomData(JSONObject json) {

        if (json == null) {
            return null;
        }
        try {
            IndexEntity indexEntity = new IndexEntity();
            // icon and empty_tip stay null when absent or JSON null.
            if (!json.isNull("icon")) {
                indexEntity.hotRoomIcon = json.optString("icon");
            }

            if (!json.isNull("empty_tip")) {
                indexEntity.emptyTip = json.optString("empty_tip");
            }

            // A tab_list that is empty, or not an array, leaves hotRoomTabs null. "list" is still
            // read.
            if (!json.isNull("tab_list")) {
                JSONArray tabArray = json.optJSONArray("tab_list");
                if (tabArray != null && tabArray.length() > 0) {
                    indexEntity.hotRoomTabs = new ArrayList<>();
                    int length = tabArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = tabArray.optJSONObject(i);
                        // As with cards, a non-object tab entry adds null to hotRoomTabs.
                        HotRoomTab tab = HotRoomTab.parseData(jsonObject);
                        indexEntity.hotRoomTabs.add(tab);
                    }
                }
            }


            // The room list is read independently of the tabs. An absent or empty list returns the
            // entity with hotRoomList null but tabs, icon and tip already set.
            JSONArray array = json.optJSONArray("list");
            if (array == null || array.length() == 0) {
                return indexEntity;
            }
            indexEntity.hotRoomList = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // A non-object room entry adds null, because IndexUserEntity.parseData returns
                // null for null input.
                IndexUserEntity card = IndexUserEntity.parseData(jsonObject);
                indexEntity.hotRoomList.add(card);
            }

            return indexEntity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One tab of the hot-room section. parseData returns null for null input and otherwise
     * defaults to an empty name, type 0 and isHot false. isHot is true only when is_hot converts
     * to 1.
     */
    public static class HotRoomTab {
        public String name;
        public int type;
        public boolean isHot;

        public static HotRoomTab parseData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            HotRoomTab hotRoomTab = new HotRoomTab();
            hotRoomTab.name = jsonObject.optString("name");
            hotRoomTab.type = jsonObject.optInt("type");
            hotRoomTab.isHot = jsonObject.optInt("is_hot") == 1;
            return hotRoomTab;
        }
    }
}
