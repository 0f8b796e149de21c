/*
 * Holds one message's fields, set by the chat-server glue after sending. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them. getMsgString wraps the content
 * as JSON: content starting with a brace is parsed as an object, and if parsing fails the raw
 * string is used.
 */
package com.baidu.android.imsdk.chatmessage.messages;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the IM SDK's chat message: one message of a single chat (category 0, contacter is
 * the other user's uk) or of a group (category 1, contacter is the group id). It is parcelable, as
 * the SDK's "com.baidu.android.imsdk.message" broadcast carries a list of them.
 */
public abstract class ChatMsg implements Parcelable {
    private long msgId;
    private int category;
    private int chatType;
    private long contacter;
    private long fromUser;
    private int status;
    private String senderUid = "";
    private String contacterBduid = "";
    private long msgTime;
    private String msgContent = "";
    private boolean msgRead;

    protected ChatMsg() {
    }

    protected ChatMsg(Parcel in) {
        msgId = in.readLong();
        category = in.readInt();
        chatType = in.readInt();
        contacter = in.readLong();
        fromUser = in.readLong();
        status = in.readInt();
        senderUid = in.readString();
        contacterBduid = in.readString();
        msgTime = in.readLong();
        msgContent = in.readString();
        msgRead = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeInt(category);
        dest.writeInt(chatType);
        dest.writeLong(contacter);
        dest.writeLong(fromUser);
        dest.writeInt(status);
        dest.writeString(senderUid);
        dest.writeString(contacterBduid);
        dest.writeLong(msgTime);
        dest.writeString(msgContent);
        dest.writeInt(msgRead ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The message type of the subclass (0 text). */
    public abstract int getMsgType();

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getContacter() {
        return contacter;
    }

    public void setContacter(long contacter) {
        this.contacter = contacter;
    }

    public long getFromUser() {
        return fromUser;
    }

    public void setFromUser(long fromUser) {
        this.fromUser = fromUser;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setContacterBduid(String contacterBduid) {
        this.contacterBduid = contacterBduid;
    }

    /** Seconds. */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent == null ? "" : msgContent;
    }

    public boolean isMsgRead() {
        return msgRead;
    }

    public void setMsgRead(boolean msgRead) {
        this.msgRead = msgRead;
    }

    /**
     * The message as JSON: {"msgid", "type", "time", "content": {"text": body}}, where the body is
     * an object when the content is a JSON object and a string otherwise.
     */
    public JSONObject getMsgString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            Object body = msgContent;
            if (msgContent.trim().startsWith("{")) {
                try {
                    body = new JSONObject(msgContent);
                } catch (JSONException e) {
                    body = msgContent;
                }
            }
            content.put("text", body);
            json.put("msgid", msgId);
            json.put("type", getMsgType());
            json.put("time", msgTime);
            json.put("content", content);
        } catch (JSONException e) {
        }
        return json;
    }
}
