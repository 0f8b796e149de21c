package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

/**
 * Stand-in for the client-update SDK's answer: whether a newer version exists ("1") and what it is.
 */
public class ClientUpdateInfo implements Serializable {
    public String mStatus;
    public String mIsForceUpdate;
    public String mVername;
    public String mChangelog;
    public String mDownurl;

    @Override
    public String toString() {
        return "ClientUpdateInfo{status=" + mStatus + ", force=" + mIsForceUpdate + ", vername=" + mVername
                + ", downurl=" + mDownurl + "}";
    }
}
