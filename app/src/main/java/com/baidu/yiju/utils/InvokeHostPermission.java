/*
 * Keeps a process-wide allow-list of hosts, seeded with one entry and extendable from a JSON array
 * of strings, and checks URLs against it. isPermitted lowercases the URL's host and accepts it
 * when it equals an allowed host or is a subdomain of one. Both public methods synchronize on the
 * class, so config updates and checks do not interleave.
 */
package com.baidu.yiju.utils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import android.net.Uri;

import org.json.JSONArray;

/**
 * 内置浏览器白名单
 */
public class InvokeHostPermission {
    private static Set<String> mHostList = new HashSet<String>();

    static {
        mHostList.add("host.example");
    }

    public static synchronized boolean isPermitted(String url) {
        if (url == null) {
            return true; // although empty url cannot be loaded
        }
        boolean result = false;
        String urlHost = getHost(url);
        if (urlHost == null) {
            return false;
        }
        for (String host : mHostList) {
            if (matchesHost(urlHost, host)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null for unparsable input or a URL without a host, such as a relative path, and
     * isPermitted then rejects it.
     */
    private static String getHost(String url) {
        try {
            String host = Uri.parse(url.trim()).getHost();
            return host == null || host.isEmpty() ? null : host.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean matchesHost(String urlHost, String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        String allowed = host.toLowerCase(Locale.ROOT);
        // The leading dot in the suffix check matters: with allowed "host.example",
        // "a.host.example" matches but "xhost.example" does not.
        return urlHost.equals(allowed) || urlHost.endsWith("." + allowed);
    }

    /**
     * Entries are only ever added, never removed; an exception stops the loop and is ignored,
     * leaving any entries added so far in place.
     */
    public static synchronized void applyConfig(String config){
        try {
            JSONArray jsonArray = new JSONArray(config);
            for (int i=0;i < jsonArray.length();i++){
                mHostList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {

        }
    }
}
