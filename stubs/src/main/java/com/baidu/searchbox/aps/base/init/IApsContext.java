// Stand-in for the plugin SDK (APS) runtime context: the threads the SDK runs its work on.
package com.baidu.searchbox.aps.base.init;

import java.util.concurrent.Executor;

public interface IApsContext {

    Executor getThreadExecutor(String name, boolean isBackground);

    void executeThread(Runnable runnable, String threadName, boolean isBackground);
}
