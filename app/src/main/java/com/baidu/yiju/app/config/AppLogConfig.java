/*
 * Gathers the literal strings that log reports use as field names and field values, plus nine int
 * codes with paired message texts that label why a data list came back empty or a request failed.
 * Every member is a public static final constant and there are no methods, so nothing here runs,
 * keeps changing state or needs calls in a set order; other code reads a constant and places its
 * text into a report. The prefixes KEY_, LOG_, VALUE_, TAB_, TAG_ and TYPE_ group constants by
 * naming habit only, and the compiler treats them all alike. Because only the text reaches the
 * data, what matters when editing is which constants share a text and which texts are prefixes of
 * others.
 */
package com.baidu.yiju.app.config;

/**
 * Holds the literal keys and values for log reports. The string value is what ends up in the data;
 * the constant name never leaves the source, so renaming a constant is harmless while editing a
 * value changes what is reported. Many constants here share a value, as the notes below point out.
 * Two such constants cannot both be case labels in one switch, since Java rejects duplicate
 * labels. Any code that matches on the text cannot tell them apart either.
 */
public class AppLogConfig {

    /**
     * DEBUG is a compile-time constant, so its value is copied into every class that reads it.
     * After changing it, those classes must be rebuilt as well. The same holds for every String
     * constant in this class.
     */
    public static final boolean DEBUG = false;

    /**
     * KEY_PLAYTIME's text "playtime" is also VALUE_PLAYTIME, and KEY_SHARE's "share" is also
     * VALUE_SHARE, so the same word can come from a KEY_ constant or a VALUE_ constant and the
     * data will not show which.
     */
    public static final String KEY_PLAYTIME = "playtime";
    public static final String KEY_SHARE = "share";
    /**
     * "video_read" appears only here, so editing it changes only the reports built from
     * KEY_VIDEO_READ.
     */
    public static final String KEY_VIDEO_READ = "video_read";
    /**
     * "network_free_enter", "network_free_toast", "network_normal_toast" and TAB_NETWORK_DETECT's
     * "network_detect" all start with "network_"; a startsWith("network_free") test picks only the
     * first two.
     */
    public static final String KEY_NETWORK_FREE_ENTER = "network_free_enter";
    public static final String KEY_NETWORK_FREE_TOAST = "network_free_toast";
    public static final String KEY_NETWORK_NORMAL_TOAST = "network_normal_toast";
    public static final String KEEP_ALIVE = "keep_alive";
    /**
     * APP_PLAY_COUNT sends the text "view_counts", which shares no word with the constant's name;
     * a search of collected data must use that text, and renaming the constant changes nothing
     * there.
     */
    public static final String APP_PLAY_COUNT = "view_counts";

    // log 上报全局参数
    public static final String LOG_SOURCE = "source";
    public static final String LOG_FROMCACHE = "fromcache";
    public static final String LOG_EXTRA = "extra";
    /**
     * LOG_LID "lid", LOG_RID "rid", LOG_SID "sid" and LOG_VID "vid" differ from LOG_ID's "id" by
     * one leading letter, and "push_id", "music_id" and others end the same way, so endsWith("id")
     * matches all of them; only equals tells them apart.
     */
    public static final String LOG_LID = "lid";
    /**
     * "pos" is a prefix of "pos_int", so startsWith("pos") matches both LOG_POS and LOG_POS_INT,
     * while LOG_TYPE_OP_POS's "op_pos" ends with "pos".
     */
    public static final String LOG_POS_INT = "pos_int";
    public static final String LOG_ID = "id";
    public static final String LOG_URL = "url";
    /**
     * LOG_TAB's "tab" is also the text of LOG_VALUE_TAB_TAB, and LOG_PRETAB's "pretab" ends with
     * it.
     */
    public static final String LOG_TAB = "tab";
    /**
     * LOG_TAG's "tag" is also VALUE_TAG; LOG_PRETAG's "pretag" ends with it and VALUE_TAG_ICON's
     * "tag_icon" starts with it.
     */
    public static final String LOG_TAG = "tag";
    /**
     * The key is "t", which is a separate field from LOG_TIME ("time").
     */
    public static final String LOG_T = "t";
    public static final String LOG_TITLE = "title";
    /**
     * LOG_STYLE "style" and LOG_COVER_STYLE "cover_style" are separate texts, though
     * endsWith("style") matches both.
     */
    public static final String LOG_STYLE = "style";
    /**
     * "videotype" has no underscore; endsWith("type") is true for it and for "type", "share_type",
     * "play_type", "clean_type" and "occur_type".
     */
    public static final String LOG_VIDEOTYPE = "videotype";
    /**
     * endsWith("time") is true for "vtime", "time", "staytime" and "recordtime" but false for
     * VALUE_SCREEN_TIME's "screenTime", because Java string comparison is case-sensitive.
     */
    public static final String LOG_VTIME = "vtime";
    public static final String LOG_PUSH_ID = "push_id";
    /**
     * LOG_PIC_URL's "picurl" joins its words while neighbours such as "push_id" use an underscore;
     * endsWith("url") matches it and LOG_URL's "url".
     */
    public static final String LOG_PIC_URL = "picurl";
    /**
     * KEY_MUSIC "music" and TAG_SEARCH_RESULT_PROP "sticker" are the bare words; "music_id" and
     * "sticker_id" add "_id" and are distinct texts.
     */
    public static final String LOG_MUSIC_ID = "music_id";
    public static final String LOG_STICKER_ID = "sticker_id";
    /**
     * startsWith("followed") matches "followed_uid", "followed_topbar" and the "followed" text
     * held by both TYPE_FOLLOWED and TAG_FOLLOWED.
     */
    public static final String LOG_FOLLOWED_UID = "followed_uid";
    /**
     * LOG_IS_GLIDE ("is_glide") and LOG_KEY_INDEX_TAB_IS_GLIDE ("isglide") differ only by the
     * underscore. They are two separate fields and must not be merged.
     */
    public static final String LOG_IS_GLIDE = "is_glide";
    public static final String LOG_KEY_INDEX_TAB_IS_GLIDE = "isglide";
    /**
     * Only "sdcard" reaches the data; the word "available" in the constant's name does not.
     */
    public static final String LOG_SDCARD_AVAILABLE = "sdcard";
    /**
     * Only "flow" reaches the data; the other words in the constant's name do not.
     */
    public static final String LOG_THUNDER_FLOW = "flow";
    /**
     * "unlogin" is a prefix of UNLOGIN_SHOOT's "unlogin_shoot", and contains("login") is true for
     * it as well as for LOG_LOGIN's "login".
     */
    public static final String LOG_UNLOGIN = "unlogin";

    /**
     * All four SOURCE_ texts also exist under other names in the class ("auto", "click", "open"
     * and "push"), so a value found in the data cannot show which constant produced it.
     */
    public static final String SOURCE_AUTO = "auto";
    public static final String SOURCE_CLICK = "click";
    /**
     * SOURCE_OPEN and VALUE_OPEN are both "open"; "app_open" and "sys_open" end with it and
     * VALUE_OPEN_STATUS's "open_status" starts with it.
     */
    public static final String SOURCE_OPEN = "open";
    public static final String SOURCE_PUSH = "push";

    // channelid 参数 开机自启留存相关
    public static final String LOG_CHANNELID = "channelid";
    /**
     * Same value as TAB_DYNAMIC, "dynamic".
     */
    public static final String LOG_SCHEME_DYNAMIC = "dynamic";
    /**
     * "schemefrom" and "schemevalue" start with LOG_SCHEME's "scheme" with no separator, so
     * startsWith("scheme") matches all three.
     */
    public static final String LOG_SCHEME_FROM = "schemefrom";
    public static final String LOG_SCHEME_VALUE = "schemevalue";

    // 开机自启上报参数
    public static final String LOG_VALUE_ALIVE_FIRST = "first";
    /**
     * "push" is also SOURCE_PUSH, TYPE_PUSH and VALUE_PUSH.
     */
    public static final String LOG_VALUE_ALIVE_TYPE_PUSH = "push";
    /**
     * "user" equals TAG_SEARCH_RESULT_USER; "user_info", "user_setting" and "user_agreement" start
     * with it.
     */
    public static final String LOG_VALUE_ALIVE_TYPE_USER = "user";

    // 快启动上报
    public static final String LOG_APP_OPEN = "app_open";
    /**
     * "hotlaunchapp" ends with LAUNCHAPP's "launchapp", so endsWith("launchapp") or
     * contains("launchapp") is true for both while equals separates them.
     */
    public static final String HOTLAUNCHAPP = "hotlaunchapp";
    public static final String LAUNCHAPP = "launchapp";
    public static final String PAGE_SPLASH = "splash";
    /**
     * PAGE_INDEX, TAB_INDEX and LOG_VALUE_TAB_INDEX all hold "index"; "index_icon", "index_faxian"
     * and the "index_recyclerview_" texts start with it.
     */
    public static final String PAGE_INDEX = "index";
    public static final String LOG_ACTION_TYPE_ACTIVITY = "activity";
    public static final String LOG_SYS_OPEN = "sys_open";

    // taskid 统计
    public static final String KEY_FIRSTPLAY = "firstplay";
    /**
     * VALUE_HOME_BAR_LOTTIE_CRASH, VALUE_COOKIE_CUID_CRASH and VALUE_COOKIE_BDBOXCUID_CRASH have
     * CRASH only in their names; their texts lack "crash", so this is the only constant whose text
     * is "crash".
     */
    public static final String KEY_CRASH = "crash";
    /**
     * Same value as SOURCE_CLICK, "click".
     */
    public static final String KEY_CLICK = "click"; //点击统计
    /**
     * KEY_DISPLAY and VALUE_DISPLAY are both "display".
     */
    public static final String KEY_DISPLAY = "display";
    /**
     * "vote" is a prefix of TYPE_DETAIL_VOTES's "votes" and the tail of TYPE_DETAIL_TO_VOTE's
     * "to_vote"; VALUE_DETAIL_VOTING_BTN's "voting_btn" contains neither.
     */
    public static final String KEY_VOTE = "vote";
    /**
     * "notice" starts "notice_set_guide", "notice_set_go" and "notice_success", so a prefix test
     * on it is not specific to KEY_NOTICE.
     */
    public static final String KEY_NOTICE = "notice";
    /**
     * Same value as TAB_SEARCH, "search".
     */
    public static final String KEY_SEARCH = "search";
    /**
     * "video_autoplay_toast" and "video_autoplay_switch" share "video_autoplay_";
     * VALUE_DETAIL_AUTOPLAY_TOAST_3S's "3s_autoplay_toast" also contains "autoplay_toast".
     */
    public static final String KEY_VIDEO_AUTO_PLAY_TOAST = "video_autoplay_toast";// 视频侧滑引导 toast
    public static final String KEY_VIDEO_AUTO_PLAY_SWITCH = "video_autoplay_switch";// 视频连续播放开关
    /**
     * "comment" starts "comment_like", "comment_icon", "comment_visible", "comment_display_ctrl"
     * and "comment_moment_ctrl", so startsWith("comment") is not specific to KEY_COMMENT.
     */
    public static final String KEY_COMMENT = "comment";// 评论相关包括评论的点赞;
    /**
     * KEY_COMMENT_LIKE and VALUE_COMMENT_LIKE are both "comment_like".
     */
    public static final String KEY_COMMENT_LIKE = "comment_like";// 点赞评论相关（详情页)
    /**
     * KEY_DISLIKE and VALUE_DISLIKE are both "dislike"; "dislike_btn", "dislike_bubble" and
     * "dislike_cross" start with it, and "popup_dislike" and "share_dislike" end with it.
     */
    public static final String KEY_DISLIKE = "dislike";// 不喜欢
    /**
     * "player_ext" starts with VALUE_PLAYER's "player" and ends with LOG_EXT's "ext".
     */
    public static final String LOG_PLAYER_EXT = "player_ext";//videoplayer对外调用统计接口数据上报收集
    /**
     * Five constants have the text "follow": KEY_FOLLOW, TYPE_FOLLOW_FEED, VALUE_FOLLOW,
     * LOG_VALUE_TAB_FOLLOW and TAB_FOLLOW. Equal string literals are interned by the language, so
     * == between any two of these is true and code keyed on the text sees one value.
     */
    public static final String KEY_FOLLOW = "follow";//关注
    /**
     * KEY_FOLLOW_CANCEL and VALUE_FOLLOW_CANCEL are both "follow_cancel".
     */
    public static final String KEY_FOLLOW_CANCEL = "follow_cancel";//取消关注
    /**
     * KEY_MUSIC and TAG_SEARCH_RESULT_MUSIC are both "music".
     */
    public static final String KEY_MUSIC = "music";
    public static final String KEY_H5_SHOW = "h5_show";
    /**
     * KEY_LIKE and TAG_MY_LIKE are both "like", and TAG_IM_SELECT_VIDEO_MY_LIKE's "my_like" ends
     * with it.
     */
    public static final String KEY_LIKE = "like";//点赞
    /**
     * Twenty constants have texts beginning "perf_": the KEY_PERF_ group here, the
     * THUNDER_LOGINFO_PERF_ constants further down and LOG_IM_LONGLINK. startsWith("perf_")
     * selects exactly those twenty.
     */
    public static final String KEY_PERF_PLAYSUCCESS = "perf_playsuccess";//播放成功
    public static final String KEY_PERF_PRAISE_ERROR = "perf_praiseerror";//点赞失败
    public static final String KEY_PERF_IF_VIDEO_PLAY = "perf_ifvideoplay";//视频播放成功和失败率
    public static final String KEY_PERF_SURVIVAL = "perf_survival";
    public static final String KEY_PERF_DEL_ERROR = "perf_delerror";
    public static final String KEY_PERF_FOLLOW_ERROR = "perf_followerror";//关注或取消失败次数
    public static final String KEY_PERF_ASHSCREEN = "perf_ashscreen";//黑屏
    /**
     * "perf_videoplay" is not a substring of KEY_PERF_IF_VIDEO_PLAY's "perf_ifvideoplay", yet
     * endsWith("videoplay") is true for both.
     */
    public static final String KEY_PERF_VIDEO_PLAY = "perf_videoplay";//视频播放相关
    public static final String KEY_PERF_TRYPLAY = "perf_tryplay";//视频播放相关的性能 统计
    /**
     * endsWith("praiseerror") matches this and KEY_PERF_PRAISE_ERROR's "perf_praiseerror", and
     * endsWith("delerror") matches "perf_cmtdelerror" and "perf_delerror"; the "cmt" part alone
     * separates each pair.
     */
    public static final String KEY_PERF_CMTPRAISE_ERROR = "perf_cmtpraiseerror";//对评论点赞失败
    public static final String KEY_PERF_CMTDEL_ERROR = "perf_cmtdelerror";//删除评论操作失败
    public static final String KEY_PERF_CMTADD_ERROR = "perf_cmtadderror";//添加评论操作失败
    /**
     * startsWith("perf_screen") is true for four texts: "perf_screen", "perf_screen_search",
     * "perf_screencost" and "perf_screenerror".
     */
    public static final String KEY_PERF_SCREEN = "perf_screen";
    public static final String KEY_SEC_BOARD = "sec_board";
    /**
     * "perf_detail_firstframe" ends with PERFORMANCE_FIRST_FRAME_INIT's "firstframe".
     */
    public static final String KEY_PERF_DETAIL_FIRSTFRAME = "perf_detail_firstframe";//详情页冷启动数据
    public static final String KEY_PERF_SCREEN_SEARCH = "perf_screen_search";//热搜页面打开

