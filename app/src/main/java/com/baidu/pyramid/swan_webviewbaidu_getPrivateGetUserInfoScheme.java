/*
 * Holds a JSON description of the swanAPI endpoint /privateGetUserInfo, which takes one string
 * argument and is dispatched through the boxjs bridge by URL.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_getPrivateGetUserInfoScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/privateGetUserInfo\",\"extension\":\"boxjs\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"baidu.getPrivateGetUserInfo\",\"invoke\":\"swan.method.url\"}";

}
