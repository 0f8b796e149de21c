/*
 * Type-0 message; setText stores the text as the message content.
 */
package com.baidu.android.imsdk.chatmessage.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the IM SDK's text message; its text is the message content.
 */
public class TextMsg extends ChatMsg {

    public static final Parcelable.Creator<TextMsg> CREATOR = new Parcelable.Creator<TextMsg>() {
        @Override
        public TextMsg createFromParcel(Parcel in) {
            return new TextMsg(in);
        }

        @Override
        public TextMsg[] newArray(int size) {
            return new TextMsg[size];
        }
    };

    public TextMsg() {
    }

    protected TextMsg(Parcel in) {
        super(in);
    }

    @Override
    public int getMsgType() {
        return 0;
    }

    public void setText(String text) {
        setMsgContent(text);
    }
}
