/*
 * Holds one visitor row: parseData copies the visit time and count from the top-level JSON and the
 * user's fields from the nested user_info object, and VisitorRecordFactory builds it and binds it
 * to a row.
 */
package com.baidu.yiju.app.feature.visitor.entity;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.yiju.app.feature.visitor.template.VisitorStyle;

import org.json.JSONObject;

public class VisitorItemModel extends FeedModel {

    public String header;
    public String name;
    public int gender;
    public String visitTime;
    public int visitCount;
    public String sign;
    public String uk;
    public String ext;
    public int isMyFriend;

    /**
     * Handed unchanged to AddFriendView; the row's add-success callback overwrites it with -100.
     */
    public int disableAdd = 2;

    public VisitorItemModel() {
        super(VisitorStyle.VIEWTYPE_VISITOR);
    }

    /**
     * Missing keys read as "" or 0, so an absent gender becomes 0. Null input or a missing
     * user_info keeps the current values. Returns this so createModel can chain it.
     */
    public VisitorItemModel parseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            visitTime = jsonObject.optString("visit_time_format");
            visitCount = jsonObject.optInt("visit_count");
            JSONObject userObject = jsonObject.optJSONObject("user_info");
            if (userObject != null) {
                isMyFriend = userObject.optInt("is_friend");
                uk = userObject.optString("uk");
                name = userObject.optString("nick_name");
                header = userObject.optString("head_img");
                gender = userObject.optInt("gender");
                sign = userObject.optString("sign");
                ext = userObject.optString("ext");
            }
        }
        return this;
    }

}
