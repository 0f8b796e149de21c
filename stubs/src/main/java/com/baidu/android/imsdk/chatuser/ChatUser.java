package com.baidu.android.imsdk.chatuser;

/**
 * Stands in for the IM SDK's user profile: IM id (uk), Baidu uid (buid), name and avatar as the
 * chat server knows them, and whether the signed-in user has blocked this user.
 */
public class ChatUser {
    private final long uk;
    private final long buid;
    private final String userName;
    private final String iconUrl;
    private int black;
    private String schema = "";
    private String userExt = "{}";

    public ChatUser(long uk, long buid, String userName, String iconUrl, int black) {
        this.uk = uk;
        this.buid = buid;
        this.userName = userName;
        this.iconUrl = iconUrl;
        this.black = black;
    }

    public long getUk() {
        return uk;
    }

    public long getBuid() {
        return buid;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** 1 when the signed-in user has blocked this user. */
    public int getBlack() {
        return black;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }
}
