/*
 * Supplies the reply-to service to the service runtime; as a CachedServiceFetcher subclass,
 * createService builds a new ReplyToService that holds no Messenger yet.
 */
package com.baidu.yiju.service.cocos.audioroom;

import com.baidu.pyramid.runtime.service.CachedServiceFetcher;
import com.baidu.pyramid.runtime.service.ServiceNotFoundException;

public class ReplyToServiceFetcher extends CachedServiceFetcher<ReplyToService> {
    @Override
    protected ReplyToService createService() throws ServiceNotFoundException {
        return new ReplyToService();
    }
}
