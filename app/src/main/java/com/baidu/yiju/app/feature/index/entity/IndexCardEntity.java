/*
 * Home card model read from one JSON object. parseData copies pic, cmd and log_value as strings
 * and returns null for null input.
 */
package com.baidu.yiju.app.feature.index.entity;

import org.json.JSONObject;

public class IndexCardEntity {

    private String pic;
    private String cmd; //点击事件
    private String courseCmd; //课程的点击事件
    private String logValue;

    public String getPic() {
        return pic;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCourseCmd() {
        return courseCmd;
    }

    public String getLogValue() {
        return logValue;
    }

    public static IndexCardEntity parseData(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }
        try {
            IndexCardEntity entity = new IndexCardEntity();
            entity.pic = jsonobj.optString("pic");
            entity.cmd = jsonobj.optString("cmd");
            // courseCmd stays null when course_cmd is absent or JSON null, whereas a missing pic,
            // cmd or log_value becomes an empty string through optString.
            if (!jsonobj.isNull("course_cmd")) {
                entity.courseCmd = jsonobj.optString("course_cmd");
            }
            entity.logValue = jsonobj.optString("log_value");

            return entity;
        } catch (Exception e) {
            return null;
        }
    }
}
