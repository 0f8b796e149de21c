/*
 * Reports whether QQ is installed at version 4.1 or later. It reads the package's versionName and
 * compares its first two dot-separated numbers against MAIN_VERSION and SUB_VERSION.
 */
package common.share.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ShareUtils {
    private static final int MAIN_VERSION = 4;
    private static final int SUB_VERSION = 1;

    public static boolean isMobileQQValid(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0);
            String version = packageInfo.versionName;
            // The dot is escaped because split takes a regex. For example, "4.0.5" gives main 4
            // and sub 0, so the result is false, and "5.0" gives true.
            String[] versionParts = version.split("\\.");
            int mainVersion = Integer.parseInt(versionParts[0]);
            int subVersion = Integer.parseInt(versionParts[1]);

            // && binds tighter than ||, so a higher major version passes regardless of the minor
            // number.
            if (mainVersion > MAIN_VERSION || mainVersion == MAIN_VERSION && subVersion >= SUB_VERSION) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Exception occurred,we think that we have not installed mobileQQ.
            return false;
        }

        return false;
    }
}
