/*
 * Holds a JSON description of the swanAPI endpoint /queryQuickLoginInfo, which takes one string
 * argument and is invoked as a jsonString call on _naPrivateBusiness.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_queryQuickLoginInfoScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/queryQuickLoginInfo\",\"extension\":\"swan\",\"method\":\"_naPrivateBusiness.queryQuickLoginInfo\",\"authority\":\"swanAPI\",\"name\":\"baidu.queryQuickLoginInfo\",\"invoke\":\"swan.method.jsonString\"}";

}
