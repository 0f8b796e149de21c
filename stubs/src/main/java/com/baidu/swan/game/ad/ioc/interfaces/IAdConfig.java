// Stand-in for the mini-program engine (swan) game ad SDK's host configuration. No engine runs here.
package com.baidu.swan.game.ad.ioc.interfaces;

public interface IAdConfig {

    boolean getFirstRequestOptimization();

    boolean getVideoUIOptimization();

    boolean getVideoRequestOptimization();

    long getBannerAdRepeatShowTime();

    long getBannerAdStartShowTime();

    Long getGDTAdConfigTime();

    String getGDTAdBannerPostId();

    String getGDTAdVideoPostId();

    String getGDTBannerAdAppId();

    String getGDTVideoAdAppId();

    boolean getBannerCloseBtnShowFlag();

    long getBannerAdAutoCloseTime();

    void doAdRequestStats(boolean isGdtVideoAd);
}
