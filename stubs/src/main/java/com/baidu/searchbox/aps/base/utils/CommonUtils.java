// Stand-in for the plugin SDK (APS) utilities.
package com.baidu.searchbox.aps.base.utils;

import java.io.Closeable;
import java.io.IOException;

public class CommonUtils {

    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
