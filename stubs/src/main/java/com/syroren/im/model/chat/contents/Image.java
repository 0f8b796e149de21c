package com.syroren.im.model.chat.contents;

import com.syroren.im.model.chat.Content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the HMR SDK's image content: url and size.
 */
public class Image extends Content {
    public final String url;
    public final int width;
    public final int height;

    private Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public static Image create(String url, int width, int height) {
        return new Image(url, width, height);
    }

    public static void registerCodecs() {
        registerCodec(new Codec() {
            @Override
            public int type() {
                return 2;
            }

            @Override
            public String encode(Content content) {
                Image image = (Image) content;
                try {
                    return new JSONObject().put("url", image.url).put("width", image.width)
                            .put("height", image.height).toString();
                } catch (JSONException e) {
                    return "{}";
                }
            }

            @Override
            public Content decode(String data) {
                JSONObject json = parse(data);
                return new Image(json.optString("url"), json.optInt("width"), json.optInt("height"));
            }

            @Override
            public boolean accepts(Content content) {
                return content instanceof Image;
            }
        });
    }

    static JSONObject parse(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
