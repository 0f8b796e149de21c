/*
 * Holds a JSON description of the swanAPI endpoint /guidePushSetting, which takes two string
 * arguments, source and cb, and is dispatched through the jsbridge by URL.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_guidePushSettingScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"source\",\"value\":\"string\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/guidePushSetting\",\"extension\":\"swan\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"baidu.guidePushSetting\",\"invoke\":\"swan.method.url\"}";

}