    //setting
    public static final String KEY_CLEAN_TYPE = "clean_type";
    // 1px 保活 taskid key
    public static final String KEY_1_PX = "1px_page";
    /**
     * Same value as LOG_LOGIN, "login".
     */
    public static final String PAGE_LOGIN = "login";
    public static final String PAGE_REGISTER = "register";
    /**
     * "user_setting" is the tail of TAB_HALF_SCREEN_USER_SETTING's "half_screen_user_setting";
     * endsWith("setting") matches both, plus "setting", "privacy_setting" and
     * "personalized_rec_setting".
     */
    public static final String PAGE_SETTING = "user_setting";
    public static final String PAGE_PRIVACY_SETTING = "privacy_setting";
    /**
     * The text "chat_switch" shares no word with the constant's name; it starts with
     * TAB_PRIVATE_CHAT's "chat".
     */
    public static final String PAGE_PRIVACY_IM_SETTING = "chat_switch";
    public static final String PAGE_ABOUT_US = "about_us";
    public static final String PAGE_FEEDBACK = "feedback";
    public static final String PAGE_SCAN = "code_scan";
    public static final String PAGE_TUCAO = "tucao";

    /**
     * "user_info" is a prefix of TAB_USER_INFO_EDIT's "user_info_edit"; the word "switch" from the
     * name does not reach the data.
     */
    public static final String VALUE_USER_INFO_SWITCH = "user_info";
    public static final String VALUE_PERSONALIZED_REC_SETTING = "personalized_rec_setting";
    public static final String VALUE_SETTING = "setting";
    /**
     * "comment_display_ctrl" and "comment_moment_ctrl" both begin with "comment_", so they fall
     * into the same startsWith("comment") group as KEY_COMMENT.
     */
    public static final String VALUE_PRIVACY_COMMENT_SETTING = "comment_display_ctrl";
    public static final String VALUE_PRIVACY_MOMENT_SETTING = "comment_moment_ctrl";

    // 启动切换上报通用参数
    public static final String LOG_OTHER_ID = "otherid";
    /**
     * "hongbao" is a prefix of every LOG_VALUE_HONGBAO_RAIN text.
     */
    public static final String LOG_OTHER_ID_HONGBAO = "hongbao";
    /**
     * Same value as COUPON, "coupon".
     */
    public static final String LOG_OTHER_ID_COUPON = "coupon";
    public static final String LOG_POST_DATA = "postdata";

    // pulgin params
    public static final String LOG_RETRY_ERROR = "retry";// 重试错误码
    /**
     * endsWith("code") matches "errorcode", LOG_CODE's "code" and LOG_LIVE_PLUGIN_VERSION_CODE's
     * "version_code".
     */
    public static final String LOG_ERRORCODE = "errorcode";//错误码
    // plugin values
    public static final String TAG_COMPILATION = "compilation";
    /**
     * endsWith("immersion") is true for four texts: "immersion", "sec_immersion", "no_immersion"
     * and "back_to_immersion".
     */
    public static final String TAG_IMMERSION = "immersion";
    public static final String TAG_SET_VIDEO_DETAIL = "sec_immersion";
    public static final String TAG_SHORT_VIDEO_DETAIL = "video";
    public static final String VALUE_TO_SUBSCRIBE = "to_subscribe";
    /**
     * Same value as VALUE_TO_SUBSCRIBE, "to_subscribe", so either constant produces identical
     * data.
     */
    public static final String TO_SUBTITLE = "to_subscribe";
    /**
     * TO_PLAY and TO_PAUSE differ from TYPE_PAUSE's bare "pause"; "to_" also opens "to_subscribe",
     * "to_follow", "to_vote", "to_login", "to_list", "to_rank", "to_transcend" and "to_publish".
     */
    public static final String TO_PLAY = "to_play";
    public static final String TO_PAUSE = "to_pause";
    /**
     * Same text as LOG_TYPE further down; both name the one "type" field.
     */
    public static final String TYPE = "type";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PIC = "pic";
    /**
     * TYPE_LIVE and LOC_LIVE are both "live"; many "live_" texts start with it, and TYPE_UNLIVE's
     * "unlive" ends with it.
     */
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_ATTENTION = "attestation";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_UNLIVE = "unlive";
    /**
     * The word "click" in these two names is not in their texts; "voice" is a prefix of
     * VALUE_LIKE_UPVOTE_VOICE's "voice_upvote".
     */
    public static final String TYPE_VOICE_CLICK = "voice";
    public static final String TYPE_GESTURE_CLICK = "sensor";
    public static final String TYPE_FOLLOW_FEED = "follow";
    /**
     * "pause" sits inside VALUE_GESTURE_PLAY's "play_pause_guide", so contains("pause") is not
     * specific to TYPE_PAUSE.
     */
    public static final String TYPE_PAUSE = "pause";
    /**
     * "continue" is the tail of VALUE_PLAY_CONTINUE's "play_continue".
     */
    public static final String TYPE_CONTINUE = "continue";
    /**
     * "subscribe" differs from TAG_SUBSCRIPTION's "subscription"; "to_subscribe" ends with it.
     */
    public static final String TYPE_SUBSCRIBE = "subscribe";
    public static final String TYPE_TO_FOLLOW = "to_follow";
    /**
     * startsWith("rec_popup") matches four texts: "rec_popup", "rec_popup_close",
     * "rec_popup_all_choose" and "rec_popup_one_choose".
     */
    public static final String TYPE_REC_POPUP_ALL_CHOOSE = "rec_popup_all_choose";
    public static final String TYPE_REC_POPUP_ONE_CHOOSE = "rec_popup_one_choose";
    // 上报日志时用到的参数
    public static final String LOG_RID = "rid";
    public static final String LOG_SID = "sid";
    /**
     * Same value as TYPE above, so the two are interchangeable.
     */
    public static final String LOG_TYPE = "type";
    /**
     * "preview" ends "my_preview", "portrait_preview" and "mini_video_preview", and it sits inside
     * each "picture_preview" text.
     */
    public static final String LOG_COVER_PREVIEW = "preview";
    public static final String LOG_COVER_STYLE = "cover_style";
    public static final String LOG_TIME = "time";
    public static final String LOG_COVER_STATIC = "static";
    /**
     * "author_id" starts with "author", the text of both LOG_AUTHOR and VALUE_AUTHOR, as do
     * "author_more", "author_liveshow" and others.
     */
    public static final String LOG_AUTHOR_ID = "author_id";
    public static final String LOG_FROM = "from";
    public static final String LOG_BITERATE = "bite_rate";
    /**
     * "is_rendered" ends with LOG_PART_ID_RENDERED's "rendered".
     */
    public static final String LOG_IS_RENDERED = "is_rendered";
    /**
     * endsWith("auto") matches "is_auto", "st_auto" and the "auto" held by SOURCE_AUTO and
     * VALUE_AUTO.
     */
    public static final String LOG_IS_AUTO = "is_auto";
    public static final String LOG_DURATION = "duration";
    public static final String LOG_CONTENT = "content";

    public static final String LOG_FAST_SCROLL = "fast_scroll";
    /**
     * endsWith("_glide") matches "quick_glide", "is_glide" and the four direction texts, but not
     * LOG_KEY_INDEX_TAB_IS_GLIDE's "isglide".
     */
    public static final String LOG_QUICK_GLIDE = "quick_glide";

    // 上报公共参数
    public static final String LOG_ST_AUTO = "st_auto";
    public static final String LOG_CYCLE_COUNT = "cycle_count";

    // 首帧耗时
    public static final String LOG_PART_ID_REQUEST = "request";
    public static final String LOG_PART_ID_RESPONSE = "response";
    public static final String LOG_PART_ID_RESOLVED = "resolved";
    public static final String LOG_PART_ID_RENDERED = "rendered";
    public static final String LOG_MCAST_ID = "mcast_id";
    /**
     * "rn" and "pn" are two-letter texts, so contains() on them would also match inside longer
     * texts; "rn" sits inside VALUE_RETURN's "return".
     */
    public static final String LOG_RN = "rn";
    public static final String LOG_PN = "pn";
    /**
     * "loc" is a prefix of "preloc"'s tail only by contains, and a true prefix of
     * VALUE_FANS_LOC_AUTH's "loc_auth_confirm".
     */
    public static final String LOG_LOC = "loc";
    public static final String LOG_PRELOC = "preloc";
    public static final String LOG_POS = "pos";
    /**
     * These values use a hyphen, unlike nearly every other value here. Matching is on exact text,
     * so keep the hyphen.
     */
    public static final String LOG_TYPE_M_NORMAL = "m-normal";
    public static final String LOG_TYPE_M_MINI = "m-mini";
    public static final String LOG_TYPE_S_LEVEL = "s-level";
    /**
     * "auto_enter" and LOG_VALUE_AUTOPUSH's "auto_push" share "auto_" and differ only after it.
     */
    public static final String LOG_AUTO_ENTER = "auto_enter";

    public static final String AWARD_ENTRY = "give_reward";
    public static final String AWARD_SHARE_POP = "share_to_pop";
    /**
     * startsWith("share_panel") matches five texts: "share_panel" and the four
     * "share_panel_delete" texts.
     */
    public static final String AWARD_SHARE_PANEL = "share_panel";

    public static final String LOG_265 = "is_265";
    public static final String LOG_K = "k";
    public static final String LOG_CODE = "code";
    /**
     * "message" is also the value of TAB_MESSAGE, VALUE_MESSAGE and LOG_VALUE_TAB_NEWS, so this
     * field name and those values read the same.
     */
    public static final String LOG_MESSAGE = "message";
    public static final String TYPE_MANUAL_CLICK = "manual";// 手动

