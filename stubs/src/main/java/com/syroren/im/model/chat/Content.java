package com.syroren.im.model.chat;

import com.syroren.im.Error;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the HMR SDK's message content. Each kind registers a codec that turns it into a
 * type id and a string for the wire, and back.
 */
public abstract class Content {

    public interface Codec {
        int type();

        String encode(Content content);

        Content decode(String data);

        boolean accepts(Content content);
    }

    private static final Map<Integer, Codec> CODECS = new HashMap<>();

    public static synchronized void registerCodec(Codec codec) {
        CODECS.put(codec.type(), codec);
    }

    /** The codec of a content, or null when its kind is not registered. */
    public static synchronized Codec codecOf(Content content) {
        for (Codec codec : CODECS.values()) {
            if (codec.accepts(content)) {
                return codec;
            }
        }
        return null;
    }

    public static synchronized Codec codecOf(int type) {
        return CODECS.get(type);
    }

    /** null when the content can be sent. */
    public Error validContent() {
        return null;
    }
}
