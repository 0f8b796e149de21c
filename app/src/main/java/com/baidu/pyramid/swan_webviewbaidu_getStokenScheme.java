/*
 * Holds a JSON description of the swanAPI endpoint /getStoken, which takes two string arguments,
 * tpl and cb, and is dispatched by URL.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_getStokenScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"tpl\",\"value\":\"string\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/getStoken\",\"extension\":\"swan\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"baidu.getStoken\",\"invoke\":\"swan.method.url\"}";

}
