// Stand-in for the mini-program engine (swan) folders of the game bundles under the host's files folder; no bundle is ever installed. No engine runs here.
package com.baidu.swan.games.install;

import com.baidu.swan.apps.env.statistic.PurgerStatistic;
import com.baidu.swan.facade.init.SwanAppInitHelper;
import java.io.File;

public class SwanGameBundleHelper {

    /** Folder of the unzipped bundles. */
    public static File getBundleBaseFolder() {
        return new File(SwanAppInitHelper.getAppContext().getFilesDir(), "aigames_folder");
    }

    /** Removes the bundles no game uses any more; with no installed bundles there are none. */
    public static boolean cleanAiGamesFolderSpace(PurgerStatistic.PurgerTracer tracer) {
        return false;
    }

    /** Folders of the released (not debug) bundles. */
    public static class SwanGameReleaseBundleHelper {

        public static File getBundleFolder() {
            return new File(SwanAppInitHelper.getAppContext().getFilesDir(), "aigames_zip");
        }

        public static File getUnzipFolder(String packageName, String packageVoucher) {
            return new File(new File(getBundleBaseFolder(), packageName), packageVoucher);
        }

        public static File getBundleFile(String host, boolean local) {
            return new File(getBundleFolder(), host + (local ? "_local" : "") + ".aigames");
        }
    }
}
