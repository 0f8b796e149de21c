/*
 * Builds and checks the local file names used for cached videos and their extracted audio. Both
 * names wrap an MD5 string with the hepai prefix. The audio helpers hash the URL with its query
 * string removed and place the file in the video folder of the app's external cache. A missing
 * context, empty input or an unavailable cache directory gives false or an empty path, not an
 * exception.
 */
package common.downloadvideo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.haokan.external.share.common.util.Utils;

import java.io.File;

public class DownloadVideoHelper {

    /**
     * 判断文件是否存在
     * @param path
     * @return
     */
    public static boolean fileIsExists(String path) {
        // Any exception from the File check, such as a SecurityException, is reported as the file
        // not existing.
        boolean isFlag = true;
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            if (!file.exists()) {
                isFlag = false;
            }
        } catch (Exception e) {
            isFlag = false;
        }
        return isFlag;
    }

    /**
     * 获取视频本地缓存文件名
     *
     * @param md5Url
     * @return
     */
    public static String getFileSuffix(String md5Url) {
        // For the MD5 string abc this gives hepaiabc.mp4; DownloadVideoManager uses the same name
        // for its download task and cache copy.
        return "hepai" + md5Url + ".mp4";
    }

    public static String getAudioSuffix(String md5Url) {
        return "hepai" + md5Url + "_audio.aac";
    }

    /**
     * 删除文件
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        // An empty path and a file that is already absent both count as success; false means the
        // delete failed or threw.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }

        boolean isDelSuccess = true;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                isDelSuccess = file.delete();
            }
        } catch (Exception e) {
            isDelSuccess = false;
            e.printStackTrace();
        }
        return isDelSuccess;
    }

    /**
     * 音频是否已经提取
     *
     * @param context
     * @param videoUrl
     * @return
     */
    public static boolean isAudioExtract(Context context, String videoUrl) {
        if (context == null || TextUtils.isEmpty(videoUrl) || context.getExternalCacheDir() == null || !context.getExternalCacheDir().exists()) {
            return false;
        }
        // Only the part before the first question mark is hashed, so a.mp4?t=1 and a.mp4?t=2 map
        // to the same audio file.
        String videoMd5 = Utils.md5(videoUrl.split("[?]")[0]);
        File externalCacheDir = new File(context.getExternalCacheDir(), "video/" + DownloadVideoHelper.getAudioSuffix(videoMd5));
        String localurl = externalCacheDir.getAbsolutePath();
        return DownloadVideoHelper.fileIsExists(localurl);
    }

    /**
     * 获取音频本地存储（包含路径）
     * @param context
     * @param videoUrl
     * @return
     */
    public static String getAudioSavePath(Context context, String videoUrl) {
        if (context == null || TextUtils.isEmpty(videoUrl) || context.getExternalCacheDir() == null || !context.getExternalCacheDir().exists()) {
            return "";
        }
        String videoMd5 = Utils.md5(videoUrl.split("[?]")[0]);
        File externalCacheDir = new File(context.getExternalCacheDir(), "video/" + DownloadVideoHelper.getAudioSuffix(videoMd5));
        String localurl = externalCacheDir.getAbsolutePath();
        return localurl;
    }


    /**
     * 根据视频路径，简单的生成音频路径
     * @param videoPath
     * @return
     */
    public static String generateAudioPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        // replace swaps every .mp4 in the path, not only the suffix; /v/clip.mp4 becomes
        // /v/clip_audio.aac.
        if (videoPath.endsWith(".mp4")) {
            return videoPath.replace(".mp4", "_audio.aac");
        }
        File file = new File(videoPath);
        // A path without the .mp4 ending gets an audio file in the same folder, named by the MD5
        // of the whole path.
        String audioPath = file.getParent() + "/" + Utils.md5(videoPath) + "_audio.aac";
        return audioPath;

    }

}
