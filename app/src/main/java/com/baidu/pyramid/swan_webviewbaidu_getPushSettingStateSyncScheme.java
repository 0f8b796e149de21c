/*
 * Holds a JSON description of the swanAPI endpoint /getPushSettingStateSync, which takes no
 * arguments and is dispatched through the aiapps bridge by URL.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_getPushSettingStateSyncScheme {
    public final static String schemeDescription = "{\"args\":[],\"path\":\"/getPushSettingStateSync\",\"extension\":\"swan\",\"method\":\"Bdbox_aiapps_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"baidu.getPushSettingStateSync\",\"invoke\":\"swan.method.url\"}";

}
