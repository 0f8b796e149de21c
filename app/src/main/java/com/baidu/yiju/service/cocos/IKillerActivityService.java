/*
 * Declares the service looked up by its yiju/killer reference; the service builds an
 * IKillerActivity bound to an Activity and a script bridge.
 */
package com.baidu.yiju.service.cocos;

import android.app.Activity;

import com.baidu.pyramid.runtime.service.ServiceReference;

public interface IKillerActivityService {

    String NAME = "killer";
    String NAMESPACE = "yiju";
    ServiceReference SERVICE_REFERENCE = new ServiceReference(NAMESPACE, NAME);

    IKillerActivity newKillerActivity(Activity activity, ICocos2dxJavascriptJavaBridge bridge);
}
