/*
 * Ban state for the current user, parsed from JSON; every successful parse also stores is_banned
 * through GamePreference.setBanStatus, so parsing updates persisted state as a side effect.
 */
package com.baidu.yiju.app.feature.news.entity;

import android.text.TextUtils;

import com.baidu.yiju.app.preference.GamePreference;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBanEntity {
    public boolean is_banned;
    public long expire_time;
    public String text;

    public static MessageBanEntity parseData(JSONObject object) {
        if (object == null) return null;

        MessageBanEntity product = null;

        try {
            product = new MessageBanEntity();
            // Only 1 counts as banned; any other value or a missing key stores false.
            product.is_banned = (object.optInt("is_banned") == 1);
            product.expire_time = object.optLong("expire_time");
            product.text = object.optString("text");

            GamePreference.setBanStatus(product.is_banned);
        } catch (Exception e) {
            return null;
        }
        return product;
    }

    /**
     * Empty text and text that is not valid JSON leave the stored status untouched.
     */
    public static void parseUpdateData(String text) {
        if (TextUtils.isEmpty(text)) return;

        try {
            JSONObject jsonObject = new JSONObject(text);
            MessageBanEntity.parseData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
