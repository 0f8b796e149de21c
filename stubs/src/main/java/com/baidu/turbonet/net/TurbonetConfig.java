// Stand-in for the Turbonet SDK's TurbonetConfig (Baidu's QUIC/HTTP2 network engine). It keeps the
// settings the app makes; the stand-in engine sends every request through OkHttp itself.
package com.baidu.turbonet.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class TurbonetConfig {

    private final Map<String, Object> mSettings = new LinkedHashMap<>();

    public void setRequestTimeout(int seconds) {
        mSettings.put("request_timeout", seconds);
    }

    public void enableHttp2(boolean enable) {
        mSettings.put("http2", enable);
    }

    public void enablePreconn(boolean enable) {
        mSettings.put("preconn", enable);
    }

    public void enableBaiduDns(boolean enable) {
        mSettings.put("baidu_dns", enable);
    }

    public void enableQuic(boolean enable) {
        mSettings.put("quic", enable);
    }

    public void setBdnsLabel(String label) {
        mSettings.put("bdns_label", label);
    }

    public void setBaiduDict(String section, String key, String value) {
        mSettings.put(section + "." + key, value);
    }

    public void setBaiduDict(String section, String key, int value) {
        mSettings.put(section + "." + key, value);
    }

    public void setBaiduDict(String section, String key, boolean value) {
        mSettings.put(section + "." + key, value);
    }

    public void enableHttpCache(int mode, long maxSize) {
        mSettings.put("http_cache", mode + ":" + maxSize);
    }

    Object get(String key) {
        return mSettings.get(key);
    }
}
