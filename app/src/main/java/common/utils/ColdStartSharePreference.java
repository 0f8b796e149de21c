package common.utils;

/**
 * Values kept from the app's first start.
 */
public class ColdStartSharePreference {
    private static final String PREFS_NAME = "bdyiju_prefs_cold_start";
    private static final String KEY_TN_CONFIG = "tn_config";

    /**
     * The channel (tn) of the first installed package, "" until it is set.
     */
    public static String getTNConfig() {
        return CommonPreferenceUtils.getString(PREFS_NAME, KEY_TN_CONFIG);
    }

    public static void setTNConfig(String tnConfig) {
        CommonPreferenceUtils.putString(PREFS_NAME, KEY_TN_CONFIG, tnConfig);
    }
}
