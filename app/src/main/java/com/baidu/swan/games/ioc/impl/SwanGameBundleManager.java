/*
 * Routes game bundle and folder lookups to SwanGameBundleHelper. The bundle folder, unzip folder
 * and bundle file come from its release helper, while the base folder and cleanup come from the
 * outer class. The two base path names are fixed strings defined here.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.apps.adaptation.game.interfaces.ISwanGameBundleManager;
import com.baidu.swan.apps.env.statistic.PurgerStatistic;
import com.baidu.swan.games.install.SwanGameBundleHelper;

import java.io.File;

public class SwanGameBundleManager implements ISwanGameBundleManager {

    @Override
    public File getBundleBaseFolder() {
        return SwanGameBundleHelper.getBundleBaseFolder();
    }

    @Override
    public String getBundleFolderPath() {
        // Returns the path string of the release bundle folder rather than the File itself.
        return SwanGameBundleHelper.SwanGameReleaseBundleHelper.getBundleFolder().getPath();
    }

    @Override
    public File getUnzipFolder(String packageName, String packageVoucher) {
        return SwanGameBundleHelper.SwanGameReleaseBundleHelper.getUnzipFolder(packageName, packageVoucher);
    }

    @Override
    public File getBundleFile(String host, boolean local) {
        return SwanGameBundleHelper.SwanGameReleaseBundleHelper.getBundleFile(host, local);
    }

    @Override
    public boolean deleteUselessSwanGamesFolder(PurgerStatistic.PurgerTracer tracer) {
        // Cleanup runs through cleanAiGamesFolderSpace with the given tracer; the boolean returned
        // is that method's result.
        return SwanGameBundleHelper.cleanAiGamesFolderSpace(tracer);
    }

    @Override
    public String getBundleBasePath() {
        // Constant name for the zip bundle area, returned without reading any configuration.
        return "aigames_zip";
    }

    @Override
    public String getFolderBasePath() {
        // Constant name for the unpacked folder area, returned without reading any configuration.
        return "aigames_folder";
    }

}
