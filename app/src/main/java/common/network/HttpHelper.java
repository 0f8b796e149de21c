/*
 * Holds the application Context in a static field that HttpCommonParams reads, a lazily created
 * singleton that forwards cookie lookups to a registered UserEntityInterface, and a deprecated
 * user agent builder. setContext must run before the cuid, android id and user agent helpers are
 * first used.
 */
package common.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public class HttpHelper {

    public static Context CONTEXT;
    public static final String  OS           = "android";
    public static final boolean DEBUG        = false;
    public static final int     TIME_OUT_DELAY = 10000;
    private static           String _USER_AGENT = "";

    private volatile static HttpHelper INSTANCE;

    private HttpHelper() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads once it is assigned.
     */
    public static HttpHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpHelper.class) {
                if (INSTANCE == null)
                    INSTANCE = new HttpHelper();
            }
        }
        return INSTANCE;
    }

    public void setContext(Context context) {
        CONTEXT = context;
    }

    public static long fileSize(final String localPath) {
        File file = new File(localPath);
        return file.length();
    }

    @Deprecated
    public static String userAgent() {
        // Cached for the process. The main process, found by comparing against the fixed default
        // process name, takes the WebView user agent: below API 19 by building a WebView,
        // otherwise from WebSettings.getDefaultUserAgent. Any exception falls back to the
        // http.agent system property.
        if (TextUtils.isEmpty(_USER_AGENT)) {
            String defaultUserAgent = System.getProperty("http.agent");
            String processName = HttpCommonParams.getCurProcessName(CONTEXT);
            //主进程取WebView的UA,否则使用系统UA或构造一个默认UA
            if ("com.baidu.yiju".equals(processName)) {

                try
                {
                    if (Build.VERSION.SDK_INT < 19) {
                        WebSettings settings = new WebView(CONTEXT).getSettings();
                        _USER_AGENT = settings.getUserAgentString();
                    } else {
                        _USER_AGENT = WebSettings.getDefaultUserAgent(CONTEXT);
                    }
                } catch (Exception e) {
                    _USER_AGENT = defaultUserAgent;
                }
            } else {
                // Other processes use http.agent when it is set, and otherwise a browser-style
                // string built from the release, model and build id.
                _USER_AGENT = TextUtils.isEmpty(defaultUserAgent) ?
                        "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";"  +
                                 Build.MODEL   + " Build/" + Build.ID + "; wv) AppleWebKit/537.36"
                                + " (KHTML, like Gecko) Version/4.0 Chrome/55.0.2883.91 Mobile Safari/537.36"
                        : defaultUserAgent;
            }
            // Every branch reaches this line, so the app suffix carrying apkType is added
            // whichever source supplied the base string.
            _USER_AGENT = _USER_AGENT + " bdminivideo/" + HttpCommonParams.apkType();
        }

        return _USER_AGENT;
    }

    public static void setThreadStatsTag(int tag) {

    }

    public static void clearThreadStatsTag() {
    }

    private UserEntityInterface userEntityInterface = null;

    public interface UserEntityInterface {
        public String getCookieIfExist();
    }

    public void setUserEnttyInterface(UserEntityInterface inter) {
        userEntityInterface = inter;
    }

    public String getCookieIfExist() {
        // With no registered interface the cookie is the empty string.
        if (userEntityInterface != null) {
            return userEntityInterface.getCookieIfExist();
        } else {
            return "";
        }
    }
}
