/*
 * Holds the building blocks of the app's deep-link URIs: a scheme prefix, host names, path
 * fragments and query fragments, plus prebuilt links composed from them as prefix + host + path,
 * sometimes followed by a fixed query string. Every combined string is a compile-time constant, so
 * the compiler folds it and copies the value into each class that reads it; changing one means
 * recompiling every user. A separate group of external scheme names feeds a set that is filled
 * once, in a static initializer, when the class loads.
 */
package com.baidu.yiju.app.scheme;

import java.util.HashSet;

/**
 * No instance state: every member is static, and the class serves only as a namespace for the
 * strings and the set below.
 */
public class SchemeConstant {

    /**
     * scheme协议以及路径的系列常量
     * 协议规则：小写
     * <p>
     * ※慎改
     */
    public static final String TAG_SCHEME_YIJU = "bdyiju";
    public static final String BAIDUYIJU_SCHEME = TAG_SCHEME_YIJU + "://";
    /**
     * A key name, not a scheme, host or path; nothing in this class combines it into a URI.
     */
    public static final String KEY_SCHEME = "scheme";

    /**
     * Host segments, placed right after "://"; several keep mixed case, such as coinRule, userTask
     * and searchRoom.
     */
    public static final String HOST_HOME = "home";
    public static final String HOST_WEBVIEW = "webview";
    public static final String HOST_WALLET = "wallet";
    public static final String HOST_COIN_RULE = "coinRule";
    public static final String HOST_IM = "im";
    public static final String HOST_UTILS = "utils";
    public static final String HOST_DONOTHING = "donothing";

    public static final String HOST_GAME = "game";
    public static final String HOST_COURSE = "course";
    public static final String HOST_USER_TASK = "userTask";

    public static final String HOST_USER = "user";

    public static final String HOST_LOG = "log";
    public static final String HOST_MEET = "meet";
    public static final String HOST_UPGRADE = "upgrade";


    public static final String HOST_REGISTER_SUCC = "registeredSucc";
    public static final String HOST_AUTHOR = "author";

    public static final String HOST_FOLLOW = "attention";
    public static final String HOST_RECEIVE_SUCC = "receivedSucc";

    public static final String HOST_MY = "my";

    public static final String HOST_SEARCH = "search";
    public static final String HOST_SEARCH_ROOM = "searchRoom";
    public static final String HOST_FRIENDS = "friends";
    public static final String HOST_CONTACTS = "contacts";

    public static final String HOST_NEWS = "news";

    public static final String HOST_CHOOSE_GAME = "chooseGame";

    public static final String HOST_SWAN = "swan";
    public static final String HOST_SWANGAME = "swangame";

    public static final String HOST_SYSTEM_SCHEME = "system_scheme";

    public static final String HOST_AUDIOROOM = "audioroom";

