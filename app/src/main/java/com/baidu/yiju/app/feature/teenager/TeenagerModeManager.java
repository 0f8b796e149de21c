/*
 * Static entry points for teenager mode: switching the mode, opening the password screens,
 * starting the reset-password identity check, and date logic that limits how often pop-ups appear.
 * setTeenagerMode sends one change to three places: the per-user flag in TeenagerModeConfig, the
 * "perf_teenager" string that isTeenMode reads, and an EventBus MessageEvents post. Reset runs
 * network first, then UI: a token request, then a WebViewActivity opened at a URL that
 * buildPassportAuthUrl and buildCallbackUrl assemble. isSameDay and isCanShow work from dates and
 * timestamps stored through TeenagerModeConfig.
 */
package com.baidu.yiju.app.feature.teenager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.hao123.framework.utils.PreferenceUtils;
import com.baidu.yiju.app.activity.WebViewActivity;

import common.constants.MessageEvents;
import common.cookie.CookiesManager;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TeenagerModeManager {

    private static final String TAG = "TeenagerModeManager";

    private Context mContext;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TeenagerModeManager sInstance = null;

    private static final String AUTH_NAME = "mobile_check";
    private static final String AUTH_TITLE = "身份验证";

    private static final String PASSPORT_AUTH_WIDGET_URL = "https://wappass.baidu.com/passport/authwidget?";

    /**
     * 单例模式
     * @param context
     * @return
     */
    public static TeenagerModeManager getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (sInstance == null) {
            synchronized (TeenagerModeManager.class) {
                if (sInstance == null) {
                    sInstance = new TeenagerModeManager(context);
                }
            }
        }
        return sInstance;
    }

    private TeenagerModeManager(Context context) {
        this.mContext = context;
    }

    public static void setTeenagerMode(boolean mode) {
        // Order: per-user flag, then the perf_teenager string, then the event, so listeners that
        // call isTeenMode see the new value.
        TeenagerModeConfig.setTeenagerModeLocal(mode);
        setThunderTeenagerMode(mode);
        EventBus.getDefault().post(new MessageEvents(MessageEvents.EVENT_TEENAGER, mode ? "1" : "0"));
    }

    //设置迅雷青少年模式
    public static void setThunderTeenagerMode(boolean mode) {
        TeenagerModeConfig.setThunderTeenagerMode(mode);
    }

    public static boolean isTeenMode() {
        // Only the exact string "1" means on; a missing value defaults to "0", which returns
        // false.
        return "1".equals(PreferenceUtils.getString("perf_teenager", "0"));
    }

    public static boolean isRemoteTeenMode() {
        return TeenagerModeConfig.getTeenagerModeRemote();
    }

    //常驻文字
    public static String getModeIntroduce() {
        return TeenagerModeConfig.getModeIntroduce();
    }

    public static void startSettingPassword(Context context) {
        // Passes 1; the dialog variant below passes 2, so PasswordSettingActivity can tell the two
        // entry points apart.
        PasswordSettingActivity.startSettingPassword(context, 1);
    }

    public static void startSettingPasswordFromDialog(Context context) {
        PasswordSettingActivity.startSettingPassword(context, 2);
    }

    public static void startChangePassword(Context context) {
        PasswordSettingActivity.startChangePassword(context);
    }

    public static void startResetPassword(final Context context) {
        // Requests a token from "teenager/gettoken" using the device id and the fixed auth name
        // and title.
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("device_id", CookiesManager.getBaiducuid()));
                params.add(Pair.create("auth_name", AUTH_NAME));
                params.add(Pair.create("auth_title", AUTH_TITLE));
                return params;
            }

            @Override
            public String getApiName() {
                return "teenager/gettoken";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            // A failed request is dropped without notice.
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // The response is used only if the context is an Activity that is neither
                // finishing nor destroyed; otherwise it is dropped.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        try {
                            if (jsonObject != null) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    String token = data.optString("token");
                                    String url = data.optString("url");
                                    // Both token and url must be non-empty before the web page
                                    // opens.
                                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(url)) {
                                        String passportAuthUrl = buildPassportAuthUrl(token, url);
                                        WebViewActivity.start(activity, passportAuthUrl, "");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    public static void startCloseTeenagerModelPassword(Context context) {
        PasswordSettingActivity.startCloseTeenagerModel(context);
    }

    /**
     * Throws if UTF-8 is unsupported; onResponse catches and prints it.
     */
    private static String buildPassportAuthUrl(String token, String callback) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder(PASSPORT_AUTH_WIDGET_URL);
        builder.append("token=");
        builder.append(URLEncoder.encode(token, "UTF-8"));
        builder.append("&u=");
        // The whole callback URL is encoded, so its own ?, & and = stay inside the single u value.
        builder.append(URLEncoder.encode(buildCallbackUrl(callback), "UTF-8"));
        builder.append("&tpl=");
        String passportAuthTpl = "bdmv";
        builder.append(passportAuthTpl);
        builder.append("&adapter=3&isnew=true");
        return builder.toString();
    }

    private static String buildCallbackUrl(String url) {
        // Appends "?" directly and adds the parameter values unencoded; the caller's
        // URLEncoder.encode of the whole string escapes them.
        StringBuilder builder = new StringBuilder(url);
        builder.append("?");
        builder.append("auth_name=");
        builder.append(AUTH_NAME);
        builder.append("&");
        builder.append("auth_title=");
        builder.append(AUTH_TITLE);
        builder.append("&");
        builder.append("device_id=");
        builder.append(CookiesManager.getBaiducuid());
        return builder.toString();
    }

    /**
     * 当前时间是否和上次使用时间是同一天
     * @return
     */
    public static boolean isSameDay() {
        Date dateNow = new Date();
        // Formats with the default time zone, so "same day" means the device's local date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formatNow = simpleDateFormat.format(dateNow);
        String lastDay = TeenagerModeConfig.getLastUseDay();
        if (formatNow.equals(lastDay)) { //是同一天
            return true;
        }
        // Records today when the date differs, so the first call on a new day returns false and
        // later calls that day return true.
        TeenagerModeConfig.setLastUseDay(formatNow);
        return false;
    }

    /**
     * 获取两日期之间相隔的天数
     * @param startTime  开始时间
     * @param endTime  结束时间
     * @return
     */
    @SuppressWarnings("all")
    public static int getDistanceDay(long startTime, long endTime) {

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);

        //相隔天数
        int diff = (int) ((endTime - startTime) / (1000 * 60 * 60 * 24));
        end.add(Calendar.DATE, -diff);
        //在减一天
        end.add(Calendar.DATE,-1);

        // Example: start on the 10th at 23:00, end on the 11th at 01:00. diff is 0, end is moved
        // back to the 10th, and the day numbers match, so the result is 1. With start at 01:00 and
        // end at 23:00 on the same day, end moves back to the 9th, the days differ, and the result
        // is 0.
        int startDay = start.get(Calendar.DATE);
        int endDay = end.get(Calendar.DATE);
        //当完全晚一天的时候
        if (startDay == endDay) {
            return diff + 1;
        }
        return diff;
    }

    /**
     * 是否可以显示此弹窗
     * @param key
     * @return true: 可以显示
     */
    public static boolean isCanShow(String key,long days) {
        long showTime = TeenagerModeConfig.getTeenagerPopShowTime(key);
        // Counts calendar days from the stored show time for this key to now, using the
        // day-of-month check in getDistanceDay.
        int distanceDay = getDistanceDay(showTime,System.currentTimeMillis());
        // With days = 1, the pop-up may show again once at least one day boundary has passed since
        // it was last recorded.
        return distanceDay >= days;
    }

}
