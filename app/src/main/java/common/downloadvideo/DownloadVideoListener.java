package common.downloadvideo;

import common.network.download.Task;

/**
 * Hears how a video download goes: where the file will be and the part already there, the
 * progress (0 to 1), the local path once the video is there, or the failure.
 */
public interface DownloadVideoListener {
    void onStart(String filePath, Task task, float progress);

    void onProgress(float progress);

    void onSuccess(String filePath);

    void onFailure();
}