    public static final String PATH_WEBVIEW = "";
    /**
     * Every PATH_ constant from here on begins with "/", so it can be appended straight after a
     * host with no separator.
     */
    public static final String PATH_BACKHANDLER_PATH = "/backHandler";
    public static final String PATH_INDEX = "/index";
    public static final String PATH_CLOSE = "/close";
    public static final String PATH_UFO_FINISH = "/finish";
    public static final String PATH_PAGE_SHOW = "/pageshow";
    public static final String PATH_DETECT = "/detect";
    public static final String PATH_TOURIST_LOGIN = "/touristLogin";
    public static final String PATH_MEET = "/meetPage";
    public static final String PATH_CONTACTS_UPLOAD = "/upload";
    public static final String PATH_CONTACTS_TEXT = "/text";
    public static final String PATH_CONTACTS_AUTHORIZE = "/authorize";
    public static final String PATH_CONTACTS_UPLOADSTATE = "/uploadState";
    public static final String PATH_CONTACTS_AUTHSTATE = "/authState";
    public static final String PATH_LIST = "/list";
    public static final String PATH_RECOMMEND_AUTHOR = "/recommendAuthor";
    public static final String PATH_RECOMMEND_LIST = "/recommendList";
    public static final String PATH_LOGIN = "/login";
    public static final String PATH_COPY = "/copy";
    public static final String PATH_SHARE = "/share";
    public static final String PATH_VISITOR = "/visitor";
    public static final String PATH_FOLLOW = "/follow";
    public static final String PATH_FANS = "/fans";
    public static final String PATH_SCAN_FRIEND_QR_CODE = "/scanFriendQRCode";
    public static final String PATH_FANS_GROUP = "/fansGroup";
    public static final String PATH_PERSON_CARD = "/personcard";
    public static final String PATH_APPLY_FRIEND = "/applyFriend";
    public static final String PATH_DETAILS = "/details";
    public static final String PATH_SETTINGS = "/setting";
    public static final String PATH_GUIDE = "/guide";
    public static final String PATH_RESULT = "/result";
    public static final String PATH_RECORD = "/record";
    public static final String PATH_BUSINESSCARD = "/businesscard";
    public static final String PATH_PAINTING_DETAIL = "/paintingDetail";
    public static final String TEENAGER_PATH = "/teenager";
    public static final String PATH_TEENAGER_MODE = "/teenagerMode";
    public static final String PATH_TEENAGER_DIALOG = "/teenagerDialog";
    public static final String PATH_LOCAL = "/local";
    public static final String PATH_GROUP = "/group";
    public static final String PATH_OPERATION = "/operation";
    public static final String PATH_FRIENDS = "/friends";
    public static final String PATH_DRAW = "/drawIndex";
    public static final String PATH_KILLER = "/killerIndex";
    public static final String PATH_PAINTING_LIST = "/paintingList";
    public static final String PATH_MEET_LIST = "/meetlist";
    public static final String PATH_FRIEND_COMMEND = "/friendcommend";
    public static final String PATH_DIALOG = "/dialog";
    public static final String PATH_SAVEIAMGE_PATH = "/saveWebImage";
    /**
     * A query fragment rather than a path: it starts with "?" and ends with "=", so text appended
     * directly after it becomes the value of the imageUrl parameter.
     */
    public static final String SAVE_WEB_IMAGE = "?imageUrl=";
    public static final String PATH_SHOWTOAST = "/showtoast";
    public static final String PATH_HIDE_LOADING = "/hideloading";
    public static final String PATH_GET_STATUS_BAR_HEIGHT = "/getStatusBarHeight";
    public static final String PATH_MULTIMEDIA = "/multimedia";
    public static final String PATH_SIGNIN = "/signin";
    public static final String PATH_SYS_SETTING = "/sysSetting";
    public static final String PATH_SYS_NOTIFY_SETTING = "/sysNotifySetting";
    public static final String PATH_SYS_NOTIFY_SETTING_STATUS = "/sysNotifySettingStatus";
    public static final String PATH_QRCODE = "/qrcode";
    /**
     * These paths span two segments; under HOST_IM they yield links such as prefix +
     * "im/chatGroup/create" (SCHEME_GROUP_CREATE).
     */
    public static final String PATH_GROUP_CREATE = "/chatGroup/create";
    public static final String PATH_GROUP_SETTING = "/chatGroup/setting";
    public static final String PATH_GROUP_MEMBER = "/chatGroup/members";
    public static final String PATH_INVITE_FANS = "/chatGroup/invite";
    public static final String PATH_GROUP_CLASSIFY = "/chatGroup/classify";
    public static final String PATH_GROUP_LOCATION = "/chatGroup/location";
    public static final String PATH_RECOMMAND_GROUP = "/listGroup";
    public static final String PATH_GET_COMMON_PARAMS = "/getCommonParams";
    public static final String PATH_CHAT = "/chat";
    public static final String PATH_SET_STYLE = "/setStyle";
    public static final String PATH_USER_INFO = "/userinfo";
    public static final String PATH_SWIPE_BACK = "/swipeBack";
    public static final String PATH_SET_SHARE = "/setshare";
    public static final String PATH_SET_USER_WIDGET = "/setUserWidget";
    public static final String PATH_SWITCH_HOST = "/switch_host";
    public static final String PATH_GET_CUID = "/getCUID";
    public static final String PATH_GET_SAPI_CUID = "/getSapicuid";
    public static final String PATH_SET_SUB_RIGHT_BUTTON = "/setSecondNavButton";
    public static final String PATH_GETABSID = "/getABSid";
    public static final String PATH_ACCOUNT_AUTH = "/accountAuth";
    /**
     * Ready-made query strings that each start with "?", so each must be the first query part
     * after a path; for example SCHEME_HOME_INDEX_CHANNEL_INDEX is prefix + "home" + "/index" +
     * "?channel=faxian". Any further parameters added after one of these must be joined with "&".
     */
    public static final String INDEX_CHANNEL_SEARCH = "?channel=faxian";
    public static final String NEWS_CHANNEL_NEWS = "?message_channel=news";
    public static final String NEWS_CHANNEL_NOTICE = "?message_channel=privateletter";
    public static final String PATH_NEW_FRIENDS = "/newFriends";
    public static final String PATH_GET_PASTEBOARD = "/getPasteboard";
    public static final String PATH_GET_HID = "/getHID";
    public static final String PATH_GET_APP_INSTALL = "/getAppInstall";
    /**
     * Two download paths exist: PATH_DOWNLOAD_ is "/download", while PATH_DOWNLOAD is
     * "/downloadMusic", and SCHEME_DOWNLOAD below is built from the latter.
     */
    public static final String PATH_DOWNLOAD_ = "/download";
    public static final String PATH_DOWNLOAD = "/downloadMusic";

