/*
 * Wraps one audio-room message as raw JSON and collects the keys of {{%key%}} placeholders found
 * in a message string. Param reads one placeholder's attributes (value, color, link, template and
 * size) from its own JSON object.
 */
package com.baidu.yiju.app.feature.audioroom.entity;

import com.facebook.drawee.span.DraweeSpanStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AudioRoomMessageEntity {

    public static final String TPL_IMG = "img";
    public static final String TPL_TEXT = "text";

    public JSONObject mJson;
    public DraweeSpanStringBuilder mStringBuilder;
    public List<String> mKeys = new ArrayList<>();

    public AudioRoomMessageEntity(JSONObject json) {
        mJson = json;
    }

    /**
     * Keys are appended in order of appearance, and mKeys is never cleared, so a second call adds
     * to the first. The lazy match keeps neighbours apart: "{{%a%}}x{{%b%}}" adds "a", then "b".
     */
    public void parseMatcher(String msg) {
        Matcher matcher = Pattern.compile("\\{\\{\\%(.*?)\\%\\}\\}").matcher(msg);
        while (matcher.find()) {
            String key = matcher.group(1);
            mKeys.add(key);
        }
    }

    public DraweeSpanStringBuilder getStringBuilder() {
        return mStringBuilder;
    }

    public static class Param {
        public String value;
        public String color;
        public String link;
        public String tpl;
        public int width;
        public int height;

        public void parseParame(JSONObject json) {
            value = json.optString("value");
            color = json.optString("color");
            link = json.optString("link");
            tpl = json.optString("tpl");
            width = json.optInt("width");
            height = json.optInt("height");
        }
    }
}
