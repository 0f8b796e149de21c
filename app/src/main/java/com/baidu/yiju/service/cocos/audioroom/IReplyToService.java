/*
 * Declares a service, registered as replyto in the yiju namespace, that stores and returns one
 * Messenger.
 */
package com.baidu.yiju.service.cocos.audioroom;

import android.os.Messenger;

import com.baidu.pyramid.runtime.service.ServiceReference;

public interface IReplyToService {
    String NAMESPACE = "yiju";
    String NAME = "replyto";
    ServiceReference SERVICE_REFERENCE = new ServiceReference(NAMESPACE, NAME);
    void set(Messenger replyTo);
    Messenger get();
}
