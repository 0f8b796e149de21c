package com.baidu.searchbox.logsystem.basic.upload.identity;

/**
 * Stand-in for the Loki SDK's host interface: the app name put on uploaded logs.
 */
public interface ILokiIdentityNeedContext {
    String getAppName();
}