    // log values
    public static final String VALUE_SHARETO = "shareto";
    public static final String VALUE_DISPLAY = "display";
    public static final String VALUE_DISLIKE = "dislike";
    /**
     * "popup_dislike" starts with "popup", the text of LOG_VALUE_POPUP and VALUE_POPUP, as do
     * "popup_close", "popup_confirm" and "popup_cancel".
     */
    public static final String VALUE_POPUP_DISLIKE = "popup_dislike";
    public static final String VALUE_AUTHOR = "author";
    public static final String VALUE_DETAIL_AUTHORFEED = "authorfeed";
    /**
     * startsWith("act_") matches this "act_acg" and VALUE_DETAIL_ACT_ICON's "act_icon".
     */
    public static final String VALUE_TYPE_DETAIL_ACT_ACG = "act_acg";
    public static final String VALUE_SHARE = "share";
    /**
     * "input_box" starts with TAG_SEARCH_LIST's "input".
     */
    public static final String VALUE_COMMENT_INPUT_BOX = "input_box";
    public static final String VALUE_COMMENT_ICON = "comment_icon";
    public static final String VALUE_COMMENT_LIKE = "comment_like";
    /**
     * contains("login") is true for both "icon_login" and "icon_unlogin", so telling login from
     * not-logged-in needs the whole string.
     */
    public static final String VALUE_ICON_LOGIN = "icon_login";
    public static final String VALUE_ICON_UNLOGIN = "icon_unlogin";
    public static final String VALUE_DETAIL_CLEAESCREEN_LIVE = "clearscreen_live";
    /**
     * "cmd" is a prefix of "cmd_popup", "cmd_popup_share" and "cmd_popup_cancel".
     */
    public static final String VALUE_BAIDUSHARE_CODE = "cmd";
    /**
     * "y_detail" is a prefix of VALUE_MARKET_SHOW_VIEW's "y_detail_icon".
     */
    public static final String VALUE_VIDEO_ACT = "y_detail";
    public static final String VALUE_COMPILATION_COVER = "compilation_cover";
    public static final String VALUE_COMPILATION_ICON = "compilation_icon";
    /**
     * startsWith("video_download") matches six texts: this one, the four that follow and
     * VALUE_VIDEO_DOWNLOAD_REPEAT's "video_download_repeat".
     */
    public static final String VALUE_VIDEO_DOWNLOAD = "video_download";
    public static final String VALUE_VIDEO_DOWNLOAD_SHOW = "video_download_show";
    public static final String VALUE_VIDEO_DOWNLOAD_FAILED = "video_download_fail";
    public static final String VALUE_VIDEO_DOWNLOAD_SUCCESS = "video_download_success";
    public static final String VALUE_VIDEO_DOWNLOAD_CANCEL = "video_download_cancel";
    public static final String VALUE_DISLIKE_BTN = "dislike_btn";
    public static final String VALUE_VIDEO_GUIDE_SHOOT = "video_guide_shoot";
    public static final String VALUE_PLAY_CONTINUE = "play_continue";
    public static final String VALUE_SHARE_BANNER = "share_banner";
    /**
     * "privacy_policy" is a prefix of "privacy_policy_reject" and "privacy_policy_agree"; the
     * VALUE_YYB_PRIVACY_ texts contain "privacy_" but start with "yyb_".
     */
    public static final String VALUE_PRIVACY_POLICY = "privacy_policy";
    public static final String VALUE_PRIVACY_KNOW = "privacy_know";
    public static final String VALUE_PRIVACY_AGREEMENT = "privacy_agreement";
    public static final String VALUE_PRIVACY_POPUP = "privacy_popup";
    public static final String VALUE_USER_AGREEMENT = "user_agreement";
    /**
     * The text "upvote_guide_layer" starts with "upvote", like "upvote_real" and "upvote_cancel",
     * though the name says PRAISE.
     */
    public static final String VALUE_PRAISE_GUIDE = "upvote_guide_layer";
    public static final String VALUE_STRONG_GUIDE = "strong_guide";
    public static final String VALUE_WEAK_GUIDE = "weak_guide";
    public static final String VALUE_GESTURE_PLAY = "play_pause_guide";
    /**
     * "shake_" opens "shake_guide", "shake_web_toast", "shake_succ" and "shake_jump".
     */
    public static final String VALUE_DITHERING_GUIDE = "shake_guide";
    public static final String LOG_VALUE_GESTURE_GUIDE = "gusture_guide";
    /**
     * endsWith("_bubble") matches the "_guide_bubble" texts here and "bar_guide_bubble",
     * "dislike_bubble" and "shoot_bubble".
     */
    public static final String VALUE_FOLLOW_GUIDE = "follow_guide_bubble";
    public static final String VALUE_SHARE_GUIDE = "share_guide_bubble";
    public static final String VALUE_LOGON_GUIDE_BUBLE = "login_guide_bubble";
    public static final String VALUE_HOME_BAR_LOTTIE_CRASH = "homebar_lottie";
    /**
     * startsWith("music_") matches "music_confirm", the VALUE_MY_MUSIC_ texts and LOG_MUSIC_ID's
     * "music_id".
     */
    public static final String VALUE_MY_MUSIC_CONFIRM = "music_confirm";
    public static final String VALUE_LAND_MUSIC_INFO = "video_music_info";
    /**
     * "text_toast" starts with TEXT's "text".
     */
    public static final String VALUE_LAND_TEXT_TOAST = "text_toast";
    public static final String VALUE_LAND_SHORT_REPLAY = "replay";
    public static final String VALUE_LAND_SHORT_SLICE = "video_cover";
    /**
     * "material_dl_popup" is a prefix of "material_dl_popup_cancel".
     */
    public static final String VALUE_MATERIAL_DOWNLOAD_DIALOG_SHOW = "material_dl_popup";
    public static final String VALUE_MATERIAL_DOWNLOAD_DIALOG_CANCLE = "material_dl_popup_cancel";
    public static final String VALUE_SHARE_DISLIKE = "share_dislike";
    public static final String VALUE_SHARE_PANEL_DELETE = "share_panel_delete";
    public static final String VALUE_SHARE_PANEL_DELETE_POPUP = "share_panel_delete_popup";
    public static final String VALUE_SHARE_PANEL_DELETE_CANCEL = "share_panel_delete_cancel";
    public static final String VALUE_SHARE_PANEL_DELETE_CONFIRM = "share_panel_delete_confirm";
    public static final String VALUE_LIVE_START = "live_start";
    /**
     * endsWith("detail_entry") matches this and VALUE_DETAIL_LIVE_ENTRY's "live_detail_entry".
     */
    public static final String VALUE_DETAIL_ENTRY = "detail_entry";
    public static final String VALUE_DETAIL_ACT_ICON = "act_icon";
    /**
     * "3s_autoplay_toast" is a prefix of the next constant's "3s_autoplay_toast_close".
     */
    public static final String VALUE_DETAIL_AUTOPLAY_TOAST_3S = "3s_autoplay_toast";
    public static final String VALUE_DETAIL_AUTOPLAY_TOAST_3S_CLOSE = "3s_autoplay_toast_close";
    /**
     * VALUE_LIKE_DOUBLE_UPVOTE further down is also "double_upvote".
     */
    public static final String VALUE_DETAIL_DOUBLE_PRAISE = "double_upvote";
    /**
     * "guide_to_author" is a prefix of "guide_to_authorfeed", so startsWith("guide_to_author")
     * matches both.
     */
    public static final String VALUE_DETAIL_GUIDE_TO_AUTHOR = "guide_to_author";
    public static final String VALUE_DETAIL_GUIDE_TO_AUTHORFEED = "guide_to_authorfeed";
    public static final String VALUE_DETAIL_ICON_CHARM_LOGIN = "detail_icon_charm_login";
    public static final String VALUE_DETAIL_ICON_CHARM_UNLOGIN = "detail_icon_charm_unlogin";
    /**
     * "authorfeed_staytime" starts with "authorfeed" and ends with VALUE_STAYTIME's "staytime".
     */
    public static final String VALUE_DETAIL_PANEL_DURATION = "authorfeed_staytime";
    /**
     * Eight texts start with "detail_upwindow_"; startsWith("detail_upwindow_login") matches three
     * of them (login, loginsucess, login_close) and startsWith("detail_upwindow_unlogin") two.
     */
    public static final String VALUE_DETAIL_UPWINDOW_BANNER = "detail_upwindow_banner";
    public static final String VALUE_DETAIL_UPWINDOW_COIN = "detail_upwindow_coin";
    public static final String VALUE_DETAIL_UPWINDOW_LOGIN = "detail_upwindow_login";
    public static final String VALUE_DETAIL_UPWINDOW_LOGINSUCESS = "detail_upwindow_loginsucess";
    public static final String VALUE_DETAIL_UPWINDOW_LOGIN_CLOSE = "detail_upwindow_login_close";
    public static final String VALUE_DETAIL_UPWINDOW_SCROLL = "detail_upwindow_scroll";
    public static final String VALUE_DETAIL_UPWINDOW_UNLOGIN = "detail_upwindow_unlogin";
    public static final String VALUE_DETAIL_UPWINDOW_UNLOGIN_GUIDE = "detail_upwindow_unlogin_guide";
    /**
     * endsWith("_btn") matches "voting_btn", "dislike_btn", "y_btn", "wl_btn" and
     * "author_center_btn", but not STYLE_BTN's bare "btn".
     */
    public static final String VALUE_DETAIL_VOTING_BTN = "voting_btn";
    public static final String VALUE_NO_IMMERSION = "no_immersion";
    public static final String VALUE_BROKER = "broker";
    /**
     * Same value as TYPE_PIC, "pic".
     */
    public static final String VALUE_PIC = "pic";
    public static final String VALUE_CAROUSEL = "carousel";
    /**
     * VALUE_AUTO equals SOURCE_AUTO, and VALUE_MANUAL on the next line equals TYPE_MANUAL_CLICK.
     */
    public static final String VALUE_AUTO = "auto";
    public static final String VALUE_MANUAL = "manual";
    public static final String VALUE_AUTHOR_LIVESHOW = "author_liveshow";
    public static final String VALUE_FOLLOW = "follow";
    /**
     * startsWith("follow") is true for many texts, among them "follow_page",
     * "follow_video_control", "follow_rec", "follow_cancel", "follow_other", "follow_owner",
     * "follow_nearby" and "followed".
     */
    public static final String VALUE_FOLLOW_PAGE = "follow_page";
    public static final String VALUE_FOLLOW_VIDEO_CONTROL = "follow_video_control";
    public static final String VALUE_FENSI_PAGE = "fensi_page";
    public static final String VALUE_DETAIL_PENDANT = "detail_pendant";
    /**
     * "playstart" and HOME_PANEL_SHOW's "play_start" differ only by the underscore and are
     * separate texts.
     */
    public static final String VALUE_PLAYSTART = "playstart";
    public static final String VALUE_PLAYTIME = "playtime";
    public static final String VALUE_PLAYER = "player";
    /**
     * "clear_cache_data" is a prefix of "clear_cache_data_success".
     */
    public static final String VALUE_CLEAR_CACHE_DATA = "clear_cache_data";
    public static final String VALUE_CLEAR_CACHE_DATA_SUCCESS = "clear_cache_data_success";
    public static final String VALUE_STAYTIME = "staytime";
    public static final String VALUE_INDEX_ICON = "index_icon";
    public static final String VALUE_LEFT_ICON = "y_icon";
    public static final String VALUE_FUNCTION_ICON = "y_oper_icon";
    /**
     * startsWith("rotation_") matches four texts: "rotation_video", "rotation_video_icon",
     * "rotation_guide" and "rotation_complete".
     */
    public static final String VALUE_ROTAIION = "rotation_video";
    public static final String VALUE_ROTATION_ICON = "rotation_video_icon";
    public static final String VALUE_ROTATION_GUIDE = "rotation_guide";
    public static final String VALUE_ROTATION_COMPLETE = "rotation_complete";
    public static final String VALUE_TAG_ICON = "tag_icon";
    public static final String VALUE_AUTHOR_MORE = "author_more";
    public static final String VALUE_SHARE_CRBT = "crbt_set";
    /**
     * "sug" is the tail of VALUE_QUERY_SUG's "query_sug".
     */
    public static final String VALUE_SEARCH_SUG = "sug";
    /**
     * LOG_VALUE_INI's "ini" is a prefix of "init", so startsWith("ini") matches both.
     */
    public static final String VALUE_PLAY_TYPE_INIT = "init";
    public static final String VALUE_PLAY_TYPE_DETAIL = "detail";
    public static final String VALUE_PLAY_TYPE_REFRESH = "refresh";
    public static final String VALUE_UP_GLIDE = "up_glide";
    public static final String VALUE_DOWN_GLIDE = "down_glide";
    public static final String VALUE_RIGHT_GLIDE = "right_glide";
    public static final String VALUE_LEFT_GLIDE = "left_glide";
    /**
     * startsWith("bullet_screen") matches five texts: this one and the four VALUE_BULLET_SCREEN_
     * texts further down.
     */
    public static final String VALUE_BULLET_SCREEN = "bullet_screen";
    public static final String VALUE_LIKE_UPVOTE = "upvote_real";
    public static final String VALUE_LIKE_UPVOTE_VOICE = "voice_upvote";
    public static final String VALUE_LIKE_UPVOTE_CANCEL = "upvote_cancel";
    public static final String VALUE_LIKE_DOUBLE_UPVOTE = "double_upvote";
    public static final String VALUE_TOPIC = "topic";
    public static final String VALUE_SHARE_TO_INNER = "shareto_inner";
    public static final String VALUE_ENTER_BUTTON = "enter_button";
    public static final String VALUE_TOAST_LINGMA = "toast_lingma";
    public static final String VALUE_FOLLOW_CANCEL = "follow_cancel";
    /**
     * endsWith("_service") matches "remove_service" and "confirm_deletion_service" but not
     * VALUE_ADDED_SERVICES's "value_added_services".
     */
    public static final String VALUE_REMOVE_SERVICE = "remove_service";
    public static final String VALUE_CONFIRM_DELETION_SERVICE = "confirm_deletion_service";
    public static final String VALUE_DIRECT = "direct";
    public static final String VALUE_PUSH = "push";
    /**
     * startsWith("push_") matches "push_click", "push_click_callback", "push_arrive",
     * "push_show_callback", "push_sdk_bind", "push_show" and "push_id", but not "server_push" or
     * "auto_push".
     */
    public static final String VALUE_PUSH_CLICK = "push_click";
    public static final String VALUE_PUSH_CLICK_CALLBACK = "push_click_callback";
    public static final String VALUE_PUSH_ARRIVE = "push_arrive";
    public static final String VALUE_PUSH_SHOW_CALLBACK = "push_show_callback";
    public static final String VALUE_PUSH_SDK_BIND = "push_sdk_bind";
    /**
     * startsWith("camera_") matches this and the three "camera_download_" texts.
     */
    public static final String VALUE_CAMERA_OPEN_FROM_DOWNLOAD = "camera_open_from_download";
    public static final String VALUE_SERVER_PUSH = "server_push";
    /**
     * "player_loadingtime" starts with VALUE_PLAYER's "player".
     */
    public static final String VALUE_PERF_PLAYER_LOADING = "player_loadingtime";
    /**
     * "takepic" is the tail of VALUE_NEW_PICTURE_TAKEPIC's "new_picture_takepic".
     */
    public static final String TYPE_TAKE_PIC = "takepic";
    public static final String VALUE_CERTIFICATION = "certification";
    public static final String VALUE_MARKET_SHOW_VIEW = "y_detail_icon";
    public static final String VALUE_LIVE_PENDANT = "live_hang";
    public static final String VALUE_DETAIL_LIVE_PREVIEW = "supernatant";
    public static final String VALUE_LIVE_RANK_BANNER = "live_rank";
    public static final String VALUE_TOPIC_COMPLETE_LIST = "topic_complete_list";
    /**
     * "live_sideslipe" is a prefix of "live_sideslipe_author".
     */
    public static final String VALUE_FEEDBAR_LIVE_ENTRY = "live_sideslipe";
    public static final String VALUE_FEEDBAR_LIVE_ITEM = "live_sideslipe_author";
    /**
     * "charm" starts "charm_text" and "charm_contribution_list", and contains("charm") also
     * matches "portrait_charm", "live_charm_rank" and the detail icon texts.
     */
    public static final String VALUE_CHARM = "charm";
    public static final String VALUE_CHARM_TEXT = "charm_text";
    public static final String VALUE_CHARM_CONTRIBUTION_LIST = "charm_contribution_list";
    public static final String VALUE_DETAIL_PORTRAIT_CHARM = "portrait_charm";
    public static final String VALUE_LIVE_CHARM_RANK = "live_charm_rank";
    public static final String VALUE_LIVE_CHARM_RANK_AUTHOR = "live_charm_rank_author";
    /**
     * These live charm values carry no "charm" in their text; "no_list" is a prefix of
     * "no_list_hundred" and "to_list" of "to_list_hundred".
     */
    public static final String VALUE_LIVE_CHARM_LOGIN_SEE = "login_see";
    public static final String VALUE_LIVE_CHARM_MY_RANKING = "my_ranking";
    public static final String VALUE_LIVE_CHARM_NO_LIST = "no_list";
    public static final String VALUE_LIVE_CHARM_NO_LIST_HUNDRED = "no_list_hundred";
    public static final String VALUE_LIVE_CHARM_TO_LIST = "to_list";
    public static final String VALUE_LIVE_CHARM_TO_LIST_HUNDRED = "to_list_hundred";
    public static final String VALUE_LIVE_CHARM_TO_LOGIN = "to_login";
    public static final String VALUE_LIVE_CHARM_TO_RANK = "to_rank";
    public static final String VALUE_LIVE_CHARM_TO_TRANSCEND = "to_transcend";
    /**
     * "shoot_" opens three texts here, while "y_shoot", "unlogin_shoot", "video_guide_shoot" and
     * "mini_video_shoot" end with TAB_SHOOT's "shoot".
     */
    public static final String VALUE_SHOOT_ICON = "shoot_icon";
    public static final String VALUE_SHOOT_BUBBLE = "shoot_bubble";
    public static final String VALUE_SHOOT_BUBBLE_CLOSE = "shoot_bubble_close";
    /**
     * The text "text_cloud_popup" does not follow the name; it starts with "text" and is a prefix
     * of the next constant's text.
     */
    public static final String VALUE_SHOOT_FOR_CASH_POPUP = "text_cloud_popup";
    public static final String VALUE_SHOOT_FOR_CASH_POPUP_CLOSE = "text_cloud_popup_close";
    public static final String VALUE_Y_SHOOT = "y_shoot";
    public static final String VALUE_Y_SHOOT_CLOSE = "y_shoot_close";
    /**
     * contains("notice_set_guide") matches this and VALUE_NOTICE_SET_GUIDE's "y_notice_set_guide";
     * the same holds for "notice_set_go".
     */
    public static final String VALUE_SYS_NOTICE_POP = "notice_set_guide";
    public static final String VALUE_SYS_NOTICE_GO = "notice_set_go";
    public static final String VALUE_NOTICE_SET_GUIDE = "y_notice_set_guide";
    public static final String VALUE_NOTICE_SET_GO = "y_notice_set_go";
    public static final String VALUE_NOTICE_SUCCESS = "notice_success";
    /**
     * startsWith("phone_") matches "phone_bind" and TAB_TEENAGER_PHONE_UNBOUND's "phone_unbound".
     */
    public static final String VALUE_PHONE_BIND = "phone_bind";
    public static final String VALUE_IMEI_INFO = "imei_info";
    /**
     * VALUE_PROFILE_EDIT and VALUE_ADDRESS_BOOK_ENTRY both equal "y_btn", so data recorded with
     * either looks the same.
     */
    public static final String VALUE_PROFILE_EDIT = "y_btn";
    public static final String VALUE_ADDRESS_BOOK_ENTRY = "y_btn";
    public static final String VALUE_FILE = "file";
    public static final String VALUE_HEAD = "head";
    /**
     * "contacts_upload" starts with "contacts_" like most VALUE_SYNC_CONTACTS texts, but "reauth",
     * "first_follow", "follow_rec", "followed_topbar", "index_faxian" and "my" do not.
     */
    public static final String VALUE_SYNC_CONSTACTS = "contacts_upload";
    /**
     * startsWith("query_") matches every VALUE_QUERY_ text and also QUERY_RETURN's "query_return"
     * and QUERY_DEFAULT's "query_default".
     */
    public static final String VALUE_QUERY_HOT = "query_hot";
    public static final String VALUE_QUERY_HOT_MORE = "query_hot_more";
    public static final String VALUE_QUERY_SUG = "query_sug";
    public static final String VALUE_QUERY_HISTORY = "query_history";
    public static final String VALUE_QUERY_HISTORY_DELETE = "query_history_delete";
    public static final String VALUE_QUERY_HOT_SINGLE = "query_hot_single";
    public static final String VALUE_QUERY_SUPPORT_SINGLE = "query_support_single";
    public static final String VALUE_QUERY_VIDEO = "query_video";
    public static final String VALUE_QUERY_VIDEO_MORE = "query_video_more";
    /**
     * endsWith("music_single") matches "query_music_single" and VALUE_MY_MUSIC_SINGLE's
     * "music_single".
     */
    public static final String VALUE_QUERY_MUSIC = "query_music_single";
    public static final String VALUE_MUSIC_MORE = "query_music_more";
    public static final String VALUE_MUSIC_RESULT = "query_music_result";
    public static final String VALUE_QUERY_TOPIC = "query_topic";
    public static final String VALUE_QUERY_TOPIC_MORE = "query_topic_more";
    public static final String VALUE_QUERY_TOPIC_TAB = "query_topic_tab";
    public static final String VALUE_QUERY_SUBMIT = "query_submit";
    /**
     * "search_box", "search_rank_entry" and "search_result" all start with "search".
     */
    public static final String VALUE_SEARCH_BOX = "search_box";
    public static final String VALUE_SEARCH_RANK_ENTRY = "search_rank_entry";
    public static final String VALUE_SYNC_CONTACTS_REAUTH = "reauth";
    public static final String VALUE_SYNC_CONTACTS_ENTITY = "contacts_entry";
    /**
     * startsWith("contacts_rec") matches six constants: "contacts_rec_entry",
     * "contacts_rec_mod_whole", "contacts_rec_more", the two "contacts_rec" constants and
     * "contacts_rec_mod_all".
     */
    public static final String VALUE_SYNC_CONTACTS_REC_ENTRY = "contacts_rec_entry";
    public static final String VALUE_SYNC_CONTACTS_AUTH_POPUP = "contacts_auth_popup";
    public static final String VALUE_SYNC_CONTACTS_AUTH_ALLOW = "contacts_auth_allow";
    public static final String VALUE_SYNC_CONSTACTS_REC_MOD_WHOLE = "contacts_rec_mod_whole";
    public static final String VALUE_SYNC_CONSTACTS_REC_MORE = "contacts_rec_more";
    public static final String VALUE_SYNC_CONTACTS_FIRST_FOLLOW = "first_follow";
    public static final String VALUE_SYNC_CONTACTS_FOLLOW_REC = "follow_rec";
    public static final String VALUE_SYNC_CONTACTS_FOLLOWED_TOPBAR = "followed_topbar";
    public static final String VALUE_SYNC_CONTACTS_INDEX_FAXIAN = "index_faxian";
    /**
     * "my" is also TAB_MY, LOG_VALUE_TAB_MY and TAG_FSQ_MYGROUP.
     */
    public static final String VALUE_SYNC_CONTACTS_MY = "my";
    public static final String VALUE_SYNC_CONTACTS_SEARCH = "contacts_search";
    public static final String VALUE_SYNC_CONTACTS_REC = "contacts_rec";
    public static final String VALUE_SMS_INVITE = "sms_invite";
    /**
     * VALUE_FANS's "fsq" is a prefix of every "fsq_" text here and among the TAB_GROUP_ and
     * TAB_FSQ_ constants, while VALUE_FANS_LOC_AUTH's "loc_auth_confirm" lacks it.
     */
    public static final String VALUE_FANS_FIND_ENTRY = "fsq_find_entry";
    public static final String VALUE_FANS_JOIN = "fsq_join";
    /**
     * "fsq_catg" is a prefix of TAB_FSQ_CATEGORY_CHOOSE's "fsq_catg_choose".
     */
    public static final String VALUE_FAN_CATEGORY = "fsq_catg";
    public static final String VALUE_FANS_GROUP_CATG = "fsq_rec_catg";
    public static final String VALUE_FANS_LOC_AUTH = "loc_auth_confirm";
    public static final String VALUE_FANS_LOC_AUTH_FROM_FSQ_F = "fsq_find";
    public static final String VALUE_FANS_LOC_AUTH_FROM_FSQ_C = "fsq_create";
    public static final String VALUE_FANS_MOMENTS_ENTRY = "fsq_entry";
    public static final String VALUE_FANS_MOMENTS_GUIDE_POP = "fsq_guide_popup";
    /**
     * Same value as VALUE_FANS_MOMENTS_CREATE_GUIDE below, "fsq_create_guide".
     */
    public static final String VALUE_FANS_MOMENTS_FIND_GUIDE = "fsq_create_guide";
    /**
     * "fsq_create" is a prefix of "fsq_create_entry" and "fsq_create_guide".
     */
    public static final String VALUE_FANS_MOMENTS_CREATE_ENTRY = "fsq_create_entry";
    public static final String VALUE_FANS_CIRCLES_UPLOADER = "fsq_uploader";
    /**
     * The value is mixed case, "fsq_vodToken"; keep it exactly as written.
     */
    public static final String VALUE_FANS_CIRCLES_TOKENS = "fsq_vodToken";
    public static final String VALUE_FANS_MOMENTS_CREATE_GUIDE = "fsq_create_guide";
    /**
     * "fsq_member" is a prefix of "fsq_member_entry" and TAB_GROUP_MEMBER_REMOVE's
     * "fsq_member_remove".
     */
    public static final String VALUE_FAN_MEMBERENTRY = "fsq_member_entry";
    public static final String VALUE_FAN_MEMBER = "fsq_member";
    public static final String VALUE_FAN_MEMBER_KICK = "fsq_kickout";
    public static final String VALUE_FAN_MEMBER_SETADMIN = "fsq_manager_set";
    /**
     * "fsq_invite" is a prefix of "fsq_invite_entry", and "fsq_qrcode" of "fsq_qrcode_entry".
     */
    public static final String VALUE_FAN_INVITEENTRY = "fsq_invite_entry";
    public static final String VALUE_FAN_QRCODEENTRY = "fsq_qrcode_entry";
    /**
     * "more" ends "query_hot_more", "author_more", "see_more" and others, and starts
     * "more_bind_game".
     */
    public static final String VALUE_FAN_MEMBER_MORE = "more";
    public static final String VALUE_FAN_MEMBER_CONFIRM = "confirm";
    public static final String VALUE_FAN_MEMBER_CANCEL = "cancel";
    public static final String VALUE_FAN_CLEAR_MSG = "fsq_msg_clear";
    public static final String VALUE_FAN_MEMBER_POPUPCONFIRM = "popup_confirm";
    public static final String VALUE_FAN_MEMBER_POPUPCANCEL = "popup_cancel";
    public static final String VALUE_FAN_LOCATION = "fsq_location";
    /**
     * Same value as VALUE_FAN_MEMBER_CANCEL, "cancel". That text is also TYPE_RIGHT_DISLIKE_CANCEL
     * and LOG_CLICK_CANCEL.
     */
    public static final String VALUE_FAN_MEMBER_CAN = "cancel";
    public static final String VALUE_SHARE_CONFIRM = "fsq_share_confirm";
    public static final String VALUE_SHARE_TOAST = "fsq_share_toast";
    /**
     * TAB_LIVE_ACTION's "live_action" is a prefix of "live_action_entry", "live_action_author" and
     * "live_action_author_more".
     */
    public static final String VALUE_LIVE_ACTION_ENTRY = "live_action_entry";
    public static final String VALUE_LIVE_ACTION_AUTHOR = "live_action_author";
    public static final String VALUE_LIVE_ACTION_AUTHOR_MORE = "live_action_author_more";
    /**
     * "live_author_rank" is a prefix of "live_author_rank_entry" and "live_author_rank_support".
     */
    public static final String VALUE_LIVE_AUTHOR_RANK_ENTRY = "live_author_rank_entry";
    public static final String VALUE_LIVE_AUTHOR_RANK = "live_author_rank";
    public static final String VALUE_LIVE_AUTHOR_RANK_SUPPORT = "live_author_rank_support";
    public static final String VALUE_LIVE_DYNAMIC_SHOW = "live_dynamic_show";
    /**
     * All four texts here start with "live_name_change_".
     */
    public static final String VALUE_LIVE_NAME_CHANGE_POPUP = "live_name_change_popup";
    public static final String VALUE_LIVE_NAME_CHANGE_LAYER = "live_name_change_layer";
    public static final String VALUE_LIVE_NAME_CHANGE_CONFIRM = "live_name_change_confirm";
    public static final String VALUE_LIVE_NAME_CHANGE_SUCC = "live_name_change_succ";
    /**
     * "live_quick_gift" is a prefix of the three texts that follow it.
     */
    public static final String VALUE_LIVE_QUICK_GITT = "live_quick_gift";
    public static final String VALUE_LIVE_QUICK_GITT_POPUP = "live_quick_gift_popup";
    public static final String VALUE_LIVE_QUICK_GITT_CONFIRM = "live_quick_gift_confirm";
    public static final String VALUE_LIVE_QUICK_GITT_SUCC = "live_quick_gift_succ";
    public static final String VALUE_LIVE_STREAMING_TAG = "live_streaming_tag";
    public static final String VALUE_LIVE_TOP_AUTHOR = "live_top_author";
    public static final String VALUE_PRIVACY_POLICY_REJECT = "privacy_policy_reject";
    public static final String VALUE_PRIVACY_POLICY_AGREE = "privacy_policy_agree";
    /**
     * startsWith("yyb_privacy_") matches six texts here; startsWith("yyb_privacy_agree") matches
     * three and misses "yyb_privacy_disagree_first".
     */
    public static final String VALUE_YYB_PRIVACY_POPUP = "yyb_privacy_popup";
    public static final String VALUE_YYB_PRIVACY_NOTICE = "yyb_privacy_notice";
    public static final String VALUE_YYB_PRIVACY_AGREE_FIRST = "yyb_privacy_agree_first";
    public static final String VALUE_YYB_PRIVACY_AGREEMENT = "yyb_privacy_agreement";
    public static final String VALUE_YYB_USER_AGREEMENT = "yyb_user_agreement";
    public static final String VALUE_YYB_PRIVACY_DISAGREE_FIRST = "yyb_privacy_disagree_first";
    public static final String VALUE_YYB_PRIVACY_AGREE_SECOND = "yyb_privacy_agree_second";
    // 视频健康系列
    public static final String VALUE_TEENAGER_INFO = "youth_info";
    public static final String VALUE_TEENAGER_OPENED_TOAST = "youth_opened_toast";
    public static final String VALUE_TEENAGER_CLOSED_TOAST = "youth_closed_toast";
    public static final String VALUE_TEENAGER_PW_RESET_TOAST = "youth_pw_reset_toast";
    /**
     * startsWith("open") is true for "opened", "open" and "open_status"; startsWith("close") is
     * true for "closed" and "close".
     */
    public static final String VALUE_TEENAGER_OPEN = "opened";
    public static final String VALUE_TEENAGER_CLOSED = "closed";
    public static final String VALUE_YOUTH_ADDICT = "youth_addict";
    /**
     * "youth_alert_popup" is a prefix of its cancel and confirm texts, as "youth_wallet_popup" is
     * of its own two.
     */
    public static final String VALUE_YOUTH_ALERT_POPUP = "youth_alert_popup";
    public static final String VALUE_YOUTH_ALERT_POPUP_CANCEL = "youth_alert_popup_cancel";
    public static final String VALUE_YOUTH_ALERT_POPUP_CONFIRM = "youth_alert_popup_confirm";
    public static final String VALUE_YOUTH_CLOSE = "youth_close";
    public static final String VALUE_YOUTH_CLOSE_ENTRY = "youth_close_entry";
    public static final String VALUE_YOUTH_OPEN = "youth_open";
    public static final String VALUE_YOUTH_PW_RESET = "youth_pw_reset";
    public static final String VALUE_YOUTH_SET = "youth_set";
    public static final String VALUE_YOUTH_TIMEOUT = "youth_timeout";
    public static final String VALUE_YOUTH_WALLET_POPUP = "youth_wallet_popup";
    public static final String VALUE_YOUTH_WALLET_POPUP_CANCEL = "youth_wallet_popup_cancel";
    public static final String VALUE_YOUTH_WALLET_POPUP_CONFIRM = "youth_wallet_popup_confirm";
    /**
     * 开机自启留存
     */
    public static final String VALUE_SET = "set";
    public static final String VALUE_PUSH_SHOW = "push_show";


