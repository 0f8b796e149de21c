/*
 * Stores the shake campaign JSON in one fixed file under the app's files directory and reads it
 * back as a HomeShakeModel. saveDataToFile overwrites the file and removeAllData deletes it.
 * getCurrentHomeShakeModel parses the file and keeps the result only when its time range is well
 * formed. isOnShake then checks that the current time falls within that range. Every read goes
 * back to the file, and nothing is cached.
 */
package com.baidu.yiju.app.shake;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.common.util.Closeables;
import com.baidu.searchbox.util.FileUtils;
import com.baidu.yiju.app.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class HomeShakeModelUtils {
    public static final boolean DEBUG = HomeShakeModel.DEBUG;
    public static final String TAG = "HomeShakeModelUtils";

    public static final String HOME_FILE_NAME = "homeshake.dat";
    public static final String HOME_OPERATION_DIR = "shake";
    public static final String DEFAULT_VERSION = "0";

    public static File getHomeShakeDataDir() {
        File operateDir = new File(Application.get().getFilesDir(),
                HOME_OPERATION_DIR);
        // Creates the directory on every call so a later write can succeed. The result is ignored
        // because an existing directory is fine.
        operateDir.mkdirs();
        return operateDir;
    }

    public static File getHomeShakeDataFile() {
        File infoFile = new File(getHomeShakeDataDir(), HOME_FILE_NAME);
        return infoFile;
    }

    public static String getFileContent(File file) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));
            String line;

            // Lines are joined without separators, which JSON tolerates. A read error returns the
            // text read so far, which may then fail to parse.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch(Exception e) {
            // return what has been read so far
        } finally {
            Closeables.closeSafely(reader);
        }

        return builder.toString();
    }

    public static HomeShakeModel getCurrentHomeShakeModel() {
        File file = getHomeShakeDataFile();
        if(!file.exists()) {
            return null;
        }

        String content = getFileContent(file);

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            HomeShakeModel currData = HomeShakeModel.parse(json);
            // A parse failure or a malformed time range yields null, just as a missing file does.
            if(null != currData && currData.isOperationTimeValid()) {
                return currData;
            } else {
                Log.d(TAG, "——> getCurrentHomeShakeModel: currData is invalid");
                return null;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isOnShake() {
        HomeShakeModel model = getCurrentHomeShakeModel();
        if(null == model) {
            return false;
        } else {
            // Stored times are treated as seconds and scaled to milliseconds. For example, a start
            // of 1000 becomes 1,000,000. Both bounds are inclusive.
            long startTime = (model.getStarttime() * 1000);
            long endTime = (model.getEndtime() * 1000);
            long now = System.currentTimeMillis();

            return (now >= startTime) && (now <= endTime);
        }
    }

    public static void removeAllData() {
        File del = getHomeShakeDataFile();
        FileUtils.deleteFile(del);
    }

    public static void saveDataToFile(String data) {
        if (null == data) {
            return;
        }

        File file = getHomeShakeDataFile();
        FileOutputStream outputStream = null;
        try {
            // Opened without append, so any previous content is replaced. getBytes uses the
            // platform's default charset.
            outputStream = new FileOutputStream(file);
            outputStream.write(data.getBytes());
            outputStream.flush();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            Closeables.closeSafely(outputStream);
        }
    }

}
