package com.renvaza;

import java.util.HashMap;
import java.util.Map;

/** 消息 */
public class Message {

    /**
     * 默认构造Message
     */
    public Message(Data body) {
        // context and headers stay null here, and the getters supply defaults for them.
        this.body = body;
    }

    /**
     * 构造Message
     *
     * @param headers 自定义协议头
     * @param body    message内容
     */
    public Message(Map<String, String> headers, Data body) {
        // The map is kept as given, not copied, so later changes by the caller show through.
        this.headers = headers;
        this.body = body;
    }

    /**
     * 构造Message
     *
     * @param headers 自定义协议头
     * @param body    message内容
     */
    public Message(String context, Map<String, String> headers, Data body) {
        this.context = context;
        this.headers = headers;
        this.body = body;
    }

    /**
     * Getter for message context, default ""
     * @return context
     */
    public String getContext() {
        // Never returns null; a missing context reads as "".
        if (context == null) {
            return "";
        }
        return context;
    }


    /**
     * Getter for message headers, default returns a new HashMap
     * @return headers
     */
    public Map<String, String> getHeaders() {
        // A missing header map yields a new empty map on each call, so entries written into it are
        // not kept.
        if (headers == null) {
            return new HashMap<String, String>(4);
        }
        return headers;
    }

    /**
     * Getter for message body
     *
     * @return message body
     */
    public Data getBody() {
        // Unlike the other getters, this has no default and may return null.
        return body;
    }


    private String context;

    /**
     * 自定义协议头
     */
    private Map<String, String> headers;
    private Data body;
}
