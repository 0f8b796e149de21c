/*
 * One OkHttp Dns instance per process, whose lookups go straight to the system resolver. The
 * HttpDNS account config is fetched from NetworkAppFactory on first request and then kept.
 */
package common.network.dns;

import common.network.NetworkAppFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * 主进程使用的DNS。HttpDNS服务在这里不可用，解析交给系统DNS
 */
public class OkHttpDns implements Dns {

    private static volatile OkHttpDns sInstance;
    private static volatile HttpDnsConfig sHttpDnsConfig;

    public static Dns getInstance() {
        // This uses double-checked locking: because the fields are volatile, threads that skip the
        // lock still see an instance built under it.
        if (sInstance == null) {
            synchronized (OkHttpDns.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpDns();
                }
            }
        }
        return sInstance;
    }

    public static HttpDnsConfig getHttpDnsConfig() {
        if (sHttpDnsConfig == null) {
            synchronized (OkHttpDns.class) {
                if (sHttpDnsConfig == null) {
                    sHttpDnsConfig = NetworkAppFactory.getInstance().createHttpDnsConfig();
                }
            }
        }
        return sHttpDnsConfig;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Throws UnknownHostException when the system resolver finds no address.
        return Dns.SYSTEM.lookup(hostname);
    }
}
