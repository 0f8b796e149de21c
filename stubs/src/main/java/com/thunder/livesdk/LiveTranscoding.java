package com.thunder.livesdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Thunder RTC SDK's transcoding task: which users' streams go into the stream
 * that is pushed to a CDN, and its encoding.
 */
public class LiveTranscoding {
    private int transCodingStreamType;
    public int transCodingMode;
    private CustomTranscodingOptions customTranscodingOptions;
    private final List<TranscodingUser> users = new ArrayList<>();

    public static class TranscodingUser {
        public String uid;
        public String roomId;
    }

    public int getTransCodingStreamType() {
        return transCodingStreamType;
    }

    public void setTransCodingStreamType(int type) {
        transCodingStreamType = type;
    }

    public void setTransCodingMode(int mode) {
        transCodingMode = mode;
    }

    public CustomTranscodingOptions getCustomTranscodingOptions() {
        return customTranscodingOptions;
    }

    public void setCustomTranscodingOptions(CustomTranscodingOptions options) {
        customTranscodingOptions = options;
    }

    public void addUser(TranscodingUser user) {
        users.add(user);
    }

    List<TranscodingUser> getUsers() {
        return users;
    }
}
