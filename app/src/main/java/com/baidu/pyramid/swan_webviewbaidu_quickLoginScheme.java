/*
 * Holds a JSON description of the swanAPI endpoint /quickLogin, which takes one string argument
 * and is invoked as a jsonString call on _naPrivateBusiness.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_quickLoginScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/quickLogin\",\"extension\":\"swan\",\"method\":\"_naPrivateBusiness.quickLogin\",\"authority\":\"swanAPI\",\"name\":\"baidu.quickLogin\",\"invoke\":\"swan.method.jsonString\"}";

}
