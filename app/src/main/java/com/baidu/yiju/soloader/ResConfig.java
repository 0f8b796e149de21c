/*
 * Parses one package entry of a resource manifest into a name, a download URL, an MD5 and a list
 * of file names.
 */
package com.baidu.yiju.soloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态资源配置信息数据结构
 */
public class ResConfig {
    private String name;// 文件名
    private String url;// url
    private String[] files;// files
    private String md5;// md5

    /**
     * Requires the string fields name, url and md5, plus an array files whose elements are objects
     * that each have a name. A missing field throws JSONException. For example, files [{name: x}]
     * yields the array [x], and an empty files array yields a zero-length array.
     */
    public static ResConfig fromJSON(JSONObject json) throws JSONException {
        ResConfig item = new ResConfig();
        item.name = json.getString("name");
        item.url = json.getString("url");
        item.md5 = json.getString("md5");

        JSONArray filesStr = json.getJSONArray("files");
        item.files = new String[filesStr.length()];
        for (int i = 0; i < item.files.length; i++) {
            JSONObject file = filesStr.getJSONObject(i);
            item.files[i] = file.getString("name");
        }
        return item;
    }

    public String getUrl() {
        return this.url;
    }

    public String getMd5() {
        return this.md5;
    }

    public String[] getFiles() {
        return this.files;
    }

    public String getName() {
        return this.name;
    }
}
