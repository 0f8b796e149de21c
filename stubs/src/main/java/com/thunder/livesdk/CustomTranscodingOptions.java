package com.thunder.livesdk;

/**
 * Stands in for the Thunder RTC SDK's encoding options of a transcoded (CDN) stream.
 */
public class CustomTranscodingOptions {
    public int videoCodecType;
    public int videoBitrate;
    public int videoFps;
    public int videoGop;
    public int videoWidth;
    public int videoHeight;
    public int audioCodecType;
    public int audioSample;
    public int audioBitrate;
    public int audioChannel;
}
