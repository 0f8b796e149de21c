/*
 * Adds a home-screen shortcut to SplashActivity through the launcher's install-shortcut broadcast,
 * and starts another installed app by package name. The class is a lazily created singleton whose
 * constructor ignores its Context, so the instance holds no state. startAdApp is static and needs
 * no instance.
 */
package com.baidu.yiju.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.SplashActivity;
import com.baidu.yiju.app.preference.Preference;

public class LauncherUtils {

    public static final String TAG = "LauncherUtils";

    private static LauncherUtils mInstance = null;

    private LauncherUtils(Context context) {

    }

    public synchronized static LauncherUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LauncherUtils(context);
        }
        return mInstance;
    }

    public void createMainShortCut(Context context) {
        // The shortcut is requested only when Preference.getIsNewVersion() returns true.
        boolean isNotFirst = Preference.getIsNewVersion();
        if (isNotFirst) {
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClass(context, SplashActivity.class);
            installShortCut(context, context.getString(R.string.app_name),
                    R.drawable.app_icon, shortcutIntent);
        }
    }

    private void installShortCut(Context context, String name, int iconId,
                                 Intent intent) {
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // The "duplicate" extra set to false asks the launcher not to add a second shortcut with
        // the same name.
        addIntent.putExtra("duplicate", false);

        Intent.ShortcutIconResource icon =
                Intent.ShortcutIconResource.fromContext(context, iconId);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        // setFlags replaces any flags the caller put on the intent before RESET_TASK_IF_NEEDED is
        // added, so the shortcut opens as a launcher entry point in a new task.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(addIntent);
    }

    public static void startAdApp(Activity activity, String packageName){
        PackageManager pm = activity.getPackageManager();
        if(pm != null){
            try {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and then nothing starts; any Throwable from the lookup or
                // the start is printed and swallowed.
                Intent intent = pm.getLaunchIntentForPackage(packageName);
                if(intent != null){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
}
