/*
 * Builds the query string of device, app and environment values that requests carry, keeping most
 * values in static fields. Most getters fill their field once: first from memory, then from
 * PreferenceUtils or a raw resource, and otherwise by computing it, and several persist what they
 * compute so later launches reuse it. commonParams joins the stable values into one cached string,
 * and getHttpCommonParams adds the values that can change on each call. deviceCuid, getBdBoxCuid,
 * androidId and apkType read HttpHelper.CONTEXT, so it must be set before they first run; the
 * other getters take a Context.
 */
package common.network;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.android.common.cuid.CUIDShare;
import com.baidu.android.common.util.CommonParam;
import com.baidu.hao123.framework.utils.DeviceUtils;
import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.hao123.framework.utils.PackageUtils;
import com.baidu.hao123.framework.utils.PreferenceUtils;
import com.baidu.hao123.framework.utils.ProcessUtils;
import com.baidu.util.Base64Encoder;
import com.hkfilter.common.SFilter;

import common.abtest.SidsManager;
import common.cookie.CookiesManager;
import common.db.Shared;
import common.network.core.UserAgentManager;
import common.network.profiler.NetworkProfiler;
import common.utils.ActivityExtHelper;
import common.utils.ColdStartSharePreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class HttpCommonParams {

    /**
     * Screen width divided by the 720 px design width, set by the first screenWidth call that
     * measures and 0 until then; a 1080 px wide screen gives 1.5.
     */
    public static float SCREEN_WIDTHT_RATIO;

    public static final String PREF_APP_LIFE_VALUE = "pref_app_life_value";

    public static final String PREF_APP_VERSION_VALUE = "pref_app_version_value";

    private static final String TAG = "HttpCommonParams";
    public static final String KPI_FIRSTVISIT_CUID = "cuid";

    public static final String PREF_APP_CLIFE_VALUE = "pref_app_clife_value";

    private static final String _DEVICE_CUID_KEY = "device_cuid";
    private static final String _DEVICE_CUID_KEY_NEW = "device_cuid_new";
    private static final String _DEVICE_HID_KEY = "device_hid_";
    private static final String BDBOX_DEVICE_CUID_KEY = "bdbox_device_cuid";
    private static final String BDBOX_DEVICE_CUID_KEY_NEW = "bdbox_device_cuid_new";

    public static final String OS = "android";
    public static final String HOST_API_VERSION = "1.0.0.10";
    /**
     * -1 means not yet read; getNetType caches the first real value here, and resetNetType puts -1
     * back so the next call reads the network type again.
     */
    public static int          NETWORK_TYPE     = (-1);
    private static String      _LIFE            = "";
    private static String      _CLIFE           = "";
    private static String      _DEVICE_CUID     = "";
    private static String      sBDBox_DEVICE_CUID     = "";
    private static String      _DEVICE_HID     = "";
    private static String      _ANDROID_ID      = "";
    private static String      _IMEI            = "";
    private static String      _APK_TYPE        = "";
    private static String      _VERSION_NAME    = "";
    private static int         _VERSION_CODE;
    private static int         _SCREEN_WIDTH;
    private static int         _SCREEN_WIDTH_DESIGN  = 720;
    private static int         _SCREEN_HEIGHT;
    private static int         _DENSITYDPI;
    private static float       _DENSITY;
    /**
     * Cached result of commonParams or devCommonParams, whichever runs first; once filled it is
     * reused for the rest of the process, and devAppendExtParam appends to it.
     */
    private static String      _COMMON_PARAMS   = "";
    private static String      _USER_AGENT   = "";
    private static String _hConfig = "";
    private static String _tnConfig = "";
    private static String _tnOldConfig = "";

    /**
     * Sent as push_source by getHttpCommonParams and stays no_push until setPushSource changes it.
     */
    private static String PUSH_SOURCE = "no_push";

    public static int getVersionCode(Context context) {
        // 0 doubles as the not-yet-loaded marker, so a null context just returns 0 without caching
        // anything.
        if (0 == _VERSION_CODE && null != context) {
            _VERSION_CODE = PackageUtils.getVersionCode(context);
        }
        return _VERSION_CODE;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(_VERSION_NAME) && null != context) {
            _VERSION_NAME = PackageUtils.getVersionName(context);
        }
        return _VERSION_NAME;
    }

    /**
     * The result is cached in _IMEI and used both in the query string and to build the deviceHid
     * key and input.
     */
    public static String imei(Context context) {
        if (TextUtils.isEmpty(_IMEI)) {
            _IMEI = "0";
        }

        if (TextUtils.isEmpty(_IMEI)) {
            _IMEI = DeviceUtils.getIMEI(context);
        }

        if (TextUtils.isEmpty(_IMEI)) {
            _IMEI = "0";
        }

        return _IMEI;
    }

    /**
     * Lookup order is memory, then the device_cuid_new preference, then CommonParam.getCUID with
     * HttpHelper.CONTEXT, whose result is written back to the preference. Each loaded value is
     * also handed to CookiesManager. If getCUID throws, the exception is printed and the cached
     * value stays empty, so the next call tries again.
     */
    public static String deviceCuid() {
        if (TextUtils.isEmpty(_DEVICE_CUID)) {
            _DEVICE_CUID = PreferenceUtils.getString(_DEVICE_CUID_KEY_NEW, "");
            CookiesManager.setBaiducuid(_DEVICE_CUID);
            if (TextUtils.isEmpty(_DEVICE_CUID)) {
                try {
                    _DEVICE_CUID = CommonParam.getCUID(HttpHelper.CONTEXT);
                    CookiesManager.setBaiducuid(_DEVICE_CUID);
                    PreferenceUtils.putString(_DEVICE_CUID_KEY_NEW, _DEVICE_CUID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return _DEVICE_CUID;
    }

    /**
     * Same memory, preference and library order as deviceCuid, but with the bdbox_device_cuid_new
     * key and CUIDShare as the source.
     */
    public static String getBdBoxCuid() {
        if (TextUtils.isEmpty(sBDBox_DEVICE_CUID)) {
            sBDBox_DEVICE_CUID = PreferenceUtils.getString(BDBOX_DEVICE_CUID_KEY_NEW, "");
            if (TextUtils.isEmpty(sBDBox_DEVICE_CUID)) {
                try {
                    sBDBox_DEVICE_CUID = CUIDShare.getBaiduAppCUID(HttpHelper.CONTEXT);
                    PreferenceUtils.putString(BDBOX_DEVICE_CUID_KEY_NEW, sBDBox_DEVICE_CUID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every call, cached or not, so CookiesManager receives the value each time.
        CookiesManager.setBaiduappCuid(sBDBox_DEVICE_CUID);
        return sBDBox_DEVICE_CUID;
    }

    /**
     * 开发阶段 用于devevop cuid化作测试目的而存在
     * @param cuid 开发过程中需要使用的cuid
     */
    @Deprecated
    public static String devSetDeviceCuid(String cuid) {
        // An empty argument regenerates the id from CommonParam.getCUID instead. Either way the
        // value replaces both the cached and the persisted cuid, but a query string already held
        // in _COMMON_PARAMS keeps the old one.
        if (!TextUtils.isEmpty(cuid))
        {
            _DEVICE_CUID = cuid;
        } else {
            _DEVICE_CUID = CommonParam.getCUID(HttpHelper.CONTEXT);
        }
        CookiesManager.setBaiducuid(_DEVICE_CUID);
        PreferenceUtils.putString(_DEVICE_CUID_KEY_NEW, _DEVICE_CUID);
        return _DEVICE_CUID;
    }

    public static String androidId() {
        // Reads the android_id setting through Settings.System with HttpHelper.CONTEXT; any
        // exception is swallowed and leaves the empty string, so the read is retried on the next
        // call.
        if (TextUtils.isEmpty(_ANDROID_ID)) {
            try {
                _ANDROID_ID = Settings.System.getString(HttpHelper.CONTEXT.getContentResolver(), "android_id");
            } catch (Exception localException) {}
        }
        return _ANDROID_ID;
    }

    public static String apkType() {
        if (TextUtils.isEmpty(_APK_TYPE)) {
            try {
                // Combines the cached version name with a fixed bracketed tag and
                // Build.VERSION.RELEASE; HttpHelper.userAgent appends this value to the user agent
                // it builds.
                _APK_TYPE = getVersionName(HttpHelper.CONTEXT) + " (Baidu; P1 " + Build.VERSION.RELEASE + ")";
            } catch (Exception localException) {}
        }
        return _APK_TYPE;
    }

    /**
     * 获取当前进程名
     */
    public static String getCurProcessName(Context context) {
        // A null context, a null process name and an exception all fall back to the same fixed
        // default name, which HttpHelper.userAgent compares against to detect the main process.
        if (context == null) {
            return "com.baidu.yiju";
        }
        try {
            String processName = ProcessUtils.getCurrentProcessName(context);
            return processName != null ? processName : "com.baidu.yiju";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "com.baidu.yiju";
    }

    public static int getNetType(Context context) {
        // A cached type is returned even when the context is null; only an uncached lookup needs a
        // context, and without one it returns -1 and caches nothing.
        if (-1 != NETWORK_TYPE) {
            return NETWORK_TYPE;
        }

        if (null == context) {
            return -1;
        }

        NETWORK_TYPE = NetworkUtil.getNetType(context);
        return NETWORK_TYPE;
    }

    public static void resetNetType() {
        NETWORK_TYPE = -1;
    }

    public static String getAppLife(Context context) {
        // Install-life stamp: seconds since the epoch taken at the first call that finds no stored
        // value, then persisted so it survives restarts; a call at 5000123 ms stores "5000".
        if (TextUtils.isEmpty(_LIFE)) {
            // Without a context the empty string is returned and nothing is cached.
            if (context == null) {
                return "";
            }

            _LIFE = PreferenceUtils.getString(PREF_APP_LIFE_VALUE, "");

            if (TextUtils.isEmpty(_LIFE)) {
                _LIFE = System.currentTimeMillis() / 1000L + "";
                PreferenceUtils.putString(PREF_APP_LIFE_VALUE, _LIFE);
            }
        }

        return _LIFE;
    }

    public static String getAppCLife(Context context) {
        if (TextUtils.isEmpty(_CLIFE)) {
            if (context == null) {
                return "";
            }

            _CLIFE = PreferenceUtils.getString(PREF_APP_CLIFE_VALUE, "");
            String appLastVersion = PreferenceUtils.getString(PREF_APP_VERSION_VALUE, "");

            // A new stamp is also taken when the version name saved with the last stamp differs
            // from the current one, so clife restarts on each version change while life does not.
            // For example, a stored "1.2" with "1.3" running gives a fresh stamp, records "1.3"
            // and clears the KPI_FIRSTVISIT_CUID entry in Shared.
            if (TextUtils.isEmpty(_CLIFE) || !appLastVersion.equals(getVersionName(context))) {
                _CLIFE = System.currentTimeMillis() / 1000L + "";
                PreferenceUtils.putString(PREF_APP_CLIFE_VALUE, _CLIFE);
                PreferenceUtils.putString(PREF_APP_VERSION_VALUE, getVersionName(context));
                Shared.get(context).putCacheString(KPI_FIRSTVISIT_CUID, "");
            }
        }

        return _CLIFE;
    }


    public static String gerCurrentTnConfig(Context context){
        // Loads only the first line of the raw resource named tnconfig, which getRawId finds by
        // name. A null context returns the cached value without loading it. Encoding and I/O
        // errors are only logged, and the cache keeps its previous value if the read did not
        // finish.
        if (TextUtils.isEmpty(_tnConfig)) {
            if (context == null) {
                return _tnConfig;
            }
            context = context.getApplicationContext();
            try {
                int tnconfigId = getRawId(context, "tnconfig");
                InputStream in = context.getResources().openRawResource(tnconfigId);
                BufferedReader in_raw = new BufferedReader(new InputStreamReader(in, "utf-8"));
                _tnConfig = in_raw.readLine();
                in_raw.close();
                in.close();
            } catch (UnsupportedEncodingException e) {
                LogUtils.error(TAG, e.toString());
            } catch (IOException e) {
                LogUtils.error(TAG, e.toString());
            }
        }

        return _tnConfig;
    }

    public static String getTnConfig(Context context) {
        if (TextUtils.isEmpty(_tnOldConfig)) {
            if (context == null) {
                return "";
            }

            context = context.getApplicationContext();
            // The value from ColdStartSharePreference wins; only when it is empty is the current
            // raw tnconfig read and passed to setTNConfig. So tn can keep an earlier value while
            // ctn, from gerCurrentTnConfig, follows the raw resource in this package.
            _tnOldConfig = ColdStartSharePreference.getTNConfig();
            if (TextUtils.isEmpty(_tnOldConfig)) {
                _tnOldConfig = gerCurrentTnConfig(context);
                ColdStartSharePreference.setTNConfig(_tnOldConfig);
            }
        }
        return _tnOldConfig;
    }

    /**
     * Same first-line raw resource read as gerCurrentTnConfig, but for the resource named hconfig;
     * deviceHid is its caller.
     */
    public static String gerHConfig(Context context) {
        if (TextUtils.isEmpty(_hConfig)) {
            if (context == null) {
                return _hConfig;
            }
            context = context.getApplicationContext();
            try {
                int hcoonfigId = getRawId(context, "hconfig");
                InputStream in = context.getResources().openRawResource(hcoonfigId);
                BufferedReader in_raw = new BufferedReader(new InputStreamReader(in, "utf-8"));
                _hConfig = in_raw.readLine();
                in_raw.close();
                in.close();
            } catch (UnsupportedEncodingException e) {
                LogUtils.error(TAG, e.toString());
            } catch (IOException e) {
                LogUtils.error(TAG, e.toString());
            }
        }

        return _hConfig;
    }

    public static int screenWidth(Context context) {
        if (0 == _SCREEN_WIDTH) {
            // The context must not be null on the first call. Later calls return the cached width
            // and never recompute the ratio, even if the display changes.
            _SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
            SCREEN_WIDTHT_RATIO = ((float) _SCREEN_WIDTH) / _SCREEN_WIDTH_DESIGN;
        }
        return _SCREEN_WIDTH;
    }

    public static int screenHeight(Context context) {
        if (0 == _SCREEN_HEIGHT) {
            _SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
        }
        return _SCREEN_HEIGHT;
    }

    public static int densitydpi(Context context) {
        if (0 == _DENSITYDPI) {
            _DENSITYDPI = context.getResources().getDisplayMetrics().densityDpi;
        }
        return _DENSITYDPI;
    }

    public static float density(Context context) {
        // 0 is the not-loaded marker for this float too, so a reported density of 0 would be read
        // again on every call.
        if (0 == _DENSITY) {
            _DENSITY = context.getResources().getDisplayMetrics().density;
        }
        return _DENSITY;
    }

    private static int getRawId(Context context, String name) {
        // getIdentifier returns 0 when the app package has no raw resource of that name.
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    /**
     * Rebuilt on every call: the cached commonParams prefix is followed by values that can change
     * while the app runs, namely network type and level, sids, the teenager flag, OAID,
     * activity_ext, aid and push source. A null sids becomes empty, and teenager defaults to 0
     * when the preference is unset.
     */
    public static String getHttpCommonParams(Context context) {
        String sids = SidsManager.getInstance(context).getSids();
        StringBuilder httpParams = new StringBuilder();
        httpParams.append(commonParams(context))
                .append("&network=").append(HttpCommonParams.getNetType(context))
                .append("&network_state=").append(NetworkProfiler.getCurrentNetworkLevel().toIntValue())
                .append("&sids=").append(sids == null ? "" : sids)
                .append("&teenager=").append(PreferenceUtils.getString("perf_teenager", "0"))
                .append("&oaid=").append(getOaid(context))
                .append("&activity_ext=").append(ActivityExtHelper.getInstance().getActivityExt())
                .append("&c3_aid=").append(getAid(context))
                .append("&push_source=").append(PUSH_SOURCE);
        // Each space becomes %20, in the cached prefix and the per-call part alike.
        return httpParams.toString().replaceAll(" ", "%20");
    }

    private static String commonParams(Context context) {
        if (TextUtils.isEmpty(_COMMON_PARAMS)) {
            StringBuilder httpParams = new StringBuilder();
            // Built once: each field comes from its own cached getter, and the whole string,
            // starting with &log=vhk, is kept for the process. ua is width_height_dpi, e.g.
            // 1080_2340_440; ut is model_release_sdk_brand with underscores removed from the
            // brand; uh is manufacturer,hardware,board followed by 1 or 0 for a gyroscope.
            httpParams.append("&log=vhk").append("&tn=").append(getTnConfig(context))
                    .append("&ctn=").append(gerCurrentTnConfig(context))
                    .append("&imei=").append(imei(context))
                    .append("&od=").append(OAIDHelper.getOAID(context))
                    .append("&cuid=").append(deviceCuid())
                    .append("&bdboxcuid=").append(getBdBoxCuid())
                    .append("&os=").append(OS)
                    .append("&osbranch=").append("a0")
                    .append("&ua=").append(screenWidth(context)).append("_").append(screenHeight(context)).append("_").append(densitydpi(context))
                    .append("&ut=").append(Build.MODEL).append("_").append(Build.VERSION.RELEASE).append("_").append(DeviceUtils.getAndroidSDKVersion()).append("_")
                    .append(Build.BRAND.replace("_", ""))
                    .append("&uh=")
                    .append(Build.MANUFACTURER + "," + Build.HARDWARE + "," + Build.BOARD + "," + (isHasGyroscope(context) ? 1 : 0))
                    .append("&apiv=").append(HOST_API_VERSION)
                    .append("&appv=").append(getVersionCode(context))
                    .append("&version=").append(getVersionName(context))
                    .append("&life=").append(getAppLife(context))
                    .append("&clife=").append(getAppCLife(context))
                    .append("&hid=").append(deviceHid(context))
                    .append("&is_preview=1");
            _COMMON_PARAMS = httpParams.toString().replaceAll(" ", "%20");
        }
        return _COMMON_PARAMS;
    }

    /**
     * Shares the _COMMON_PARAMS cache with commonParams, so whichever runs first decides the
     * string and the other just returns it. It takes ut from the caller and leaves out bdboxcuid,
     * uh and is_preview.
     */
    public static String devCommonParams(Context context, String ut) {
        if (TextUtils.isEmpty(_COMMON_PARAMS)) {
            StringBuilder httpParams = new StringBuilder();
            httpParams.append("&log=vhk").append("&tn=").append(getTnConfig(context))
                    .append("&ctn=").append(gerCurrentTnConfig(context))
                    .append("&imei=").append(imei(context))
                    .append("&od=").append(OAIDHelper.getOAID(context))
                    .append("&cuid=").append(deviceCuid())
                    .append("&os=").append(OS)
                    .append("&osbranch=").append("a0")
                    .append("&ua=").append(screenWidth(context)).append("_").append(screenHeight(context)).append("_").append(densitydpi(context))
                    .append("&ut=").append(ut)
                    .append("&apiv=").append(HOST_API_VERSION)
                    .append("&appv=").append(getVersionCode(context))
                    .append("&version=").append(getVersionName(context))
                    .append("&life=").append(getAppLife(context))
                    .append("&clife=").append(getAppCLife(context))
                    .append("&hid=").append(deviceHid(context));
            _COMMON_PARAMS = httpParams.toString().replaceAll(" ", "%20");
        }
        return _COMMON_PARAMS;
    }

    /**
     * 批量追加common
     */
    public static void devAppendExtParam(Context context, String ut) {
        // Fills the cache with the full commonParams string first, so the suffix is never appended
        // to an empty prefix.
        if (TextUtils.isEmpty(_COMMON_PARAMS)){
            commonParams(context);
        }
        
        // The argument is appended verbatim and each call appends again, so two calls with "&a=1"
        // leave it in the string twice; the caller supplies any leading &.
        _COMMON_PARAMS = _COMMON_PARAMS.concat(ut);
    }

    public static String deviceHid(Context context) {
        if (TextUtils.isEmpty(_DEVICE_HID)) {
            String imeu = imei(context).toUpperCase();
            // The preference key joins the version name and upper-cased IMEI, so a stored hid is
            // reused only for the same version and IMEI; version "1.0" with IMEI "0" gives the key
            // device_hid_1.00.
            String device_hid_key = _DEVICE_HID_KEY + getVersionName(context) + imeu;
            _DEVICE_HID = PreferenceUtils.getString(device_hid_key, "");
            if (TextUtils.isEmpty(_DEVICE_HID)) {
                try {
                    String hconfig = gerHConfig(context);
                    // The hconfig text goes through Base64Encoder.B64Decode, then the version
                    // name, cuid, decoded text and IMEI are all upper-cased before being passed to
                    // SFilter.get().hFilter.
                    String hconfigDecoded = new String(Base64Encoder.B64Decode(hconfig.getBytes()));
                    _DEVICE_HID = SFilter.get().hFilter(context, getVersionName(context).toUpperCase(),
                            deviceCuid().toUpperCase(), hconfigDecoded.toUpperCase(), imei(context).toUpperCase());
                    // An empty result is stored as the literal "empty" so it is not recomputed; an
                    // exception instead stores nothing and leaves the cache empty for a retry.
                    if (TextUtils.isEmpty(_DEVICE_HID)) {
                        _DEVICE_HID = "empty";
                    }
                    PreferenceUtils.putString(device_hid_key, _DEVICE_HID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return _DEVICE_HID;
    }

    public static String userAgent(Context context) {
        return UserAgentManager.getUserAgent();
    }

    /**
     * 判断是否有陀螺仪
     */
    public static boolean isHasGyroscope(Context context) {
        // Queried on each call without caching; commonParams calls it once while building its
        // string.
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    public static String getOaid(Context context) {
        return OAIDHelper.getOAID(context);
    }

    /**
     * 获取aid
     */
    public static String getAid(Context context) {
        return OAIDHelper.getAid(context);
    }

    /**
     * Takes effect from the next getHttpCommonParams call, because push_source is appended per
     * call and not cached.
     */
    public static void setPushSource(String source){
        PUSH_SOURCE = source;
    }
}
