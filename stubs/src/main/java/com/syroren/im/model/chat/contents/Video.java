package com.syroren.im.model.chat.contents;

import com.syroren.im.model.chat.Content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the HMR SDK's video content: url, duration, size and cover.
 */
public class Video extends Content {
    public final String url;
    public final long duration;
    public final int width;
    public final int height;
    public final int length;
    public final String coverUrl;
    public final int frames;
    public final int frameBytes;

    private Video(String url, long duration, int width, int height, int length, String coverUrl, int frames,
            int frameBytes) {
        this.url = url;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.length = length;
        this.coverUrl = coverUrl;
        this.frames = frames;
        this.frameBytes = frameBytes;
    }

    public static Video create(String url, long duration, int width, int height, int length, String coverUrl,
            int frames, int frameBytes) {
        return new Video(url, duration, width, height, length, coverUrl, frames, frameBytes);
    }

    public static void registerCodecs() {
        registerCodec(new Codec() {
            @Override
            public int type() {
                return 4;
            }

            @Override
            public String encode(Content content) {
                Video video = (Video) content;
                try {
                    return new JSONObject().put("url", video.url).put("duration", video.duration)
                            .put("width", video.width).put("height", video.height).put("length", video.length)
                            .put("cover", video.coverUrl).put("frames", video.frames)
                            .put("frameBytes", video.frameBytes).toString();
                } catch (JSONException e) {
                    return "{}";
                }
            }

            @Override
            public Content decode(String data) {
                JSONObject json = Image.parse(data);
                return new Video(json.optString("url"), json.optLong("duration"), json.optInt("width"),
                        json.optInt("height"), json.optInt("length"), json.optString("cover"),
                        json.optInt("frames"), json.optInt("frameBytes"));
            }

            @Override
            public boolean accepts(Content content) {
                return content instanceof Video;
            }
        });
    }
}
