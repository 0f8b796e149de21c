/*
 * Static lookup point that hands the game runtime one implementation per service interface. There
 * are two kinds of getter. Those using new build a fresh default object on every call, so two
 * calls never return the same instance. Those calling a _Factory.get() return whatever that
 * factory supplies; SwanGameActionManager_Factory, for example, keeps one lazily created shared
 * instance. Callers that depend on identity or shared state must know which kind a getter is, and
 * switching a getter between the two kinds changes that behaviour.
 */
package com.baidu.swan.games.ioc;

import com.baidu.swan.apps.adaptation.game.interfaces.ISwanGameActions;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanGamePageHistory;
import com.baidu.swan.apps.adaptation.interfaces.ISwanGamePageHistory;
import com.baidu.swan.game.guide.GameGuideStatisticImpl_Factory;
import com.baidu.swan.game.guide.dialog.GamenowGuideFuncImpl_Factory;
import com.baidu.swan.game.guide.dialog.GamenowRecommendImpl_Factory;
import com.baidu.swan.games.ioc.impl.DefaultAntiAddictionRealName;
import com.baidu.swan.games.ioc.impl.DefaultSwanAppGameDownloadImpl;
import com.baidu.swan.games.ioc.impl.DefaultSwanGameConfigImpl;
import com.baidu.swan.games.ioc.impl.DefaultSwanGameMediaImpl;
import com.baidu.swan.games.ioc.impl.SwanGameActionManager_Factory;
import com.baidu.swan.games.ioc.interfaces.IAntiAddictionRealName;
import com.baidu.swan.games.ioc.interfaces.IGameGuideStatistic;
import com.baidu.swan.games.ioc.interfaces.IGamenowGuideFunc;
import com.baidu.swan.games.ioc.interfaces.IGamenowRecommend;
import com.baidu.swan.games.ioc.interfaces.ISwanAppGameDownload;
import com.baidu.swan.games.ioc.interfaces.ISwanGameConfig;
import com.baidu.swan.games.ioc.interfaces.ISwanGameControlGuide;
import com.baidu.swan.games.ioc.interfaces.ISwanGameEncrypt;
import com.baidu.swan.games.ioc.interfaces.ISwanGameMedia;
import com.baidu.yiju.swan.game.SwanGameControlGuide_Factory;
import com.baidu.yiju.swan.game.SwanGameEncrypt_Factory;

public class SwanGameRuntime {

    /**
     * A new object each call; a caller that needs the same instance later must keep this
     * reference.
     */
    public static ISwanGameMedia getSwanGameMediaRuntime() {
        return new DefaultSwanGameMediaImpl();
    }

    public static ISwanGameEncrypt getSwanGameEncryptRuntime() {
        return SwanGameEncrypt_Factory.get();
    }

    public static IAntiAddictionRealName getAntiAddictionRealName() {
        return new DefaultAntiAddictionRealName();
    }

    public static ISwanGamePageHistory getSwanGamePageHistory() {
        return new DefaultSwanGamePageHistory();
    }

    public static IGamenowGuideFunc getGamenowGuideFunc() {
        return GamenowGuideFuncImpl_Factory.get();
    }

    /**
     * Returns the IGamenowRecommend implementation supplied by GamenowRecommendImpl_Factory.
     */
    public static IGamenowRecommend getGamenowGuide() {
        return GamenowRecommendImpl_Factory.get();
    }

    public static IGameGuideStatistic getGameGuideStatistic() {
        return GameGuideStatisticImpl_Factory.get();
    }

    /**
     * Always the same SwanGameActionManager, created on the first call by its factory.
     */
    public static ISwanGameActions getSwanGameInitManager() {
        return SwanGameActionManager_Factory.get();
    }

    /**
     * Fresh config object per call; its URL getters read their hosts each time, so nothing stale
     * is held.
     */
    public static ISwanGameConfig getConfigRuntime() {
        return new DefaultSwanGameConfigImpl();
    }

    public static ISwanAppGameDownload getGameDownloadRuntime() {
        return new DefaultSwanAppGameDownloadImpl();
    }

    public static ISwanGameControlGuide getSwanGameControlGuide() {
        return SwanGameControlGuide_Factory.get();
    }
}
