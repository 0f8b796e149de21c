/*
 * Holds a JSON description of the swanAPI endpoint /getPhoneNumberByLogin, which takes one string
 * argument and is dispatched through the boxjs bridge by URL.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_getPhoneNumberByLoginScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/getPhoneNumberByLogin\",\"extension\":\"boxjs\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"baidu.getPhoneNumberByLogin\",\"invoke\":\"swan.method.url\"}";

}
