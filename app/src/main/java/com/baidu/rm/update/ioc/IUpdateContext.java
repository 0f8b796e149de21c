package com.baidu.rm.update.ioc;

/**
 * desc update context
 */
public interface IUpdateContext {

    /**
     * get channel id
     *
     * @return channel id
     */
    String getChannelId();

    /**
     * get app name res id
     *
     * @return return app name res id
     */
    int getAppNameRes();

    /**
     * get app icon drawable res id
     *
     * @return return app icon res id
     */
    int getAppIconRes();

    /**
     * Channel name alongside getChannelId; this interface declares no rule for a null or empty
     * value.
     */
    String getChannelName();
}
