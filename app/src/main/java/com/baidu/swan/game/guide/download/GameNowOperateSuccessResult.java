/*
 * Builds the success payload that an OperateResult carries back to its caller. Every constructor
 * fixes the function type to "onSuccess" and the status to 0, and passes up a JSON string made by
 * wrapResultString. The two Download-based constructors first flatten the download record into a
 * JSON object with parseDownload, and that object becomes the "data" entry. The progress and
 * installed constructors pass null data instead. So data flows from the constructor argument
 * through parseDownload (when there is a download) into wrapResultString and then to the
 * superclass.
 */
package com.baidu.swan.game.guide.download;

import com.baidu.down.manage.Download;
import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.game.guide.model.OperateResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GameNowOperateSuccessResult extends OperateResult {
    /**
     * Status code handed to the superclass by every constructor here.
     */
    private static final int STATUS_OK = 0;
    public static final boolean DEBUG = SwanAppLibConfig.DEBUG;

    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_APK_ID = "apkId";
    private static final String KEY_DOWNLOAD_ID = "downloadId";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_CURRENT = "current";
    public static final String KEY_TOTAL = "total";
    private static final String KEY_URL = "url";
    public static final String KEY_DATA = "data";
    public static final String KEY_INSTALLED = "installed";
    private static final String KEY_FROM_VIEW = "fromView";
    private static final String KEY_FROM_VALUE = "fromValue";
    private static final String KEY_APK_EXIST = "fileExist";
    /**
     * "fileExist" is reported as the string "1" or "0", while "installed" goes out as a JSON
     * boolean.
     */
    private static final String VALUE_TRUE = "1";
    private static final String VALUE_FALSE = "0";

    public GameNowOperateSuccessResult(int progress) {
        // Progress-only result: "installed" is always false here, and a negative progress such as
        // -1 leaves the "progress" key out.
        super("onSuccess", STATUS_OK, wrapResultString(null, progress, false));
    }

    public GameNowOperateSuccessResult(boolean isInstalled) {
        // Passing -1 makes wrapResultString omit "progress", so this payload carries only
        // "installed".
        super("onSuccess", STATUS_OK, wrapResultString(null, -1, isInstalled));
    }

    public GameNowOperateSuccessResult(Download info) {
        super("onSuccess", STATUS_OK, wrapResultString(parseDownload(info), -1, false));
    }

    public GameNowOperateSuccessResult(Download info, boolean cancel) {
        // With cancel set, the reported status is the CANCEL ordinal whatever state the download
        // is actually in.
        super("onSuccess", STATUS_OK, wrapResultString(parseDownload(info, cancel), -1, false));
    }

    private static JSONObject parseDownload(Download info) {
        return parseDownload(info, false);
    }

    private static JSONObject parseDownload(Download info, boolean cancel) {
        JSONObject jsonObject = new JSONObject();
        // A null download yields an empty object, so "data" is still present as {} rather than
        // missing.
        if (info == null) {
            return jsonObject;
        }
        // If a put throws, the keys added before it stay, and the partly filled object is still
        // returned.
        try {
            jsonObject.put(KEY_APK_ID, new AppDownloadBuilder(info).getApkId());
            jsonObject.put(KEY_DOWNLOAD_ID, info.getId());
            jsonObject.put(KEY_PACKAGE_NAME, info.getKeyByUser());
            jsonObject.put(KEY_URL, info.getUrl());
            if (cancel) {
                jsonObject.put(KEY_STATUS, Download.DownloadState.CANCEL.ordinal());
            } else {
                // Status is the enum ordinal, so reordering the DownloadState constants changes
                // the numbers clients receive.
                jsonObject.put(KEY_STATUS, info.getState().ordinal());
            }
            jsonObject.put(KEY_CURRENT, info.getCurrentbytes());
            jsonObject.put(KEY_TOTAL, info.getTotalbytes());
            jsonObject.put(KEY_APK_EXIST, AppDownloadStrategy.isDownloadFileExist(info) ? VALUE_TRUE : VALUE_FALSE);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    private static String wrapResultString(Object data, int progress, boolean isInstalled) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes a key when its value is null, so the progress and installed
            // constructors produce no "data" key at all.
            jsonObject.put(KEY_DATA, data);
            // Example: progress 40 gives {"progress":40,"installed":false}, while -1 skips the key
            // and gives {"installed":false}.
            if (progress > -1) {
                jsonObject.put(KEY_PROGRESS, progress);
            }
            jsonObject.put(KEY_INSTALLED, isInstalled);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
