/*
 * Upgrade notice parsed from JSON: parseData reads title and cmd, then builds one RewardEntity per
 * element of the reward array, in order. Any exception returns null instead of a partial notice.
 */
package com.baidu.yiju.app.feature.news.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级提示
 */

public class MessageUpgradeEntity {

    public String mTitle;
    public String mCmd;
    public List<RewardEntity> mRewardList;

    public static MessageUpgradeEntity parseData(JSONObject item) {
        if (item == null) return null;

        MessageUpgradeEntity product = null;
        try {
            product = new MessageUpgradeEntity();
            product.mTitle = item.optString("title");
            product.mCmd = item.optString("cmd");
            JSONArray array = item.optJSONArray("reward");
            product.mRewardList = new ArrayList<>();
            // A missing reward array makes array null, so this loop throws and the catch returns
            // null for the whole notice.
            for (int i=0; i < array.length(); i++) {
                RewardEntity entity = new RewardEntity(array.getJSONObject(i));
                product.mRewardList.add(entity);
            }

        } catch (Exception e) {
            return null;
        }
        return product;
    }

    public static class RewardEntity {
        public String mPic;
        public String mContent;

        /**
         * Reads pic and content with optString, so missing keys do not throw.
         */
        public RewardEntity(JSONObject item) throws JSONException{
            mPic = item.optString("pic");
            mContent = item.optString("content");
        }
    }
}
