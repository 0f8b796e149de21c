package com.syroren.im.model.chat.contents;

import com.syroren.im.model.chat.Content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the HMR SDK's voice content: url and length.
 */
public class Audio extends Content {
    public final String url;
    public final int length;

    private Audio(String url, int length) {
        this.url = url;
        this.length = length;
    }

    public static Audio create(String url, int length) {
        return new Audio(url, length);
    }

    public static void registerCodecs() {
        registerCodec(new Codec() {
            @Override
            public int type() {
                return 3;
            }

            @Override
            public String encode(Content content) {
                Audio audio = (Audio) content;
                try {
                    return new JSONObject().put("url", audio.url).put("length", audio.length).toString();
                } catch (JSONException e) {
                    return "{}";
                }
            }

            @Override
            public Content decode(String data) {
                JSONObject json = Image.parse(data);
                return new Audio(json.optString("url"), json.optInt("length"));
            }

            @Override
            public boolean accepts(Content content) {
                return content instanceof Audio;
            }
        });
    }
}
