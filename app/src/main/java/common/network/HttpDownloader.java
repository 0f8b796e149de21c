/*
 * Downloads one URL to a file, resuming from the existing file's length when that file is already
 * present. down() picks the target first: the app files dir when FileUtils.checkSDCard() is false,
 * otherwise the given folder. It then either resumes through InputStreamFrom, or streams a fresh
 * copy through getInputStreamFromUrl and write2SDFromInput. Both copy loops use mLength for
 * progress and post MSG_UPDATE percentages to the handler from setDownHandler at most every 200
 * ms. They also poll the volatile state, so cancel() from another thread stops them after the
 * current 4096-byte chunk.
 */
package common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.framework.utils.FileUtils;
import com.baidu.hao123.framework.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * 文件下载器,支持断点续传
 */
public class HttpDownloader {
    /**
     * Minimum free space that haveSpace demands, 50 MiB, even when the file is smaller or its
     * length is unknown.
     */
    public final static long FREE_SPACE_AT_LEAST = 50 * 1024 * 1024;
    private static final String TAG = "HttpDownloader";
    private URL mUrl = null;
    private Handler mHandler;
    private Context mContext;
    /**
     * Total length reported by the server. It is -1 when the server gives none, and the progress
     * loops then send no progress.
     */
    private int mLength = 0;
    private static final int STATE_INIT = 1;
    private static final int STATE_DOWNLAODING = 2;
    private static final int STATE_CANCEL = 3;

    /**
     * down() sets STATE_DOWNLAODING on entry, so a cancel made before a new call is overwritten.
     */
    private volatile int state = STATE_INIT;

    /**
     * 下载构造函数
     *
     * @param context
     */
    public HttpDownloader(Context context) {
        mContext = context;
    }

