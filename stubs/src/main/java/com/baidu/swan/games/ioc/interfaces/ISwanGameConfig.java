// Stand-in for the mini-program engine (swan) host adapter that names the game servers' endpoints. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

public interface ISwanGameConfig {

    String getCheckIsToRestUrl();

    String getGetUserInfoUrl();

    String getRemoveUserCloudStorageUrl();

    String getGetUserCloudStorageUrl();

    String getSetUserCloudStorageUrl();

    String getGetFriendCloudStorageUrl();

    String getGetRecommendationListUrl();

    String getRecommendationTransferReportUrl();

    String getAntiAddictionUrl();

    String getPayAntiAddictionUrl();

    String getReportGameHistoryUrl();

    String getBannerLockUrl();

    String getGDTAdConfigUrl();

    String getReportDownloadUrl();

    String getRevisitConfigUrl();

    String getReservationGameListUrl();

    String reportAutoDownloadFinishUrl();

    String getRealTimeTokenUrl();

    String getRealTimeValidSignatureUrl();

    String getRealTimeOpenidUrl();
}