    /**
     * "count_down" is a prefix of its close and back texts, but LOG_VALUE_COUNT_DOWN_RED_BAG's
     * "countdown_redbag" has no underscore and is missed by startsWith("count_down").
     */
    public static final String LOG_VALUE_COUNT_DOWN = "count_down";
    /**
     * "hongbao_rain" is a prefix of six later texts: close, back, nogain, nogain_close, cheers and
     * cheers_close.
     */
    public static final String LOG_VALUE_HONGBAO_RAIN = "hongbao_rain";

    public static final String LOG_VALUE_COUNT_DOWN_CLOSE = "count_down_close";
    public static final String LOG_VALUE_COUNT_DOWN_BACK = "count_down_back";
    public static final String LOG_VALUE_HONGBAO_RAIN_CLOSE = "hongbao_rain_close";
    public static final String LOG_VALUE_HONGBAO_RAIN_BACK = "hongbao_rain_back";

    /**
     * "gift_back_popup" is a prefix of its button and close texts.
     */
    public static final String VALUE_GIFT_BACK_POPUP = "gift_back_popup";
    public static final String VALUE_GIFT_BACK_POPUP_BUTTON = "gift_back_popup_button";
    public static final String VALUE_GIFT_BACK_POPUP_CLOSE = "gift_back_popup_close";
    /**
     * LOG_VALUE_POPUP and LOG_VALUE_POPUP_CLOSE equal VALUE_POPUP and VALUE_POPUP_CLOSE.
     */
    public static final String LOG_VALUE_POPUP = "popup";
    public static final String LOG_VALUE_POPUP_CLOSE = "popup_close";
    /**
     * "login_box" is a prefix of "login_box_icon", and LOG_LOGIN's "login" starts "login_box",
     * "login_success", "login_see" and "login_guide_bubble".
     */
    public static final String LOG_VALUE_LOGIN_BOX_ICON = "login_box_icon";
    public static final String LOG_VALUE_LOGIN_BOX = "login_box";
    public static final String LOG_VALUE_RETRY = "retry";
    public static final String LOG_VALUE_INI = "ini";
    public static final String LOG_VALUE_NORMAL = "normal";
    public static final String LOG_VALUE_LOGIN_SUCCESS = "login_success";
    public static final String LOG_TYPE_OP_POS = "op_pos";

