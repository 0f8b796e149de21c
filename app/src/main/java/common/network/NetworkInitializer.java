/*
 * Connects the app to the network library once. init stores the application in HttpHelper, then
 * hands the library its app factories in turn: NetworkFactory, NetworkAppFactory and the
 * MVideoClient factory. Last, it starts Downloader. The factories read the API host through
 * getApiHost, so the base URL and the main domain both follow the system property when it is set.
 */
package common.network;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.hao123.framework.utils.ProcessUtils;
import com.baidu.searchbox.config.AppConfig;

import common.cookie.CookiesManager;
import common.network.core.GlobalConfig;
import common.network.core.UserAgentConfig;
import common.network.dns.HttpDnsConfig;
import common.network.download.Downloader;
import common.network.mvideo.HttpUrlProvider;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoClientFactory;
import common.network.mvideo.Signer;
import common.network.sign.NativeSigner;
import common.network.sign.RealSigner;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 网络库的启动：由启动任务调用一次，必须在任何代码用到MVideoClient之前
 * (MVideoClient、Verifier、Logger在类加载时就读取GlobalConfig)
 */
public class NetworkInitializer {

    /**
     * API服务器地址的设置(系统属性)，没有设置时使用线上地址
     */
    public static final String API_HOST_PROPERTY = "yiju.api.host";
    public static final String DEFAULT_API_HOST = "https://video.corp.example";
    public static final String PATH_PREFIX = "mvideo";

    /**
     * Set before the setup steps run, so if one of them throws, later calls still return at once
     * and the remaining steps are not retried.
     */
    private static boolean sInitialized = false;

    /**
     * The method is synchronized and checks the flag, so concurrent first calls run the setup only
     * once.
     */
    public static synchronized void init(Application application) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        HttpHelper.getInstance().setContext(application);
        NetworkFactory.initialize(new AppNetworkFactory(application));
        NetworkAppFactory.initialize(new AppNetworkAppFactory());
        MVideoClient.init(new AppMVideoClientFactory(application));
        Downloader.init(application);
    }

    /**
     * 当前API服务器，例如"https://video.corp.example"
     */
    public static String getApiHost() {
        // Read on every call, so a property set later takes effect. An unset or empty property
        // falls back to the default host.
        String host = System.getProperty(API_HOST_PROPERTY);
        return TextUtils.isEmpty(host) ? DEFAULT_API_HOST : host;
    }

    static class AppNetworkFactory extends NetworkFactory {
        private final Application mApplication;

        AppNetworkFactory(Application application) {
            mApplication = application;
        }

        @Override
        public CookieJar createCookieJar() {
            // Each call builds a new CookiesManager.
            return new CookiesManager();
        }

        @Override
        public GlobalConfig createGlobalConfig() {
            return new GlobalConfig() {
                @Override
                public Context getContext() {
                    return mApplication;
                }

                @Override
                public String getCUID() {
                    // A null device id is reported as empty text.
                    String cuid = HttpCommonParams.deviceCuid();
                    return cuid == null ? "" : cuid;
                }

                @Override
                public String getProcessName() {
                    // The main process, whose name equals the package name, reports "", and so
                    // does an unknown name. A second process named, for example, the package name
                    // plus ":remote" reports that full name.
                    String processName = ProcessUtils.getCurrentProcessName(mApplication);
                    return TextUtils.isEmpty(processName)
                            || TextUtils.equals(processName, mApplication.getPackageName()) ? "" : processName;
                }

                @Override
                public boolean isDebug() {
                    return AppConfig.isDebug();
                }

                @Override
                public String getMainDomain() {
                    // Only the host part, so the default host gives "video.corp.example" without
                    // scheme or path.
                    return HttpUrl.parse(getApiHost()).host();
                }
            };
        }

        @Override
        public UserAgentConfig createUserAgentConfig() {
            return new UserAgentConfig() {
                @Override
                public File getUserAgentFileDir() {
                    // A directory named user_agent inside the app's internal files dir.
                    return new File(mApplication.getFilesDir(), "user_agent");
                }

                @Override
                public List<Pair<String, String>> getUserAgentSegments() {
                    // A single segment that pairs "yiju" with the app's version name.
                    return Collections.singletonList(
                            Pair.create("yiju", HttpCommonParams.getVersionName(mApplication)));
                }
            };
        }
    }

    static class AppNetworkAppFactory extends NetworkAppFactory {

        /**
         * HttpDNS的账号没有配置，OkHttpDns使用系统DNS
         */
        @Override
        public HttpDnsConfig createHttpDnsConfig() {
            return new HttpDnsConfig() {
                @Override
                public String getAccountID() {
                    return "";
                }

                @Override
                public String getSecret() {
                    return "";
                }

                @Override
                public String getTag() {
                    return "";
                }
            };
        }

        @Override
        public RealSigner createRealSigner() {
            // Each call returns a new NativeSigner.
            return new NativeSigner();
        }
    }

    static class AppMVideoClientFactory implements MVideoClientFactory {
        private final Application mApplication;

        AppMVideoClientFactory(Application application) {
            mApplication = application;
        }

        @Override
        public HttpUrlProvider newHttpUrlProvider() {
            return new HttpUrlProvider() {
                /**
                 * 基础地址带上公共参数，例如"https://video.corp.example/mvideo/?log=vhk&tn=..."
                 */
                @Override
                public HttpUrl getHttpUrl() {
                    String params = HttpCommonParams.getHttpCommonParams(mApplication);
                    return HttpUrl.parse(getApiHost() + "/" + PATH_PREFIX + "/?"
                            + (params.startsWith("&") ? params.substring(1) : params));
                }

                @Override
                public String getPathPrefix() {
                    return PATH_PREFIX;
                }
            };
        }

        @Override
        public Signer newSigner() {
            // Written with its full name because the imported Signer is the common.network.mvideo
            // type that this method returns.
            return new common.network.sign.Signer();
        }
    }
}
