/*
 * Holds SharedPreferences file names, each made by adding a feature suffix to one shared prefix so
 * the app's preference files share a naming scheme.
 */
package common.utils;

public class SharedPreferenceFilenames {
    /**
     * Changing this prefix renames every file below, so values saved under the old names would no
     * longer be read.
     */
    private static final String PREFS_PREFIX = "bdyiju_prefs_";

    public final static String PREFS_GAME = PREFS_PREFIX + "game";
    public static final String PREFS_LAND = PREFS_PREFIX + "land";
    public static final String PREFS_AUDIO_ROOM = PREFS_PREFIX + "audioroom";

    public static final String PREFS_TASK = PREFS_PREFIX + "task";

    public static final String PREFS_GROUP = PREFS_PREFIX + "group";

    // 分享
    public static final String PREFS_SHARE = PREFS_PREFIX + "share";

    // 防沉迷
    public static final String PREFS_TEENAGER_MODE_CONF = PREFS_PREFIX + "teenager_mode_conf";

    // 首页
    public static final String PREFS_HOME_INDEX = PREFS_PREFIX + "home_index";
    // OAID
    public static final String OAID_CACHE = PREFS_PREFIX + "oaid_cache";
}
