/*
 * Holds a JSON description of the swanAPI endpoint /launchCloudGame, which takes two string
 * arguments, scheme and cb, and is dispatched through the jsbridge by URL.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_launchCloudGameScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"scheme\",\"value\":\"string\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/launchCloudGame\",\"extension\":\"swan\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"baidu.launchCloudGame\",\"invoke\":\"swan.method.url\"}";

}
