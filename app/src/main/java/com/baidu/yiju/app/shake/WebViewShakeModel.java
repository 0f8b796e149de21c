/*
 * Holds no data; an instance only marks shake setup as done.
 */
package com.baidu.yiju.app.shake;

public class WebViewShakeModel {
}
