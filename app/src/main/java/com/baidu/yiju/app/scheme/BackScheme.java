/*
 * Describes where to return after a scheme is handled, as a type string and a target wrapped in a
 * SchemeBuilder. read takes JSON from an Intent's "back" extra and parse builds the object from
 * it. A missing "type" becomes "default".
 */
package com.baidu.yiju.app.scheme;

import android.content.Intent;

import org.json.JSONObject;

/**
 * 返回Scheme的定义
 *
 */
public class BackScheme {

    /**
     * 默认的Back行为
     */
    public final static String TYPE_DEFAULT = "default";

    /**
     * Push类型的Back行为
     */
    public final static String TYPE_PUSH = "push";

    private String mType;

    private SchemeBuilder mSchemeBuilder;

    /**
     * 通过Intent中的back参数读取返回的一个scheme配置
     * @param intent 当前Intent
     * @return 返回一个Scheme配置
     */
    public static BackScheme read(Intent intent){
        String backString = intent.getStringExtra("back");
        BackScheme scheme = parse(backString);
        return scheme;
    }

    /**
     * Any failure gives null: a null string, text that is not JSON, or no "scheme" key. For
     * example, {"scheme":"x"} yields type "default", while {"type":"push"} yields null.
     */
    public static BackScheme parse(String backString){
        try {
            JSONObject object = new JSONObject(backString);
            String type = object.optString("type", TYPE_DEFAULT);
            String scheme = object.getString("scheme");
            return new BackScheme(type, scheme);
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * 实例化一个Scheme
     * @param type 类型
     * @param scheme 地址
     */
    public BackScheme(String type, String scheme) {
        setType(type);
        setScheme(scheme);
    }

    /**
     * 前一个Scheme返回的类型
     * @return 类型
     */
    public String getType() {
        return mType;
    }

    public void setType(String type){
        mType = type;
    }

    /**
     * 前一个Scheme的链接本身
     * @return 内容
     */
    public SchemeBuilder getScheme() {
        return mSchemeBuilder;
    }

    /**
     * Each call builds a new SchemeBuilder, which parses the string immediately. Any side effects
     * of parsing an internal URI therefore happen here too.
     */
    public void setScheme(String scheme) {
        mSchemeBuilder = new SchemeBuilder(scheme);
    }
}