    /**
     * @param handler 下载处理handler
     */
    public void setDownHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * @param urlStr   // 下载地址
     * @param path     // 保存文件夹地址
     * @param fileName // 文件名
     * @return // 保存文件的绝对路径
     */
    public String down(String urlStr, String path, String fileName) {
        // Returns the saved file's path on success, "-1" when haveSpace fails, "-3" when a resume
        // or copy ends with false (as on cancel), and "-2" for any exception, which is only
        // logged.
        state = STATE_DOWNLAODING;
        try {
            File file = null;
            if (!FileUtils.checkSDCard()) {
                file = new File(mContext.getFilesDir().toString(), fileName);
            } else {
                file = new File(path, fileName);
            }
            // 判断文件是否存在,不存在就下载
            if (file.exists()) {
                // The trailing separator lets path + fileName name the file on disk, and that
                // file's current size becomes the start offset of the resumed request.
                if (!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }
                long fileSize = HttpHelper.fileSize(path + fileName);
                boolean result = InputStreamFrom(urlStr, fileSize, file);
                if (result) {
                    return getStoragePath(mContext, path, fileName);
                } else {
                    return "-3";
                }
            }

            // Connecting here sets mLength, so the space check below must come after this call and
            // sees the server's length, or -1 when none is given.
            InputStream inputStream = getInputStreamFromUrl(urlStr);
            String result = "-3";
            try {
                // A length of -1 is raised to FREE_SPACE_AT_LEAST inside haveSpace, so an unknown
                // size still requires 50 MiB free.
                if (!haveSpace(mLength)) {
                    result = "-1";
                } else if (write2SDFromInput(path, fileName, inputStream)) {
                    result = getStoragePath(mContext, path, fileName);
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            return result;
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
            return "-2";
        }
    }

    /**
     * 根据URL得到输入流
     *
     * @param urlStr 下载地址
     * @return 输入流
     * @throws MalformedURLException
     * @throws IOException
     */
    private InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException {
        mUrl = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) mUrl.openConnection();
        urlConn.setConnectTimeout(10000);
        urlConn.setReadTimeout(30000);
        // Identity encoding asks the server not to compress the body, so getContentLength matches
        // the bytes read and the percentage can reach 100.
        urlConn.setRequestProperty("Accept-Encoding", "identity");
        urlConn.connect();
        mLength = urlConn.getContentLength();

        InputStream inputStream = urlConn.getInputStream();
        return inputStream;
    }

    /**
     * 断点下载函数
     *
     * @param urlStr   // 下载地址
     * @param startPos // 下载起始位置
     * @param file     // 保存文件SD卡绝对路径
     * @return 是否下载成功
     * @throws MalformedURLException
     * @throws IOException
     */
    private boolean InputStreamFrom(String urlStr, long startPos, File file) throws MalformedURLException, IOException {
        mUrl = new URL(urlStr);
        RandomAccessFile oSaveFile = null;

        HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
        // getContentLength connects this first connection, which only learns the full length; e.g.
        // 1000 bytes on the server and 1000 already on disk returns true without reading any body.
        mLength = connection.getContentLength();
        // 已下载完整则直接返回
        if (mLength >= 0 && startPos >= mLength) {
            connection.disconnect();
            return true;
        }
        connection.disconnect();

        // A second connection is opened because request headers such as the range cannot be set
        // once the first one has connected.
        connection = (HttpURLConnection) mUrl.openConnection();
        // 联网参数
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(2000);
        // 设置HTTP请求头相应信息
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept-Language", "zh-CN");
        // 设置下载的位置，HTTP请求实现
        connection.setRequestProperty("RANGE", " bytes= " + startPos + "-");
        // 返回完整长度时从头写入
        if (mLength == connection.getContentLength()) {
            // Example: a 1000-byte file with 400 on disk; an honoured range answers 600, so
            // writing seeks to 400; a server that ignores the range answers 1000, equal to
            // mLength, and the file is rewritten from offset 0.
            startPos = 0;
        }
        InputStream oInputStream = connection.getInputStream();

        // Mode "rws" writes content and metadata synchronously on each write, so after a cancel or
        // a broken read the bytes so far stay on disk for the next resume.
        try {
            // 获得一个可以存储和访问本地文件对象
            oSaveFile = new RandomAccessFile(file, "rws");

            // 开始位置
            oSaveFile.seek(startPos);

            // 写入文件代码
            byte[] b = new byte[4096];
            int j = 0;
            long lastTime = System.currentTimeMillis();
            while ((j = oInputStream.read(b)) != -1) {
                oSaveFile.write(b, 0, j);
                startPos += j;

                // startPos is the absolute file offset, so the percentage includes bytes from
                // earlier runs: 400 resumed plus 100 read of 1000 gives 50. The long product
                // avoids int overflow on large files.
                if (mLength > 0 && System.currentTimeMillis() - lastTime > 200) {
                    // 下载进度百分比
                    int value = (int) ((startPos * 100) / mLength);
                    if (mHandler != null) {
                        Message message = new Message();
                        message.obj = value;
                        // An Integer obj matches the onUpdate case of
                        // HttpFileInfoHandler.
                        message.what = HttpRunnable.MSG_UPDATE;
                        mHandler.sendMessage(message);
                    }
                    lastTime = System.currentTimeMillis();
                }

                // Cancel returns false after the current chunk is written; the finally block still
                // closes the file, the stream and the connection.
                if (state == STATE_CANCEL) {
                    return false;
                }
            }
            return true;
        } finally {
            if (oSaveFile != null) {
                oSaveFile.close();
            }
            oInputStream.close();
            connection.disconnect();
        }
    }

    /**
     * 从输入流中写入SD卡
     *
     * @param path        文件保存文件夹
     * @param fileName    文件名
     * @param inputStream 输入流
     * @return b 是否下载成功
     */
    private boolean write2SDFromInput(String path, String fileName, InputStream inputStream) throws IOException {
        // Without an SD card the folder is still created, but the bytes go through openFileOutput
        // into the app files dir, which is where down() and getStoragePath look in that case.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File oldDir = new File(path);
        if (!oldDir.exists()) {
            oldDir.mkdirs();
        }
        OutputStream output = null;
        if (!FileUtils.checkSDCard()) {
            output = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
        } else {
            File file = new File(path + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates, so a fresh download starts from an empty file.
            output = new FileOutputStream(file);
        }
        // 创建一个数组来保存从inputStream中读取到的数据
        try {
            byte[] buffer = new byte[4096];
            int len;
            long current = 0;
            long lastTime = System.currentTimeMillis();
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                current += len;
                // Same 200 ms throttle as the resume loop, but current counts only this run's
                // bytes, e.g. 250 of 1000 read gives 25.
                if (mLength > 0 && System.currentTimeMillis() - lastTime > 200) {
                    int value = (int) ((current * 100) / mLength);// 下载进度百分比
                    if (mHandler != null) {
                        Message message = new Message();
                        message.obj = value;
                        message.what = HttpRunnable.MSG_UPDATE;
                        mHandler.sendMessage(message);
                    }
                    lastTime = System.currentTimeMillis();

                }
                // On cancel the partial bytes are flushed and kept, so the next down() finds the
                // file and resumes from its size.
                if (state == STATE_CANCEL) {
                    output.flush();
                    return false;
                }
            }
            // 刷新缓存区
            output.flush();
            return true;
        } finally {
            output.close();
        }
    }

    /**
     * 获取下载文件的绝对路径
     *
     * @param context  Activity的上下文
     * @param path     文件所在文件夹路径
     * @param fileName 文件名
     * @return SDCard绝对路径
     */
    private String getStoragePath(Context context, String path, String fileName) {
        String url = "";
        // Without an SD card the file is under the files dir; otherwise it is path + fileName.
        if (!FileUtils.checkSDCard()) {
            File filesDir = context.getFilesDir();
            url = filesDir.getPath();
            File file = new File(filesDir, fileName);
            url = file.getPath();
        } else {
            File file = new File(path + fileName);
            url = file.getPath();
        }
        return url;
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Takes effect at the next chunk check in either copy loop; the volatile field makes the
        // write visible to the downloading thread.
        state = STATE_CANCEL;
    }

    public static boolean haveSpace(long fileSize) {
        boolean isSdCard = FileUtils.checkSDCard();
        // Example: a 10 MiB file still needs 50 MiB free, a 200 MiB file needs 200 MiB, and -1
        // from an unknown length becomes 50 MiB.
        fileSize = fileSize < FREE_SPACE_AT_LEAST ? FREE_SPACE_AT_LEAST : fileSize;
        return FileUtils.haveSpace(fileSize, isSdCard);
    }
}
