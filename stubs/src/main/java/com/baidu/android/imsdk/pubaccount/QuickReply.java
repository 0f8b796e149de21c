package com.baidu.android.imsdk.pubaccount;

/**
 * Stands in for the IM SDK's quick replies of a public account.
 */
public class QuickReply {
}
