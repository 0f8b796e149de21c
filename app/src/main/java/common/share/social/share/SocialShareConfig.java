package common.share.social.share;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share library's settings and tip texts, kept as resources named "bdsocialshare_" + key
 * (integers, strings, and the string array of supported channels).
 */
public class SocialShareConfig {
    private static final String PREFIX = "bdsocialshare_";

    private static SocialShareConfig sInstance;

    private final Context mContext;

    private SocialShareConfig(Context context) {
        mContext = context;
    }

    public static synchronized SocialShareConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SocialShareConfig(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 0 when the setting is not there.
     */
    public int getInt(String key) {
        int id = resourceId(key, "integer");
        return id == 0 ? 0 : mContext.getResources().getInteger(id);
    }

    /**
     * "" when the text is not there.
     */
    public String getString(String key) {
        int id = resourceId(key, "string");
        return id == 0 ? "" : mContext.getString(id);
    }

    public List<String> getSupportedMediaTypes() {
        int id = resourceId("supported_media_types", "array");
        return id == 0 ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(id)));
    }

    private int resourceId(String key, String type) {
        Resources resources = mContext.getResources();
        return resources.getIdentifier(PREFIX + key, type, mContext.getPackageName());
    }
}
