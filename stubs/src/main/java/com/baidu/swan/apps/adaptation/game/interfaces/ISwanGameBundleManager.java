// Stand-in for the mini-program engine (swan) host adapter for the folders of game bundles. No engine runs here.
package com.baidu.swan.apps.adaptation.game.interfaces;

import com.baidu.swan.apps.env.statistic.PurgerStatistic;
import java.io.File;

public interface ISwanGameBundleManager {

    File getBundleBaseFolder();

    String getBundleFolderPath();

    File getUnzipFolder(String packageName, String packageVoucher);

    File getBundleFile(String host, boolean local);

    boolean deleteUselessSwanGamesFolder(PurgerStatistic.PurgerTracer tracer);

    String getBundleBasePath();

    String getFolderBasePath();
}
