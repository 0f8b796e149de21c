// Stand-in for the package service (PMS) SDK's download manager interface.
package com.baidu.searchbox.pms.download;

public interface IDownloadManager {
}
