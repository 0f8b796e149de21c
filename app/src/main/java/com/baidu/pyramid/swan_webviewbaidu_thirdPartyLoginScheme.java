/*
 * Holds a JSON description of the swanAPI endpoint /thirdPartyLogin; the type argument must be one
 * of four listed values, timeout is typed "string=", and the call is dispatched by URL.
 */
package com.baidu.pyramid;

public class swan_webviewbaidu_thirdPartyLoginScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"cb\",\"value\":\"string\"},{\"name\":\"timeout\",\"value\":\"string=\"},{\"name\":\"type\",\"value\":{\"oneOf\":[\"weibo\",\"qq\",\"weixin\",\"sms\"]}}],\"path\":\"/thirdPartyLogin\",\"extension\":\"swan\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"baidu.thirdPartyLogin\",\"invoke\":\"swan.method.url\"}";

}