    // 续命包对应的字段 autopush
    public static final String LOG_VALUE_HONGBAO_RAIN_NOGAIN_CLOSE = "hongbao_rain_nogain_close";
    public static final String LOG_VALUE_HONGBAO_RAIN_CHEERS_CLOSE = "hongbao_rain_cheers_close";
    public static final String LOG_VALUE_AUTOPUSH = "auto_push";
    public static final String LOG_VALUE_COUNT_DOWN_RED_BAG = "countdown_redbag";

    // 视频尾帧红包相关字段
    public static final String LOG_VALUE_HONGBAO_RAIN_CHEERS = "hongbao_rain_cheers";
    public static final String LOG_VALUE_BLUEV = "bluev";
    public static final String LOG_VALUE_HONGBAO_RAIN_NOGAIN = "hongbao_rain_nogain";

    // 新用户返利
    public static final String LOG_VALUE_NEW_GIFT_BAG_POPUP = "new_giftbag_popup";
    public static final String LOG_VALUE_NEW_GIFT_BAG_POPUP_CLOSE = "new_giftbag_popup_close";
    public static final String LOG_VALUE_NEW_GIFT_BAG_CALLBACK = "new_giftbag_callback";
    public static final String LOG_VALUE_NEW_GIFT_BAG_CALLBACK_CLOSE = "new_giftbag_callback_close";
    // C端，B端入口加入公共统计参数
    public static final String LOG_ENTRY = "entry";


    public static final String UNLOGIN_SHOOT = "unlogin_shoot";

    public static final String TYPE_DETAIL_VOTES = "votes";
    /**
     * Same value as VALUE_LIVE_CHARM_TO_LOGIN, "to_login".
     */
    public static final String TYPE_DETAIL_TO_LOGIN = "to_login";
    public static final String TYPE_DETAIL_TO_VOTE = "to_vote";

    // appmeta
    public static final String LOG_AUTHOR = "author";
    /**
     * startsWith("time") matches "times" and LOG_TIME's "time".
     */
    public static final String LOG_TIMES = "times";
    /**
     * The LOG_NAME_LOGIN_ constants share only a name prefix with LOG_NAME; NICKNAME's "nickname"
     * ends with "name".
     */
    public static final String LOG_NAME = "name";

    public static final String LOG_SIZE = "size";

