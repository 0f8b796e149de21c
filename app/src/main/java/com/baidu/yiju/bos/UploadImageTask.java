package com.baidu.yiju.bos;

/**
 * Uploads a picture; it is stored as a JPEG, the type its key names.
 */
public class UploadImageTask extends UploadFileTask {

    public UploadImageTask(String filePath) {
        super(filePath);
    }

    @Override
    public String getContentType() {
        return "image/jpeg";
    }
}
