package com.baidu.android.imsdk.pubaccount;

/**
 * Stands in for the IM SDK's public account info.
 */
public class PaInfo {
}
