package com.syroren.im.model.chat.contents;

import com.syroren.im.model.chat.Content;

/**
 * Stands in for the HMR SDK's text content.
 */
public class Text extends Content {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static void registerCodecs() {
        registerCodec(new Codec() {
            @Override
            public int type() {
                return 1;
            }

            @Override
            public String encode(Content content) {
                return ((Text) content).text;
            }

            @Override
            public Content decode(String data) {
                return new Text(data);
            }

            @Override
            public boolean accepts(Content content) {
                return content instanceof Text;
            }
        });
    }

    @Override
    public String toString() {
        return "Text{" + text + "}";
    }
}
