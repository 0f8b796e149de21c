/*
 * Gives the service runtime a fetcher whose createService returns a new KillerActivityService for
 * the IKillerActivityService type.
 */
package com.baidu.yiju.service.cocos;

import com.baidu.pyramid.runtime.service.CachedServiceFetcher;
import com.baidu.pyramid.runtime.service.ServiceNotFoundException;

public class KillerActivityServiceFetcher extends CachedServiceFetcher<IKillerActivityService> {

    @Override
    protected IKillerActivityService createService() throws ServiceNotFoundException {
        return new KillerActivityService();
    }
}