    // 底tab 标签
    public static final String LOG_VALUE_TAB_INDEX = "index";
    public static final String LOG_VALUE_TAB_FOLLOW = "follow";
    public static final String LOG_VALUE_TAB_NEWS = "message";
    public static final String LOG_VALUE_TAB_SHOOT = "shoot";
    public static final String LOG_VALUE_TAB_MY = "my";
    public static final String LOG_VALUE_TAB_TAB = "tab";
    /**
     * "refresh" is also REFRESH, VALUE_STYLE_REFRESH and VALUE_PLAY_TYPE_REFRESH.
     */
    public static final String LOG_VALUE_TAB_REFRESH = "refresh";
    public static final String TAB_INDEX = "index"; //首页
    public static final String TAB_FOLLOW = "follow"; // 关注
    public static final String TAB_SHOOT = "shoot";
    public static final String TAB_MY = "my";
    public static final String TAB_MINI_PROGRAM = "mini_program"; // 小程序
    public static final String TAB_DYNAMIC = "dynamic"; // 发现动态
    public static final String TAB_TOPIC = "topic"; // 话题
    /**
     * "dynamic_launch" and "dynamic_default" start with "dynamic", and VALUE_LIVE_DYNAMIC_SHOW's
     * "live_dynamic_show" contains it.
     */
    public static final String TAB_DYNAMIC_LAUNCH = "dynamic_launch"; // 发现动态
    public static final String TAB_DYNAMIC_DEFAULT = "dynamic_default";// 默认打开的tab
    /**
     * "chat" ends TAB_GROUP_CHAT's "fsq_chat" and starts PAGE_PRIVACY_IM_SETTING's "chat_switch".
     */
    public static final String TAB_PRIVATE_CHAT = "chat"; // 私信
    public static final String TAB_WEBVIEWACTIVITY = "webview";
    public static final String TAB_PLUGINWEBACTIVITY = "plugin_browser";
    public static final String TAB_DETAIL = "detail";
    /**
     * Same value as TAG_GAME, "game".
     */
    public static final String TAB_GAME = "game";// 快玩小游戏
    /**
     * "liveroom" is a prefix of TAB_LIVE_MASTER's "liveroom_author".
     */
    public static final String TAB_LIVE_ROOM = "liveroom";
    /**
     * endsWith("detail") matches "live_list_detail", "compilation_detail", "live_detail",
     * "y_detail" and "detail".
     */
    public static final String TAB_LIVE_LIST_DETAIL = "live_list_detail"; // 直播大厅
    public static final String TAB_LIVE_ACTION = "live_action"; //直播大厅推荐位
    public static final String TAB_LIVE_CLOSE = "live_close";
    public static final String TAB_LIVE_RECORD = "live_record";
    public static final String TAB_LIVE_GUARD_MEMBER = "live_guard_member";
    public static final String TAB_LIVE_JOIN_GUARD = "live_join_guard";
    public static final String TAB_GROUP_CHAT = "fsq_chat";// 群聊
    public static final String TAB_GROUP_NAME = "fsq_name";// 群名
    public static final String TAB_GROUP_PORTRAIT = "fsq_portrait";// 群头像
    public static final String TAB_GROUP_DESC = "fsq_desc";
    public static final String TAB_GROUP_MANAGE = "fsq_manage";
    /**
     * TAB_GROUP_MEMBER_INVITE below also equals "fsq_invite".
     */
    public static final String TAB_GROUP_INVITE = "fsq_invite";
    /**
     * "fsq_create" here, "fsq_member" below and "fsq_find" at TAB_FSQ_FIND also appear as
     * VALUE_FANS_LOC_AUTH_FROM_FSQ_C, VALUE_FAN_MEMBER and VALUE_FANS_LOC_AUTH_FROM_FSQ_F.
     */
    public static final String TAB_GROUP_CREAT = "fsq_create";// 创建群
    public static final String TAB_GROUP_MEMEBER = "fsq_member";// 群成员
    public static final String TAB_GROUP_MEMBER_INVITE = "fsq_invite";// 群邀请
    public static final String TAB_FSQ_FIND = "fsq_find";
    public static final String TAB_FSQ_CATEGORY_CHOOSE = "fsq_catg_choose";
    public static final String TAB_FSQ_GROUP_RECOMMEND_INFO = "fsq_rec_info";
    /**
     * Same values as VALUE_FAN_MEMBER_KICK and VALUE_FAN_MEMBER_SETADMIN.
     */
    public static final String TAB_FSQ_KICK_OUT = "fsq_kickout";
    public static final String TAB_FSQ_SETADMIN = "fsq_manager_set";
    public static final String TAB_FSQ_QRCODE = "fsq_qrcode";
    public static final String TAB_MESSAGE = "message";
    /**
     * startsWith("message_") matches eight texts: the five TAB_MESSAGE_ texts plus
     * "message_merge", "message_send" and "message_assistant"; "message_comment" is also a prefix
     * of "message_comment_reply".
     */
    public static final String TAB_MESSAGE_COMMENT = "message_comment";
    public static final String TAB_MESSAGE_COMMENT_REPLY = "message_comment_reply";
    public static final String TAB_MESSAGE_ZAN = "message_zan";
    public static final String TAB_MESSAGE_FOLLOW = "message_follow";
    public static final String TAB_MESSAGE_PRIVATELETTER = "message_privateletter"; // 点击私信列表上报统计参数

    // 发现模块动态 统计
    public static final String TAB_TALENT_REC = "talent_rec"; // 达人推荐
    /**
     * Same value as VALUE_SYNC_CONTACTS_REC, "contacts_rec".
     */
    public static final String TAB_CONTACTS = "contacts_rec"; // 联系人推荐
    public static final String TAB_LIVE_EXP = "live_exp"; //直播体验课
    public static final String TAG_SHORT_VIDEO = "short_video"; //短视频
    public static final String TAB_LIVE_MASTER = "liveroom_author"; //大牛同款直播
    /**
     * endsWith("_other") matches "follow_other", "fensi_other" and "my_other".
     */
    public static final String TAB_FOLLOW_OTHER = "follow_other";
    /**
     * TAB_FANS is "fans", while VALUE_FANS is "fsq"; the two share no text.
     */
    public static final String TAB_FANS = "fans";
    public static final String VALUE_ACCOUNT = "account";
    public static final String TAB_SPACE_MANAGE = "space_manage";
    public static final String TAB_NOTICESET = "noticeset";
    public static final String TAB_NETWORK_DETECT = "network_detect";
    /**
     * startsWith("my_") matches many texts, such as "my_other", "my_card", "my_like" and
     * "my_bar_banner"; TAB_MY's "my" needs an exact match.
     */
    public static final String TAB_MY_OTHER = "my_other";// 他人中心
    public static final String TAB_MY_GIVEPIC = "my_givepic";// 约拍素材页
    public static final String TAB_MY_INSTALL_TOAST = "my_install_toast";
    public static final String TAB_MY_PREVIEW = "my_preview";
    public static final String TAB_PORTRAIT_PREVIEW = "portrait_preview";
    public static final String TAB_SEARCH = "search";
    public static final String TAB_SEARCH_RESULT = "search_result";
    public static final String TAG_GAME_PIAZZA = "game_piazza"; // 游戏广场
    /**
     * endsWith("_owner") matches "my_owner", "follow_owner" and "fensi_owner" but not
     * LOG_IS_OWNER's "isowner".
     */
    public static final String TAB_MY_OWNER = "my_owner";// 我的原创账户
    public static final String TAB_FOLLOW_OWNER = "follow_owner";// 关注的原创账户
    public static final String TAB_FENSI_OWNER = "fensi_owner";// 粉丝的原创账户
    public static final String TAB_FENSI_OTHER = "fensi_other";// 关注与粉丝-周边、粉丝

    /**
     * "video_updatecover", "video_publish" and "video_album" start with "video_", as many other
     * texts do.
     */
    public static final String TAB_UPDATECOVER = "video_updatecover";
    public static final String TAB_PUBLISH = "video_publish";
    public static final String TAB_LOCALVIDEO = "video_album";
    public static final String TAB_USER_INFO_EDIT = "user_info_edit";
    /**
     * Same value as TAG_PASTEBOARD, "pasteboard".
     */
    public static final String TAB_PASTEBOARD = "pasteboard";
    /**
     * "qmvideo_choose" ends with LOG_CLICK_CHOOSE's "choose".
     */
    public static final String TAB_IM_SELECT_VIDEO = "qmvideo_choose";

    /**
     * These tab values repeat the teenager-mode VALUE_ constants. "youth_info", "youth_open",
     * "youth_close" and "youth_pw_reset" each appear twice in this class.
     */
    public static final String TAB_YOUTH_INFO = "youth_info";// 青少年模式
    public static final String TAB_TEENAGER_OPEN = "youth_open";// 打开青少年模式
    public static final String TAB_TEENAGER_CLOSE = "youth_close";// 关闭青少年模式
    public static final String TAB_TEENAGER_RESET_PW = "youth_pw_reset";// 重置密码
    /**
     * The five TAG_TEENAGER_ texts start with "pw_", while the youth texts hold "_pw_" in the
     * middle.
     */
    public static final String TAG_TEENAGER_RE_OPEN = "pw_again";// 忘记密码
    public static final String TAG_TEENAGER_PW_NEW = "pw_new";// 设置新密码页
    public static final String TAG_TEENAGER_PW_OLD = "pw_old";// 验证旧密码页
    public static final String TAG_TEENAGER_PW_SET = "pw_set";// 设置密码页
    public static final String TAG_TEENAGER_PW_CONFIRM = "pw_confirm";// 确认密码页
    /**
     * "youth_pw_change" and "youth_pw_reset" share "youth_pw_" and differ after it.
     */
    public static final String TAB_TEENAGER_CHANGE_PW = "youth_pw_change";// 要修改密码 设置密码页
    public static final String TAB_TEENAGER_PHONE_UNBOUND = "phone_unbound";

    /**
     * "detail" is also TAB_DETAIL and VALUE_PLAY_TYPE_DETAIL. TYPE_FOLLOWED below equals
     * TAG_FOLLOWED.
     */
    public static final String TYPE_DETAIL = "detail";
    public static final String TYPE_FOLLOWED = "followed";
    public static final String TYPE_FEED = "feed";
    public static final String TYPE_ADVERT = "advert";

    public static final String TYPE_COMMON = "common";

    public static final String VALUE_POPUP = "popup";
    /**
     * VALUE_OUTCOMMENT and VALUE_OUT_COMMENT_PANEL both equal "barrage".
     */
    public static final String VALUE_OUTCOMMENT = "barrage";
    public static final String VALUE_OUT_COMMENT_PANEL = "barrage";
    public static final String VALUE_OPEN_STATUS = "open_status";
    public static final String VALUE_OPEN = "open";
    public static final String VALUE_CLOSE = "close";
    public static final String VALUE_NEWUSER = "newuser";
    public static final String VALUE_POPUP_CLOSE = "popup_close";
    public static final String VALUE_REC_POPUP = "rec_popup";
    public static final String VALUE_REC_POPUP_CLOSE = "rec_popup_close";
    /**
     * "upgrade_popup" is a prefix of "upgrade_popup_confirm".
     */
    public static final String VALUE_UPGRADE_POPUP = "upgrade_popup";
    public static final String VALUE_UPGRADE_POPUP_CONFIRM = "upgrade_popup_confirm";
    /**
     * endsWith("error") matches "dataerror", "pageerror" and several "perf_" texts.
     */
    public static final String VALUE_DATAERROR = "dataerror";
    public static final String VALUE_PAGEERROR = "pageerror";
    /**
     * "on" and "off" are short; contains("on") would match inside many texts, such as "button" or
     * "session_id".
     */
    public static final String VALUE_OFF = "off";
    public static final String VALUE_ON = "on"; //板块开启
    /**
     * "screenTime" is camelCase while most values are snake_case; keep the exact casing.
     */
    public static final String VALUE_SCREEN_TIME = "screenTime";
    /**
     * "clean_status" is a prefix of "clean_status_duration"; "evoke_status_time" shares only
     * "_status".
     */
    public static final String VALUE_CLEAN_STATUS = "clean_status";
    public static final String VALUE_CLEAN_STATUS_DURATION = "clean_status_duration";
    public static final String VALUE_EVOKE_STATUS_TIME = "evoke_status_time";
    public static final String REFRESH = "refresh";
    public static final String VALUE_RECORD_TIME = "recordtime";
    /**
     * startsWith("screen") matches "screen" and "screenTime".
     */
    public static final String VALUE_SCREEN = "screen";
    public static final String VALUE_FANS = "fsq";

    /**
     * VIDEO_COVER equals VALUE_LAND_SHORT_SLICE, and TAG_FOLLOW_REC below equals
     * VALUE_SYNC_CONTACTS_FOLLOW_REC.
     */
    public static final String VIDEO_COVER = "video_cover";
    public static final String TAG_FOLLOW_REC = "follow_rec";

    /**
     * "confirm" is also VALUE_FAN_MEMBER_CONFIRM.
     */
    public static final String TYPE_RIGHT_DISLIKE_CONFIRM = "confirm";
    public static final String TYPE_RIGHT_DISLIKE_CANCEL = "cancel";
    // wizard 引导
    public static final String VALUE_DISLIKE_BUBBLE = "dislike_bubble"; //不喜欢气泡里点击取消按钮操作
    public static final String VALUE_DISLIKE_CROSS = "dislike_cross";
    public static final String VALUE_SHAKE_WEB_TOAST = "shake_web_toast";
    public static final String VALUE_SHAKE_SUCC = "shake_succ";
    public static final String VALUE_VIDEO_DOWNLOAD_REPEAT = "video_download_repeat";
    /**
     * All four texts here start with "video_more_".
     */
    public static final String VALUE_VIDEO_MORE_BOMB = "video_more_bomb";
    public static final String VALUE_VIDEO_MORE_FOLLOW = "video_more_follow";
    public static final String VALUE_VIDEO_MORE_COSHOOT = "video_more_coshoot";
    public static final String VALUE_VIDEO_MORE_KARAOKE = "video_more_karaoke";
    public static final String VALUE_TAG = "tag";

