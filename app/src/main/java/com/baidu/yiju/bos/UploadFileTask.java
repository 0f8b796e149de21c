package com.baidu.yiju.bos;

/**
 * One local file to put into BOS. The url is known once the upload token has named the object.
 */
public class UploadFileTask {
    private final String mFilePath;
    private String mUrl;

    public UploadFileTask(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * The address of the uploaded object; null until the upload has succeeded.
     */
    public String getUrl() {
        return mUrl;
    }

    void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The content type the object is stored with.
     */
    public String getContentType() {
        return "application/octet-stream";
    }
}
