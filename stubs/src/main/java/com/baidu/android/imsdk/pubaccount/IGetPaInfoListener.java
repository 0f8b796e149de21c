package com.baidu.android.imsdk.pubaccount;

/**
 * Stands in for the IM SDK's public account info callback.
 */
public interface IGetPaInfoListener {
    void onGetPaInfoResult(int errCode, String desc, PaInfo paInfo);
}
