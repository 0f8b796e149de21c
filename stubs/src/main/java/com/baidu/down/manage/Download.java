package com.baidu.down.manage;

/**
 * Stand-in for the download SDK's download record, as the game guide reads it.
 */
public class Download {
    public enum DownloadState {
        WAITING, DOWNLOADING, PAUSE, FAILED, CANCEL, FINISH
    }

    private final Long mId;
    private final String mUrl;
    private final String mKeyByUser;
    private final DownloadState mState;
    private final long mCurrentbytes;
    private final long mTotalbytes;

    public Download(Long id, String url, String keyByUser, DownloadState state, long currentbytes, long totalbytes) {
        mId = id;
        mUrl = url;
        mKeyByUser = keyByUser;
        mState = state;
        mCurrentbytes = currentbytes;
        mTotalbytes = totalbytes;
    }

    public Long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getKeyByUser() {
        return mKeyByUser;
    }

    public DownloadState getState() {
        return mState;
    }

    public long getCurrentbytes() {
        return mCurrentbytes;
    }

    public long getTotalbytes() {
        return mTotalbytes;
    }
}