    //webchromeclient 异常Crash
    public static final String VALUE_COOKIE_CUID_CRASH = "cookie_cuid";
    public static final String VALUE_COOKIE_BDBOXCUID_CRASH = "cookie_bdboxcuid";

    /**
     * "live_detail" is a prefix of the three "live_detail_entry" texts.
     */
    public static final String VALUE_LIVE_DETAIL = "live_detail";
    /**
     * All three start with "install_toast_", and TAB_MY_INSTALL_TOAST's "my_install_toast"
     * contains "install_toast".
     */
    public static final String VALUE_INSTALL_TOAST_REVIEWICON = "install_toast_reviewicon";
    public static final String VALUE_INSTALL_TOAST_SUCCESS = "install_toast_success";
    public static final String VALUE_INSTALL_TOAST_FAIL = "install_toast_fail";
    /**
     * "givepic_storehouse" is a prefix of this text and of "givepic_storehouse_installicon".
     */
    public static final String VALUE_GIVEPIC_STOREHOUSE_BACK = "givepic_storehouse_back";
    public static final String VALUE_WALLET = "wallet_button";
    public static final String VALUE_SHAKE_JUMP = "shake_jump";
    /**
     * "dot", "number" and "sign" appear only under VALUE_STYLE_DOT, VALUE_STYLE_NUMBER and
     * VALUE_STYLE_SIGN.
     */
    public static final String VALUE_STYLE_NORMAL = "normal";
    public static final String VALUE_STYLE_DOT = "dot";
    public static final String VALUE_STYLE_NUMBER = "number";
    public static final String VALUE_STYLE_REFRESH = "refresh";
    public static final String VALUE_STYLE_SIGN = "sign";

    // qudao
    public static final String LOG_MEDIUM = "medium";

    // vc 参数 开机自启相关
    public static final String LOG_VC = "vc";
    public static final String LOG_ISHAND = "ishand";

    // 直播引导统计值
    public static final String LOG_V = "v";

    // login
    public static final String LOG_LOGIN = "login";
    public static final String LOG_NAME_LOGIN_INTER = "inter";

    public static final String LOG_IS_OWNER = "isowner";

    // 统计跟是否有app 图标
    public static final String HAS_AD = "hasad";
    public static final String RELATION = "relation";

    //账户安全升级
    public static final String LOG_NAME_LOGIN_QQ = "qq";
    public static final String LOG_NAME_LOGIN_WEIBO = "weibo";
    public static final String LOG_NAME_LOGIN_WECHAT = "wechat";
    public static final String LOG_NAME_LOGIN_MOBILE = "mobile";
    public static final String LOG_NAME_LOGIN_BAIDU = "baidu";
    public static final String WL_BTN = "wl_btn";

    /**
     * "right" differs from VALUE_RIGHT_GLIDE's "right_glide" and starts "right_live_cover".
     */
    public static final String RIGHT_GLIDE = "right";
    /**
     * "normal" is also LOG_VALUE_NORMAL and VALUE_STYLE_NORMAL.
     */
    public static final String NORMAL = "normal";
    /**
     * "text" starts "text_toast" and "text_cloud_popup", and PIC_TEXT's "pic_text" ends with it.
     */
    public static final String TEXT = "text";
    public static final String PIC_TEXT = "pic_text";
    /**
     * "portrait" is a prefix of "portrait_preview", "portrait_charm", "portrait_replace" and
     * "portrait_pendant_replace".
     */
    public static final String PORTRAIT = "portrait";
    public static final String USE_CACHE = "use_cache";
    public static final String COUPON = "coupon";
    public static final String DISCOUNT = "discount";
    /**
     * "author_followed" ends with "followed", the text of TYPE_FOLLOWED and TAG_FOLLOWED.
     */
    public static final String AUTHOR_FOLLOWED = "author_followed";
    /**
     * "return_outside" is a prefix of "return_outside_cancel" and starts with VALUE_RETURN's
     * "return".
     */
    public static final String RETURN_OUTSIDE = "return_outside";
    public static final String RETURN_OUTSIDE_CANCEL = "return_outside_cancel";
    public static final String HOME_PANEL_SHOW = "play_start";
    /**
     * "playlive" and "playshoot" start with "play", like "playstart" and "playtime".
     */
    public static final String HOME_PANEL_PLAY_LIVE = "playlive";
    public static final String HOME_PANEL_PLAY_SHOOT = "playshoot";

    // m7 排版
    public static final String HOT_TOPIC = "hot_topic";
    public static final String HOT_QUERY = "hot_query";
    public static final String HOT_VIDEO = "hot_video";
    public static final String TAG_DUANSHIPIN = "duanshipin";
    public static final String TAG_TONGCHENG = "tongcheng";
    public static final String TAG_ZHiBO = "zhibo";
    public static final String TAG_GAME = "game";
    public static final String TAG_FAXIAN = "faxian";
    public static final String TAG_TONGZHI = "tongzhi";
    public static final String TAG_XIAOXI = "xiaoxi";
    public static final String TAG_FOLLOWED = "followed";
    /**
     * Same value as VALUE_DETAIL_AUTHORFEED, "authorfeed".
     */
    public static final String TAG_AUTHOR_FEED = "authorfeed";
    /**
     * "subscription" is a prefix of VALUE_SUBSCRIPTION_ICON's "subscription_icon".
     */
    public static final String TAG_SUBSCRIPTION = "subscription";
    public static final String TAG_PASTEBOARD = "pasteboard";
    /**
     * "privateletter" is the tail of TAB_MESSAGE_PRIVATELETTER's "message_privateletter".
     */
    public static final String TAG_PRIVATE_LETTER = "privateletter";
    public static final String TAG_FSQ_MYGROUP = "my";
    public static final String TAG_FSQ_RECOMMAND = "recommend";
    public static final String TAG_IM_SELECT_VIDEO_MY_LIKE = "my_like";
    public static final String TAG_IM_SELECT_VIDEO_MY_VIDEO = "my_video";
    /**
     * "mini_video" is a prefix of the three texts after it, and TAB_MINI_PROGRAM's "mini_program"
     * shares "mini_".
     */
    public static final String TAG_MINI_VIDEO = "mini_video";
    public static final String TAG_MINI_VIDEO_COVER = "mini_video_cover";
    public static final String TAG_MINI_VIDEO_PREVIEW = "mini_video_preview";
    public static final String TAG_MINI_VIDEO_SHOOT = "mini_video_shoot";
    /**
     * TAG_MY_DYNAMIC and TAG_MY_MOMENT both equal "moment".
     */
    public static final String TAG_MY_DYNAMIC = "moment";
    public static final String TAG_MY_LIKE = "like";
    public static final String TAG_MY_MOMENT = "moment";
    /**
     * "topic" here is shared with TAG_SEARCH_RESULT_TOPIC, VALUE_TOPIC and TAB_TOPIC. "video" on
     * the next line is shared with TYPE_VIDEO, TAG_SHORT_VIDEO_DETAIL, TAG_SEARCH_RESULT_VIDEO and
     * LOC_VIDEO.
     */
    public static final String TAG_MY_TOPIC = "topic";
    public static final String TAG_MY_VIDEO = "video";
    public static final String TAG_SEARCH_HISTORY = "recall";
    public static final String TAG_SEARCH_LIST = "input";
    /**
     * Same value as TAG_FSQ_RECOMMAND, "recommend". TAG_SEARCH_RES on the next line equals
     * TAB_SEARCH_RESULT.
     */
    public static final String TAG_SEARCH_REC = "recommend";
    public static final String TAG_SEARCH_RES = "search_result";
    public static final String TAG_SEARCH_RESULT_COM = "combined";
    public static final String TAG_SEARCH_RESULT_MUSIC = "music";
    /**
     * "sticker" is a prefix of "sticker_single" and "sticker_id".
     */
    public static final String TAG_SEARCH_RESULT_PROP = "sticker";
    public static final String TAG_SEARCH_RESULT_TOPIC = "topic";
    public static final String TAG_SEARCH_RESULT_USER = "user";
    public static final String TAG_SEARCH_RESULT_VIDEO = "video";
    public static final String BACK_TO_IMMERSION = "back_to_immersion";
    public static final String SEE_MORE = "see_more";
    /**
     * "recommend_reason" starts with "recommend".
     */
    public static final String RECOMMEND_REASON = "recommend_reason";
    public static final String QUERY_RETURN = "query_return";
    public static final String QUERY_DEFAULT = "query_default";
    /**
     * "reg_login" ends with LOG_LOGIN's "login".
     */
    public static final String REG_LOGIN = "reg_login";

    /**
     * Each int code below pairs with the *_MESSAGE string declared just above it. The codes are
     * listed out of numeric order (4, 5, 6, 1, 2, 3, 0, 7, 8), but together they cover 0 through 8
     * with no gap and no repeat. A new reason therefore takes 9 and needs its own message
     * constant.
     */
    public static final String EMPTY_DATA_BY_DUPLICATE_MESSAGE = "去重策略致使数据为空";
    /**
     * The int codes are compile-time constants like the Strings, so a class that reads one keeps
     * the old number until it is rebuilt.
     */
    public static final int EMPTY_DATA_BY_DUPLICATE = 4;
    public static final String EMPTY_DATA_BY_SERVER_NO_DATA_MESSAGE = "服务器下发数据列表为空";
    public static final int EMPTY_DATA_BY_SERVER_NO_DATA = 5;
    /**
     * Code 6 is the case where the response itself was empty. Code 7, further down, is the case
     * where the response was converted to a string and that string was empty. The two are separate
     * reasons and should not be merged.
     */
    public static final String EMPTY_DATA_BY_RESPONSE_ERROR_MESSAGE = "服务器返回结果为空";
    public static final int EMPTY_DATA_BY_RESPONSE_ERROR = 6;
    /**
     * This message is in English, while the other eight messages are in Chinese.
     */
    public static final String JSON_EXCP_MESSAGE = "JSONException";
    public static final int JSON_EXCP = 1;
    public static final String NETWORK_ERROR_MESSAGE = "网络异常";
    public static final int NETWORK_ERROR = 2;
    public static final String REQUEST_FAILED_MESSAGE = "请求失败";
    public static final int REQUEST_FAILED = 3;
    public static final String UNDEFINED_MESSAGE = "未知类型";
    /**
     * Code 0 is the unknown-type entry. It sits among the others rather than first, so pick a code
     * by its value, not by its position in the list.
     */
    public static final int UNDEFINED = 0;
    public static final String RESPONSE_STRING_EMPTY_MESSAGE = "服务器返回数据转换字符串为空";
    public static final int RESPONSE_STRING_EMPTY = 7;
    /**
     * Code 8 covers an exception returned by the server, while 3 is the general request-failed
     * case and 2 the network error.
     */
    public static final String HTTP_REPQUEST_ERROR_MESSAGE = "服务器返回的异常";
    public static final int HTTP_REPQUEST_ERROR = 8;

    //  mine
    public static final String VALUE_MY_CARD = "my_card";
    public static final String VALUE_MY_AUTHOR_ICON = "author_info_icon";
    public static final String VALUE_MY_MUSIC_COLLECT = "music_collect";
    public static final String VALUE_MY_MUSIC_MERGE_ENTRY = "music_merge_entry";
    /**
     * "music_play" is a prefix of "music_play_start".
     */
    public static final String VALUE_MY_MUSIC_PLAY = "music_play";
    public static final String VALUE_MY_MUSIC_PLAY_START = "music_play_start";
    public static final String VALUE_MY_MUSIC_SINGLE = "music_single";
    /**
     * Same value as VALUE_MY_MUSIC_MERGE_ENTRY, "music_merge_entry".
     */
    public static final String VALUE_MY_PROP = "music_merge_entry";
    public static final String VALUE_MY_PROP_STICKER = "sticker_single";
    public static final String VALUE_MY_TO_PUBLISH = "to_publish";
    public static final String VALUE_MY_UGC_TOPIC = "ugc_topic";
    public static final String VALUE_MEDAL_ENTRANCE = "medal_entrance";
    public static final String VALUE_CREATOR_CENTER_BTN = "author_center_btn";
    public static final String VALUE_SUBSCRIPTION_ICON = "subscription_icon";
    public static final String VALUE_MESSAGE = "message";
    public static final String VALUE_MESSAGE_MERGE = "message_merge";
    public static final String VALUE_IM_SEND_MSG = "message_send";
    public static final String VALUE_NEWS_QUANMIN_ASSIATANT = "message_assistant";
    public static final String VALUE_ACCESS_LIVE_CHANNEL = "access_live_channel";
    /**
     * Each of these two equals an earlier constant: TYPE_FROMCACHE is LOG_FROMCACHE, and
     * AUTHOR_LIVESHOW is VALUE_AUTHOR_LIVESHOW.
     */
    public static final String TYPE_FROMCACHE = "fromcache";
    public static final String AUTHOR_LIVESHOW = "author_liveshow";

