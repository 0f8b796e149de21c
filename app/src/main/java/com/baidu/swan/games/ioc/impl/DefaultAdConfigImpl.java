/*
 * Gives the ad module its configuration by forwarding every getter to the
 * SwanGameBannerAdLockUtils singleton. Each value is therefore whatever that singleton holds at
 * the moment of the call, and nothing is cached here. The one method that is not a getter records
 * an ad request statistic through SwanGameAdStatistic.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.game.ad.ioc.interfaces.IAdConfig;
import com.baidu.swan.games.ad.SwanGameAdStatistic;
import com.baidu.swan.games.utils.SwanGameBannerAdLockUtils;

public class DefaultAdConfigImpl implements IAdConfig {
    @Override
    public boolean getFirstRequestOptimization() {
        // getInstance() is called anew in each getter rather than held in a field.
        return SwanGameBannerAdLockUtils.getInstance().getFirstRequestOptimization();
    }

    @Override
    public boolean getVideoUIOptimization() {
        return SwanGameBannerAdLockUtils.getInstance().getVideoUIOptimization();
    }

    @Override
    public boolean getVideoRequestOptimization() {
        return SwanGameBannerAdLockUtils.getInstance().getVideoRequestOptimization();
    }

    @Override
    public long getBannerAdRepeatShowTime() {
        return SwanGameBannerAdLockUtils.getInstance().getBannerAdRepeatShowTime();
    }

    @Override
    public long getBannerAdStartShowTime() {
        return SwanGameBannerAdLockUtils.getInstance().getBannerAdStartShowTime();
    }

    @Override
    public Long getGDTAdConfigTime() {
        return SwanGameBannerAdLockUtils.getInstance().getGDTAdConfigTime();
    }

    /**
     * Banner and video ads each take their own post id and app id, supplied by separate getters.
     */
    @Override
    public String getGDTAdBannerPostId() {
        return SwanGameBannerAdLockUtils.getInstance().getGDTAdBannerPostId();
    }

    @Override
    public String getGDTAdVideoPostId() {
        return SwanGameBannerAdLockUtils.getInstance().getGDTAdVideoPostId();
    }

    @Override
    public String getGDTBannerAdAppId() {
        return SwanGameBannerAdLockUtils.getInstance().getGDTBannerAdAppId();
    }

    @Override
    public String getGDTVideoAdAppId() {
        return SwanGameBannerAdLockUtils.getInstance().getGDTVideoAdAppId();
    }

    @Override
    public boolean getBannerCloseBtnShowFlag() {
        return SwanGameBannerAdLockUtils.getInstance().getBannerCloseBtnShowFlag();
    }

    @Override
    public long getBannerAdAutoCloseTime() {
        return SwanGameBannerAdLockUtils.getInstance().getBannerAdAutoCloseTime();
    }

    @Override
    public void doAdRequestStats(boolean isGdtVideoAd) {
        // Maps the flag to the statistic type: true gives "gdtvideo" and false gives "video". The
        // second argument is passed as null.
        SwanGameAdStatistic.doAdRequestStats(isGdtVideoAd ? "gdtvideo" : "video", null);
    }
}