    /**
     * Each prebuilt link is the prefix plus one host plus one path, joined at compile time; for
     * example SCHEME_AUTHOR_VISITOR is the scheme tag followed by "://author/visitor".
     */
    public static final String SCHEME_AUTHOR_VISITOR = BAIDUYIJU_SCHEME + HOST_AUTHOR
            + PATH_VISITOR;
    public static final String SCHEME_AUTHOR_FOLLOW = BAIDUYIJU_SCHEME + HOST_AUTHOR
            + PATH_FOLLOW;
    public static final String SCHEME_AUTHOR_FANS = BAIDUYIJU_SCHEME + HOST_AUTHOR
            + PATH_FANS;
    public static final String SCHEME_AUTHOR_DETAIL = BAIDUYIJU_SCHEME + HOST_AUTHOR
            + PATH_DETAILS;

    public static final String SCHEME_HOME_INDEX = BAIDUYIJU_SCHEME + HOST_HOME
            + PATH_INDEX;

    public static final String SCHEME_SCAN_FRIEND_QR_CODE = BAIDUYIJU_SCHEME + HOST_USER
            + PATH_SCAN_FRIEND_QR_CODE;
    public static final String SCHEME_FOLLOW_INDEX = BAIDUYIJU_SCHEME + HOST_FOLLOW
            + PATH_INDEX;
    public static final String SCHEME_NEWS_INDEX = BAIDUYIJU_SCHEME + HOST_NEWS
            + PATH_INDEX;
    public static final String SCHEME_MEETLIST = BAIDUYIJU_SCHEME + HOST_MEET
            + PATH_MEET_LIST;
    public static final String SCHEME_RIENDCOMMEND = BAIDUYIJU_SCHEME + HOST_MEET
            + PATH_FRIEND_COMMEND;
    /**
     * Under HOST_NEWS this reads prefix + "news/newFriends".
     */
    public static final String SCHEME_NEW_FRIENDS = BAIDUYIJU_SCHEME + HOST_NEWS + PATH_NEW_FRIENDS;

    public static final String SCHEME_USER_INFO = BAIDUYIJU_SCHEME + HOST_MY + PATH_USER_INFO;
    public static final String SCHEME_MY_INDEX = BAIDUYIJU_SCHEME + HOST_MY + PATH_INDEX;
    /**
     * The search home link has no path and ends right after the host, while SCHEME_SEARCH_RESULT
     * adds "/result".
     */
    public static final String SCHEME_SEARCH_HOME = BAIDUYIJU_SCHEME + HOST_SEARCH;
    public static final String SCHEME_SEARCH_RESULT = BAIDUYIJU_SCHEME + HOST_SEARCH + PATH_RESULT;
    public static final String SCHEME_BUSINESSCARD = BAIDUYIJU_SCHEME + HOST_USER + PATH_BUSINESSCARD;
    public static final String SCHEME_PAINTING_DETAIL = BAIDUYIJU_SCHEME + HOST_USER + PATH_PAINTING_DETAIL;
    public static final String SCHEME_MY_RECORD = BAIDUYIJU_SCHEME + HOST_MY + PATH_RECORD;
    public static final String SCHEME_SETTING_GUIDE = BAIDUYIJU_SCHEME + HOST_MY + PATH_SETTINGS;
    /**
     * Built from TEENAGER_PATH ("/teenager"), not from PATH_TEENAGER_MODE or PATH_TEENAGER_DIALOG.
     */
    public static final String SCHEME_SETTING_TEENAGER = BAIDUYIJU_SCHEME + HOST_MY + TEENAGER_PATH;

    public static final String SCHEME_HOME_GUIDE = BAIDUYIJU_SCHEME + HOST_HOME + PATH_GUIDE;
    public static final String SCHEME_WEBVIEW = BAIDUYIJU_SCHEME + HOST_WEBVIEW + PATH_WEBVIEW;

