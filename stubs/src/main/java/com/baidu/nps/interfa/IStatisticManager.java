// Stand-in for the plugin engine (NPS) host adapter that records the engine's statistics.
package com.baidu.nps.interfa;

public interface IStatisticManager {

    void recordException(int type, String packageName, String message);

    void recordDownloadResult(int type, String packageName, int code, String message);

    void recordInvokeResult(int type, String packageName, int code, String message);

    void recordInstallResult(int type, String packageName, int code, String message);

    void recordResult(long time, int code, String packageName);

    void recordPeriod(long start, long end);
}
