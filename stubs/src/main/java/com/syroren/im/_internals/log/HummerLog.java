package com.syroren.im._internals.log;

import com.syroren.im.HMR;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stands in for the HMR SDK's logger: hands log lines at or above the set level to the app's
 * callback and appends them to the log file, when one is set.
 */
public final class HummerLog {
    private static final HummerLog INSTANCE = new HummerLog();

    private volatile HMR.HMRLogCallback callback;
    private volatile int level = HMR.HMRLogLevel.HMR_LOG_LEVEL_VERBOSE.getLevel();
    private volatile String logFilePath;

    public static HummerLog instance() {
        return INSTANCE;
    }

    public void setLogCallback(HMR.HMRLogCallback callback) {
        this.callback = callback;
    }

    public void setLogLevel(int level) {
        this.level = level;
    }

    public void setLogFilePath(String path) {
        this.logFilePath = path;
    }

    /** Nothing takes uploaded logs here; the lines stay in the log file. */
    public void uploadLog(String userInfo) {
        write(HMR.HMRLogLevel.HMR_LOG_LEVEL_INFO, "uploadLog | " + userInfo);
    }

    void write(HMR.HMRLogLevel logLevel, String line) {
        if (logLevel.getLevel() < level) {
            return;
        }
        HMR.HMRLogCallback current = callback;
        if (current != null) {
            current.onHmrLogWithLevel(logLevel, line);
        }
        String path = logFilePath;
        if (path != null) {
            try (FileWriter writer = new FileWriter(new File(path, "hmr.log"), true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                android.util.Log.w("HummerLog", "cannot write " + path, e);
            }
        }
    }
}
