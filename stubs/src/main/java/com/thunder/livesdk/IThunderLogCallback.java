package com.thunder.livesdk;

/**
 * Stands in for the Thunder RTC SDK's log callback.
 */
public interface IThunderLogCallback {
    void onThunderLogWithLevel(int level, String tag, String msg);
}