    /**
     * Scheme names of other apps rather than hosts of this one; every constant in this group is
     * added to EXTERNAL_SCHEME_WHITE_LIST below.
     */
    public static final String EXTERNAL_BAIDUMAP = "baidumap";
    public static final String EXTERNAL_BAIDU_APP = "baiduboxapp";
    public static final String EXTERNAL_BAIDU_LITE = "baiduboxlite";
    public static final String EXTERNAL_HAOKAN = "baiduhaokan";
    public static final String EXTERNAL_IQIYI = "iqiyi";
    public static final String EXTERNAL_MARKET = "market";
    /**
     * These two are written as dotted package-style names, unlike the plain words around them, and
     * go into the set in exactly that form.
     */
    public static final String EXTERNAL_NANI = "com.baidu.nani";
    public static final String EXTERNAL_TIEBA = "com.baidu.tieba";
    public static final String EXTERNAL_BDVIDEO = "bdvideo";
    public static final String EXTERNAL_BDWENKU = "bdwenku";
    public static final String EXTERNAL_BDIME = "bdime";
    public static final String EXTERNAL_ZHIDAO = "zhidao";
    public static final String EXTERNAL_SAMSUNGAPPS = "samsungapps";

    public static final String SCHEME_COPY = BAIDUYIJU_SCHEME + HOST_UTILS + PATH_COPY;
    /**
     * Resolves to prefix + "utils/downloadMusic", because it uses PATH_DOWNLOAD.
     */
    public static final String SCHEME_DOWNLOAD = BAIDUYIJU_SCHEME + HOST_UTILS + PATH_DOWNLOAD;

    public static final String SCHEME_HOME_INDEX_CHANNEL_INDEX = BAIDUYIJU_SCHEME + HOST_HOME
            + PATH_INDEX + INDEX_CHANNEL_SEARCH;

    /**
     * The two news links differ only in the message_channel value: "news" here, "privateletter" in
     * SCHEME_NEWS_INDEX_CHANNEL_NOTICE.
     */
    public static final String SCHEME_NEWS_INDEX_CHANNEL_NEWS = BAIDUYIJU_SCHEME + HOST_NEWS
            + PATH_INDEX + NEWS_CHANNEL_NEWS;

    public static final String SCHEME_IM_CHAT = BAIDUYIJU_SCHEME + HOST_IM + PATH_CHAT;
    public static final String SCHEME_SHARE = BAIDUYIJU_SCHEME + HOST_UTILS + PATH_SHARE;

    public static final String SCHEME_NEWS_INDEX_CHANNEL_NOTICE = BAIDUYIJU_SCHEME + HOST_NEWS
            + PATH_INDEX + NEWS_CHANNEL_NOTICE;

    public static final String SCHEME_LOGIN = BAIDUYIJU_SCHEME + HOST_UTILS + PATH_LOGIN;
    public static final String SCHEME_GROUP_CREATE = BAIDUYIJU_SCHEME + HOST_IM + PATH_GROUP_CREATE;
    public static final String SCHEME_GROUP_SETTING = BAIDUYIJU_SCHEME + HOST_IM + PATH_GROUP_SETTING;
    public static final String SCHEME_GROUP_MEMBER = BAIDUYIJU_SCHEME + HOST_IM + PATH_GROUP_MEMBER;
    public static final String SCHEME_INVITE_FANS = BAIDUYIJU_SCHEME + HOST_IM + PATH_INVITE_FANS;
    public static final String SCHEME_GROUP_CLASSIFY = BAIDUYIJU_SCHEME + HOST_IM + PATH_GROUP_CLASSIFY;
    public static final String SCHEME_GROUP_LOCATION = BAIDUYIJU_SCHEME + HOST_IM + PATH_GROUP_LOCATION;
    public static final String SCHEME_GROUP_LIST = BAIDUYIJU_SCHEME + HOST_IM + PATH_RECOMMAND_GROUP;
    /**
     * Unlike the SCHEME_ constants above, this holds only a bare scheme name, with no "://", host
     * or path.
     */
    public static final String SCHEME_UFO = "ufobridge";

    /**
     * Set of accepted external scheme names, holding 13 entries once the class has loaded. Lookups
     * go through String.equals, so they are exact and case-sensitive: a scheme must match an entry
     * character for character, and contains(null) simply returns false.
     */
    public static final HashSet<String> EXTERNAL_SCHEME_WHITE_LIST = new HashSet<>();

    static {
        // Static initializers run in textual order, so the field above already holds an empty set
        // before these adds. Another class touching the set triggers class initialization first
        // and therefore sees all 13 names.
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_BAIDU_APP);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_HAOKAN);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_BAIDU_LITE);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_TIEBA);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_NANI);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_IQIYI);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_BAIDUMAP);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_SAMSUNGAPPS);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_MARKET);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_BDWENKU);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_BDIME);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_BDVIDEO);
        EXTERNAL_SCHEME_WHITE_LIST.add(EXTERNAL_ZHIDAO);
    }
}
