/*
 * Builds the endpoint URLs the game runtime calls. Each method formats a path onto one of three
 * hosts: the constant from the private host helper, the HTTPS searchbox host from AppConfig, or
 * the game server host from AppConfig. The formatted string then goes through
 * URLConfig.processCommonParams before it is returned. Hosts are read on every call and no result
 * is cached, so a change in configuration shows up on the next call.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.apps.config.AppConfig;
import com.baidu.swan.apps.config.URLConfig;
import com.baidu.swan.games.ioc.interfaces.ISwanGameConfig;

/**
 * 小游戏通用配置信息提供类实现
 */
public class DefaultSwanGameConfigImpl implements ISwanGameConfig {

    /**
     * Single place for the host shared by the rest and user/cloud storage endpoints; change it
     * here to move all of them at once.
     */
    private String getBaiduHost() {
        return URLConfig.BAIDU_HOST;
    }

    /**
     * 防沉迷休息检测接口链接
     */
    @Override
    public String getCheckIsToRestUrl() {
        // Example: with host h, the string handed to processCommonParams is
        // h/ma/game/rest/check_is_user_advised_to_rest.
        return URLConfig.processCommonParams(String.format("%s/ma/game/rest/check_is_user_advised_to_rest", getBaiduHost()));
    }

    /**
     * 用户信息接口链接
     */
    @Override
    public String getGetUserInfoUrl() {
        return URLConfig.processCommonParams(String.format("%s/ma/game/od/get_user_info", getBaiduHost()));
    }

    /**
     * 删除云存储接口
     */
    @Override
    public String getRemoveUserCloudStorageUrl() {
        // Unlike the other cloud storage URLs, this one uses
        // AppConfig.getSearchboxHostForHttps11() rather than the private host helper.
        return URLConfig.processCommonParams(String.format("%s/ma/game/od/remove_user_cloud_storage", AppConfig.getSearchboxHostForHttps11()));
    }

    /**
     * 获取用户云存储数据接口
     */
    @Override
    public String getGetUserCloudStorageUrl() {
        return URLConfig.processCommonParams(String.format("%s/ma/game/od/get_user_cloud_storage", getBaiduHost()));
    }

    /**
     * 设置用户云存储数据接口
     */
    @Override
    public String getSetUserCloudStorageUrl() {
        return URLConfig.processCommonParams(String.format("%s/ma/game/od/set_user_cloud_storage", getBaiduHost()));
    }

    /**
     * 获取用户好友云存储数据接口
     */
    @Override
    public String getGetFriendCloudStorageUrl() {
        return URLConfig.processCommonParams(String.format("%s/ma/game/od/get_friend_cloud_storage", getBaiduHost()));
    }

    /**
     * 获取推荐列表接口
     */
    @Override
    public String getGetRecommendationListUrl() {
        // From here on every URL is built on AppConfig.getGameServerHost(), under the /api, /user
        // or /api/minigame and /api/msgame prefixes.
        return URLConfig.processCommonParams(String.format("%s/api/exchange/list", AppConfig.getGameServerHost()));
    }

    /**
     * 转化结果上报接口
     */
    @Override
    public String getRecommendationTransferReportUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/exchange/transfer_report", AppConfig.getGameServerHost()));
    }

    /**
     * 防沉迷数据获取url
     */
    @Override
    public String getAntiAddictionUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/user/addiction/polling", AppConfig.getGameServerHost()));
    }

    /**
     * 支付防沉迷检测url
     */
    @Override
    public String getPayAntiAddictionUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/user/rechargecheck", AppConfig.getGameServerHost()));
    }

    @Override
    public String getReportGameHistoryUrl() {
        // This path starts with /user rather than the /api prefix used by the surrounding game
        // server URLs.
        return URLConfig.processCommonParams(String.format("%s/user/gamehistory/upload", AppConfig.getGameServerHost()));
    }

    /**
     * 上报ad屏蔽接口
     */
    @Override
    public String getBannerLockUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/msgame/adblock", AppConfig.getGameServerHost()));
    }

    /**
     * 拉取gdt广告配置
     */
    @Override
    public String getGDTAdConfigUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/minigame/get_game_tencent_ads", AppConfig.getGameServerHost()));
    }

    @Override
    public String getReportDownloadUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/report/download", AppConfig.getGameServerHost()));
    }

    @Override
    public String getRevisitConfigUrl() {
        // Endpoint for the return guide configuration, under /api/minigame like the ad config URL.
        return URLConfig.processCommonParams(String.format("%s/api/minigame/get_return_guide_config", AppConfig.getGameServerHost()));
    }

    /**
     * The reservation query and the auto-download finish report share the /api/msgame/reservation
     * prefix.
     */
    @Override
    public String getReservationGameListUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/msgame/reservation/query", AppConfig.getGameServerHost()));
    }

    /**
     * It has no get prefix, but it is built the same way as the other URL methods.
     */
    @Override
    public String reportAutoDownloadFinishUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/msgame/reservation/auto_download/finish", AppConfig.getGameServerHost()));
    }

    /**
     * The token and uid-to-openid URLs sit under /api/token, while the signature check sits under
     * /api/minigame.
     */
    @Override
    public String getRealTimeTokenUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/token/rtc", AppConfig.getGameServerHost()));
    }

    @Override
    public String getRealTimeValidSignatureUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/minigame/valid_signature", AppConfig.getGameServerHost()));
    }

    @Override
    public String getRealTimeOpenidUrl() {
        return URLConfig.processCommonParams(String.format("%s/api/token/uid_to_openid", AppConfig.getGameServerHost()));
    }
}
