// Stand-in for the plugin engine (NPS) system hooks that let bundle components run inside the
// host. No bundle code runs here, so there is nothing to hook.
package com.baidu.nps;

import android.app.Application;

public class NPSHookManager {

    public static void init(Application application) {
    }
}
