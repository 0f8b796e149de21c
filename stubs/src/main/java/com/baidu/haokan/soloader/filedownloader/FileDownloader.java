// Stand-in for the so-loader SDK's FileDownloader: the app supplies the download (blocking; true
// once the file is at target with the given MD5).
package com.baidu.haokan.soloader.filedownloader;

import java.io.File;

public interface FileDownloader {

    boolean downloadFile(String url, File target, String md5);
}
