package com.baidu.android.imsdk.chatmessage;

/**
 * Stands in for the IM SDK's chat session: the signed-in user's chat with one contacter (another
 * user's uk, or a group id) as the session list shows it.
 */
public class ChatSession {
    private final int category;
    private final int chatType;
    private final long contacter;
    private final long contacterId;
    private final String name;
    private String iconUrl;
    private final long newMsgSum;
    private final String lastMsg;
    private long lastMsgTime;
    private final int sessionFrom;

    public ChatSession(int category, int chatType, long contacter, long contacterId, String name,
            String iconUrl, long newMsgSum, String lastMsg, long lastMsgTime, int sessionFrom) {
        this.category = category;
        this.chatType = chatType;
        this.contacter = contacter;
        this.contacterId = contacterId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.newMsgSum = newMsgSum;
        this.lastMsg = lastMsg;
        this.lastMsgTime = lastMsgTime;
        this.sessionFrom = sessionFrom;
    }

    /** 0 single, 1 group. */
    public int getCategory() {
        return category;
    }

    /** 0 single chat, 3 group chat, 23 system notice. */
    public int getChatType() {
        return chatType;
    }

    /** The other user's uk, or the group id. */
    public long getContacter() {
        return contacter;
    }

    /** The other user's bduid, or the group id. */
    public long getContacterId() {
        return contacterId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getNewMsgSum() {
        return newMsgSum;
    }

    /** Content of the last message. */
    public String getLastMsg() {
        return lastMsg;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    /** 0 for the user's own sessions. */
    public int getSessionFrom() {
        return sessionFrom;
    }
}