    public static final String VALUE_BOTTOMBAR_POP = "bar_guide_bubble";
    /**
     * startsWith("contacts_rec_mod") matches this "contacts_rec_mod_all" and
     * "contacts_rec_mod_whole".
     */
    public static final String VALUE_CONTACTS_REC_MOD_ALL = "contacts_rec_mod_all";

    public static final String LOG_SHARE_TYPE = "share_type";
    public static final String LOG_THEME_ID = "theme_id";
    /**
     * "pretab", "pretag" and LOG_PRELOC's "preloc" each add "pre" to a shorter text here.
     */
    public static final String LOG_PRETAB = "pretab"; //首页上一个tab
    public static final String LOG_PRETAG = "pretag"; // 首页上一个二级tab
    /**
     * "cmd_popup" is a prefix of "cmd_popup_share" and "cmd_popup_cancel".
     */
    public static final String LOG_CMD_POP = "cmd_popup";
    public static final String LOG_CMD_POP_OK = "cmd_popup_share";
    public static final String LOG_CMD_POP_CANCEL = "cmd_popup_cancel";

    // 定位来源
    public static final String LOC_LIVE = "live";
    public static final String LOC_CAPTURE = "capture";
    public static final String LOC_VIDEO = "video";

    //我的页面Banner 上报kv值
    public static final String VALUE_USER_CENTER_BANNER_TAB = "my_bar";
    public static final String VALUE_USER_CENTER_BANNER_VALUE = "my_bar_banner";
    /**
     * contains("ext") matches "ext", "ext_log", "gr_ext" and "player_ext", but also TEXT's "text"
     * and PIC_TEXT's "pic_text".
     */
    public static final String LOG_EXT = "ext";
    /**
     * endsWith("comment_visible") matches both "author_comment_visible" and "comment_visible".
     */
    public static final String AUTHOR_COMMENT = "author_comment";   //作者自己评论上报参数
    public static final String AUTHOR_COMMENT_VISIBLE = "author_comment_visible";
    public static final String COMMENT_VISIBLE = "comment_visible";
    // 埋点保活参数
    public static final String STYLE_BTN = "btn";
    public static final String LOG_FIRST_START = "first_start";
    public static final String LOG_EXT_LOG = "ext_log";
    public static final String STYLE_DOUBLE_CLICK = "dbclk";
    public static final String VALUE_ADDED_SERVICES = "value_added_services";
    /**
     * All three start with "live_detail_entry".
     */
    public static final String VALUE_DETAIL_LIVE_ENTRY = "live_detail_entry";
    public static final String VALUE_DETAIL_LIVE_ENTRY_AUTHOR = "live_detail_entry_author";
    public static final String VALUE_DETAIL_LIVE_ENTRY_WHOLE = "live_detail_entry_whole";
    /**
     * "index_recyclerview_layout" is a prefix of "index_recyclerview_layoutmanager".
     */
    public static final String VALUE_INDEX_RECYCLERVIEW_LAYOUT_EXCEPTION = "index_recyclerview_layout";
    public static final String VALUE_INDEX_RECYCLERVIEW_LAYOUTMANAGER_EXCEPTION = "index_recyclerview_layoutmanager";
    public static final String VALUE_INDEX_RECYCLERVIEW_ONTOUCH_EXCEPTION = "index_recyclerview_ontouch";
    public static final String VALUE_MORE_BIND_GAME = "more_bind_game";
    public static final String LOG_VID = "vid";
    public static final String LOG_SCHEME = "scheme";
    //下载上报
    public static final String V_APS_LOAD_TIME = "camera_download_duration";
    public static final String VALUE_CAMERA_DOWNLOAD_RATE = "camera_download_rate";
    public static final String VALUE_CAMERA_DOWNLOAD_HIDE = "camera_download_hide";
    public static final String VALUE_GIVEPIC_STOREHOUSE_INSTALLICON = "givepic_storehouse_installicon";
    public static final String VALUE_GIVEPIC_STOREHOUSE = "givepic_storehouse";
    /**
     * "new_picture" is a prefix of the six other texts in this group.
     */
    public static final String VALUE_NEW_PICTURE_REVIEWICON = "new_picture_reviewicon";
    public static final String VALUE_NEW_PICTURE_INSTALLICON = "new_picture_installicon";
    public static final String VALUE_NEW_PICTURE_GIVEPIC = "new_picture_givepic";
    public static final String VALUE_NEW_PICTURE = "new_picture";
    public static final String VALUE_NEW_PICTURE_CANCEL = "new_picture_cancel";
    public static final String VALUE_NEW_PICTURE_TAKEPIC = "new_picture_takepic";
    public static final String VALUE_NEW_PICTURE_PIC = "new_picture_pic";
    /**
     * "picture_preview" is a prefix of the five texts after it.
     */
    public static final String VALUE_PICTURE_PREVIEW = "picture_preview";
    public static final String VALUE_PICTURE_CANCEL = "picture_preview_cancel";
    public static final String VALUE_PICTURE_CONFIRM = "picture_preview_confirm";
    public static final String VALUE_PICTURE_PREVIEW_RESTORE = "picture_preview_restore";
    public static final String VALUE_PICTURE_REVOLVE = "picture_preview_revolve";
    public static final String VALUE_PICTURE_SCALE = "picture_preview_scale";
    public static final String VALUE_PORTRAIT_REPLACE = "portrait_replace";
    public static final String VALUE_PORTRAIT_PENDANT_REPLACE = "portrait_pendant_replace";
    public static final String VALUE_PORTRAIT_PREVIEW_CLOSE = "portrait_preview_close";
    public static final String VALUE_SAME_ITEM_PENDANT_SET = "same_item_pendant_set";
    public static final String VALUE_BULLET_SCREEN_INPUT = "bullet_screen_input";
    public static final String VALUE_BULLET_SCREEN_SWITCH = "bullet_screen_switch";
    public static final String VALUE_BULLET_SCREEN_COLOR = "bullet_screen_color";
    public static final String VALUE_BULLET_SCREEN_SEND = "bullet_screen_send";
    public static final String VALUE_DETAIL_RIGHT_LIVE_COVER = "right_live_cover";
    public static final String THUNDER_LOGINFO_PERF_PLAY_COST = "perf_playcost";
    /**
     * Same value as VALUE_SHARE_GUIDE, "share_guide_bubble".
     */
    public static final String VALUE_SHARE_GUIDE_BUBBLE = "share_guide_bubble";
    /**
     * Same value as KEY_H5_SHOW, "h5_show".
     */
    public static final String THUNDER_LOGINFO_H5_SHOW = "h5_show";
    public static final String VALUE_QM_SHOP_PERSONAL = "qm_shop_personal";

    /**
     * "qm_shop_set" and "qm_shop_personal" share "qm_shop_"; the "shop_disclaimer_" texts do not.
     */
    public static final String VALUE_QM_SHOP_SET = "qm_shop_set";
    public static final String VALUE_SHOP_DISCLAIMER_POPUP = "shop_disclaimer_popup";
    public static final String VALUE_SHOP_DISCLAIMER_KNOW = "shop_disclaimer_know";
    public static final String VALUE_SHOP_DISCLAIMER_CANCEL = "shop_disclaimer_cancel";
    public static final String THUNDER_LOGINFO_PERF_SCREENCOST = "perf_screencost";
    public static final String THUNDER_LOGINFO_PERF_IMAGEERROR = "perf_imageerror";
    public static final String THUNDER_LOGINFO_PERF_SCREENERROR = "perf_screenerror";
    public static final String NICKNAME = "nickname";
    /**
     * These two repeat LOG_SIZE ("size") and LOG_DURATION ("duration"); they are the same fields
     * under other names.
     */
    public static final String LOG_FEED_ITEM_IMAGE_SIZE = "size";
    public static final String LOG_FEED_ITEM_IMAGE_DURATION = "duration";
    public static final String TAB_HALF_SCREEN_USER_SETTING = "half_screen_user_setting";
    /**
     * "success" ends "login_success", "notice_success", "video_download_success" and
     * "clear_cache_data_success".
     */
    public static final String V_APS_FAILTURE = "failure";
    public static final String V_APS_SUCCESS = "success";
    // Component 的 PerfLogProxy
    public static final String PERFORMANCE_FW_INIT = "framework";
    /**
     * Same value as VALUE_PLAYER, "player".
     */
    public static final String PERFORMANCE_PLAYER_INIT = "player";
    public static final String PERFORMANCE_FIRST_FRAME_INIT = "firstframe";
    // 开机IM长链保活统计
    public static final String LOG_SESSION_ID = "session_id";
    public static final String LOG_LIVE_PLUGIN_VERSION_CODE = "version_code";
    public static final String LOG_IM_LONGLINK = "perf_imlonglink";
    //关注直播间& 群
    public static final String LOG_ROOM_ID = "otherid";
    /**
     * "live_id" and "live_status" start with "live_", like many other texts.
     */
    public static final String LOG_LIVE_ID = "live_id";
    public static final String LOG_LIVE_STATUS = "live_status";
    public static final String FOLLOW_LIVE_VIDEO = "follow_live_video";
    public static final String FOLLOW_NEARBY = "follow_nearby";

    public static final String LOG_RESULT_NUM = "result_num";
    public static final String HEJI_SUBTITLE = "heji_subtitle";
    public static final String TAB_COMPILATION_DETAIL = "compilation_detail";
    /**
     * "goods_remove" is a prefix of its popup, cancel and confirm texts, and "goods_auto_layer" of
     * its close text.
     */
    public static final String VALUE_GOODS_REMOVE = "goods_remove";
    public static final String VALUE_GOODS_REMOVE_POPUP = "goods_remove_popup";
    public static final String VALUE_GOODS_REMOVE_CANCEL = "goods_remove_cancel";
    public static final String VALUE_GOODS_REMOVE_CONFIRM = "goods_remove_confirm";
    public static final String VALUE_GOODS_ADD = "goods_add";
    public static final String VALUE_GOODS_AUTO_LAYER = "goods_auto_layer";
    public static final String VALUE_GOODS_AUTO_LAYER_CLOSE = "goods_auto_layer_close";

    // 群成员状态
    public static final String TAG_IM_MEMBER_ADMIN = "admin";
    public static final String TAG_IM_MEMBER_MEMBER = "member";
    public static final String TAB_GROUP_MEMBER_TYPE_SLIDE = "slide";
    public static final String TAB_GROUP_MEMBER_TYPE_MULTIPLE = "multiple";
    public static final String TAB_GROUP_MEMBER_REMOVE = "fsq_member_remove";

    /**
     * "geo_position_authorize" is a prefix of its cancel and confirm texts.
     */
    public static final String VALUE_GEO_POSITION_AUTHORIZE = "geo_position_authorize";
    public static final String VALUE_GEO_POSITION_AUTHORIZE_CANCEL = "geo_position_authorize_cancel";
    public static final String VALUE_GEO_POSITION_AUTHORIZE_CONFIRM = "geo_position_authorize_confirm";
    public static final String VALUE_DANGER_NOTICE_SHOW = "dangerous_action_alert";
    public static final String VALUE_NO_MORE_TOAST = "no_more_toast";
    public static final String VALUE_OPER_BANNER = "oper_banner";
    public static final String VALUE_PACKAGE_VERIFY = "package_verify";
    public static final String VALUE_PROXY = "proxy";
    public static final String VALUE_RETURN = "return";
    public static final String VALUE_SHORTCUT_BADGER = "shortcut_badger";
    public static final String VALUE_TOP_LEFT = "topleft";
    public static final String VALUE_UPPER_RIGHT_CORNER = "upper_right_corner";
    /**
     * "unknown" is a String and has no tie to the int code UNDEFINED or its message.
     */
    public static final String VALUE_UNKNOWN = "unknown";

    public static final String LOG_ACCUR_TYPE = "occur_type"; // 操作模式区分
    /**
     * endsWith("choose") matches "choose", "rec_popup_all_choose", "rec_popup_one_choose",
     * "fsq_catg_choose" and "qmvideo_choose".
     */
    public static final String LOG_CLICK_CHOOSE = "choose"; // 选择
    public static final String LOG_CLICK_CANCEL = "cancel"; // 取消
    public static final String LOG_CLICK_BLANK = "blank";
    /**
     * "cross" is the tail of VALUE_DISLIKE_CROSS's "dislike_cross".
     */
    public static final String LOG_CLICK_CROSS = "cross";

    public static final String LOG_GR_EXT = "gr_ext";// 业务扩展字段
    public static final String LOG_GIFTS_VALUE = "gifts_value";

    /**
     * The VALUE_PLAY_TYPE_ constants share the PLAY_TYPE part of this name, but the compiler links
     * none of them to this field.
     */
    public static final String LOG_PLAY_TYPE = "play_type";

}
