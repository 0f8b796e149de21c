/*
 * Holds a JSON description of the swanAPI endpoint /map/openWalkNavigation: latitude, longitude
 * and cb are typed string, guideKey and guideIcon are typed "string=", and the call is dispatched
 * through the jsbridge by URL.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_openWalkNavigationScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"latitude\",\"value\":\"string\"},{\"name\":\"longitude\",\"value\":\"string\"},{\"name\":\"guideKey\",\"value\":\"string=\"},{\"name\":\"guideIcon\",\"value\":\"string=\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/map/openWalkNavigation\",\"extension\":\"swan\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"baidu.openWalkNavigation\",\"invoke\":\"swan.method.url\"}";

}
