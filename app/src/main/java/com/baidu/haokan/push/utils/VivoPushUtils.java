/*
 * Probes devices whose brand contains VIVO for their OS version and for the installed security and
 * permission-manager packages. detect records the outcome in the shared STATE and VERSION fields,
 * and DetectUtils.detect calls it. The other methods build intents for those packages' screens,
 * and their content-provider queries report whether this app is whitelisted or allowed to start in
 * the background.
 */
package com.baidu.haokan.push.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivoPushUtils {

    /**
     * Values that detect stores in STATE: 1 for OS 2.x with the version-3 security app, 2 for OS
     * 3.x or 4.0 with the permission manager.
     */
    public final static int VERSION_2 = 1;
    public final static int VERSION_3 = 2;

    public final static String I_PACKAGE_NAME = "com.iqoo.secure";
    public final static String PERMISSION_PACKAGE_NAME = "com.vivo.permissionmanager";

    public final static Uri SPEED_UP_WHITE_LIST = Uri.parse("content://com.iqoo.secure.provider.secureprovider/speedupwhitelist");
    public final static Uri START_UP_FORBID_LIST = Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist");
    public final static Uri START_UP_APPS = Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps");

    /**
     * Matches DetectUtils.NOT_DETECTED (-1), which DetectUtils.detect relies on; NULL (0) means
     * detect has not run yet.
     */
    public final static int DISABLED = -1;
    public final static int NULL = 0;

    public static int STATE = NULL;
    public static String VERSION = "";

    public static boolean isVivo() {
        // Case-insensitive substring check on Build.BRAND.
        return Build.BRAND.toUpperCase().contains("VIVO");
    }

    /**
     * vivo I管家版本
     */
    public static String getIVersion(PackageManager pm) {
        try {
            // Returns the security package's versionName, or null when the package is not
            // installed or the lookup throws.
            String versionName = pm.getPackageInfo(I_PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS).versionName;
            return versionName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 安装权限管理
     */
    public static void startPermissionActivity(Context context) {
        context.startActivity(createPermissionActivityIntent(context));
    }

    /**
     * vivo 悬浮独立进程白名单
     */
    public static void startSpeedUpWhiteListActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(I_PACKAGE_NAME, String.format("%s.ui.phoneoptimize.BgStartUpManager", I_PACKAGE_NAME));
        context.startActivity(intent);
    }

    /**
     * 安装权限管理 Intent
     */
    public static Intent createPermissionActivityIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(PERMISSION_PACKAGE_NAME, String.format("%s.activity.SoftPermissionDetailActivity", PERMISSION_PACKAGE_NAME));
        intent.putExtra("packagename", context.getPackageName());
        intent.putExtra("title", context.getString(context.getApplicationInfo().labelRes));
        return intent;
    }

    /**
     * vivo I 管家 Intent
     */
    public static Intent createIIntent() {
        Intent intent = new Intent();
        intent.setClassName(I_PACKAGE_NAME, String.format("%s.MainActivity", I_PACKAGE_NAME));
        return intent;
    }


    /**
     * 是否是 vivo I管家 3 版本
     */
    public static boolean isI3(Context context) {
        if (!isVivo()) {
            return false;
        }
        String version = getIVersion(context.getPackageManager());
        // Only a versionName beginning "3." counts: "3.1" gives true, while "13.0" or null gives
        // false.
        if (version != null && version.startsWith("3.")) {
            return true;
        }
        return false;
    }

    /**
     * 是否已经加入悬浮独立进程白名单
     */
    public static boolean isSpeedUp(Context context) {
        // Callers must check isI3 first; otherwise this throws IllegalStateException instead of
        // querying.
        if (!isI3(context)) {
            throw new IllegalStateException("版本不对，调用前先判断下版本");
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(SPEED_UP_WHITE_LIST, null, "pkgname=?", new String[]{context.getPackageName()}, null);
            // Any matching row counts as whitelisted. A null cursor or no row gives false, and the
            // cursor is closed in finally either way.
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 应用启动权限查询
     */
    public static boolean isStartUpForbid(Context context) {
        // Same precondition as isSpeedUp; any row for this package means it is on the forbid list.
        if (!isI3(context)) {
            throw new IllegalStateException("版本不对，调用前先判断下版本");
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(START_UP_FORBID_LIST, null, "pkgname=?", new String[]{context.getPackageName()}, null);
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查看是否限制启动
     * 安装权限管理权限检测
     *
     * @return true：表示可以启动应用
     */
    public static boolean isStartUpApp(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        boolean startUp = false;
        try {
            cursor = cr.query(START_UP_APPS, null, "pkgname=?", new String[]{context.getPackageName()}, null);
            if (cursor != null && cursor.moveToNext()) {
                // A currentstate of 0 means start-up is allowed. Any other value, a null cursor or
                // no row for this package gives false.
                int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                if (currentState == 0) {
                    startUp = true;
                } else {
                    startUp = false;
                }
            }
            return startUp;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 应用列表
     */
    @Deprecated
    public static List<Map<String, String>> query(Context context) {
        // Reads every row of the start-up provider into a list with one column-name-to-string map
        // per row; a null cursor yields an empty list.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            List<Map<String, String>> list = new ArrayList<>();
            cursor = cr.query(START_UP_APPS, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(map);
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 检测 vivo 版本号
     */
    public static void detect(Context context) {
        // Both properties must be present, with the name exactly "Funtouch", before any version
        // branch is tried. Otherwise STATE becomes -1, and VERSION still keeps the raw property
        // value.
        VERSION = DetectUtils.getSystemProperty("ro.vivo.os.version", "");
        String vivoName = DetectUtils.getSystemProperty("ro.vivo.os.name", "");
        if (TextUtils.isEmpty(VERSION) || !TextUtils.equals(vivoName, "Funtouch")) {
            STATE = DISABLED;
            return;
        }
        // OS 2.x counts only when the security app is version 3.x and its main activity resolves,
        // for example OS "2.5" with app "3.0".
        if (VERSION.startsWith("2.") && isI3(context)
                && isIntentExisted(context, createIIntent())) {
            STATE = VERSION_2;
            return;
        }
        // OS 3.x or exactly "4.0" also needs the permission detail activity to resolve; "4.1" or a
        // missing activity falls through to DISABLED.
        if ((VERSION.startsWith("3.") || VERSION.equals("4.0"))
                && isIntentExisted(context, createPermissionActivityIntent(context))) {
            STATE = VERSION_3;
            return;
        }
        STATE = DISABLED;
    }

    public static boolean isIntentExisted(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // Matches only activities that accept the DEFAULT category; the result is true when at
        // least one resolves.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

}
