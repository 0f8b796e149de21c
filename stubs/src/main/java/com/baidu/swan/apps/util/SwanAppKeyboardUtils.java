// Stand-in for the mini-program engine (swan) keyboard helpers. No engine runs here.
package com.baidu.swan.apps.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class SwanAppKeyboardUtils {

    public static void forceHiddenSoftInput(Context context, IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
