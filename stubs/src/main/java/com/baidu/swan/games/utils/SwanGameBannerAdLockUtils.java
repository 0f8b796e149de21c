// Stand-in for the mini-program engine (swan) ad settings sent by the game server; ads are not served here, so every switch is off and every id empty. No engine runs here.
package com.baidu.swan.games.utils;

public class SwanGameBannerAdLockUtils {

    private static final SwanGameBannerAdLockUtils sInstance = new SwanGameBannerAdLockUtils();

    public static SwanGameBannerAdLockUtils getInstance() {
        return sInstance;
    }

    public boolean getFirstRequestOptimization() {
        return false;
    }

    public boolean getVideoUIOptimization() {
        return false;
    }

    public boolean getVideoRequestOptimization() {
        return false;
    }

    public long getBannerAdRepeatShowTime() {
        return 0;
    }

    public long getBannerAdStartShowTime() {
        return 0;
    }

    public Long getGDTAdConfigTime() {
        return 0L;
    }

    public String getGDTAdBannerPostId() {
        return "";
    }

    public String getGDTAdVideoPostId() {
        return "";
    }

    public String getGDTBannerAdAppId() {
        return "";
    }

    public String getGDTVideoAdAppId() {
        return "";
    }

    public boolean getBannerCloseBtnShowFlag() {
        return false;
    }

    public long getBannerAdAutoCloseTime() {
        return 0;
    }
}
