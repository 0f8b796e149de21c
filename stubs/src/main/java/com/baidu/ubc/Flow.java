package com.baidu.ubc;

/**
 * Stand-in for a UBC flow: an event that spans time, from beginFlow to flowEnd.
 */
public class Flow {
    private final String mId;
    private final long mBeginTime;
    private String mValue;
    private long mDuration = -1;
    private boolean mEnded;

    Flow(String id, long beginTime) {
        mId = id;
        mBeginTime = beginTime;
    }

    public String getId() {
        return mId;
    }

    long getBeginTime() {
        return mBeginTime;
    }

    String getValue() {
        return mValue;
    }

    long getDuration() {
        return mDuration;
    }

    boolean isEnded() {
        return mEnded;
    }

    void setValueWithDuration(String value, long duration) {
        mValue = value;
        mDuration = duration;
    }

    void end() {
        mEnded = true;
    }
}
