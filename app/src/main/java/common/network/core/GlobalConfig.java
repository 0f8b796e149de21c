/*
 * Read-only settings that the network library takes from the app, with one getter per value.
 */
package common.network.core;

import android.content.Context;

/**
 * 网络库的全局配置，由NetworkFactory创建
 */
public interface GlobalConfig {

    Context getContext();

    String getCUID();

    /**
     * 空字符串表示主进程
     */
    String getProcessName();

    boolean isDebug();

    String getMainDomain();
}
