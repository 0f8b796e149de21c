package com.syroren.im.model.chat.contents;

import android.util.Base64;

import com.syroren.im.model.chat.Content;

/**
 * Stands in for the HMR SDK's custom content: raw bytes.
 */
public class CustomContent extends Content {
    public final byte[] data;

    public CustomContent(byte[] data) {
        this.data = data;
    }

    public static void registerCodecs() {
        registerCodec(new Codec() {
            @Override
            public int type() {
                return 5;
            }

            @Override
            public String encode(Content content) {
                byte[] data = ((CustomContent) content).data;
                return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
            }

            @Override
            public Content decode(String data) {
                return new CustomContent(Base64.decode(data, Base64.NO_WRAP));
            }

            @Override
            public boolean accepts(Content content) {
                return content instanceof CustomContent;
            }
        });
    }
}
