// Stand-in for the mini-program engine (swan) shared preferences of the engine. No engine runs here.
package com.baidu.swan.apps.storage.sp;

import android.content.Context;
import com.baidu.swan.facade.init.SwanAppInitHelper;

public class SwanAppSpHelper {

    private static final SwanAppSpHelper sInstance = new SwanAppSpHelper();

    public static SwanAppSpHelper getInstance() {
        return sInstance;
    }

    public void putString(String key, String value) {
        SwanAppInitHelper.getAppContext().getSharedPreferences("swan_app_sp", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
