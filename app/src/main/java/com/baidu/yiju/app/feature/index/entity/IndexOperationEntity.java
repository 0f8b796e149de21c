/*
 * Parses one home operation entry from JSON into icon, title and cmd strings plus a news flag,
 * returning null for null input or on any exception.
 */
package com.baidu.yiju.app.feature.index.entity;

import org.json.JSONObject;

public class IndexOperationEntity {

    public String icon;
    public String title;
    public String cmd; //点击事件
    public boolean hasNews;

    public static IndexOperationEntity parseData(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }
        try {
            IndexOperationEntity operationEntity = new IndexOperationEntity();
            operationEntity.icon = jsonobj.optString("icon");
            operationEntity.title = jsonobj.optString("title");
            operationEntity.cmd = jsonobj.optString("cmd");
            // hasNews becomes true only when new converts to 1 through optInt, which also accepts
            // the string "1". An absent or null value leaves it false.
            if (!jsonobj.isNull("new")) {
                operationEntity.hasNews = jsonobj.optInt("new") == 1;
            }

            return operationEntity;
        } catch (Exception e) {
            return null;
        }
    }

}
