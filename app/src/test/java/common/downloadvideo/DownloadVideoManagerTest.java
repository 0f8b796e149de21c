/*
 * Exercises DownloadVideoManager through a listener that records every callback as one string in a
 * shared list, so each test reads the outcome and its order from that list: the fixed words
 * "start", "progress" and "failure", or the file path on success. The first test serves bytes from
 * the stub server and waits for either outcome. The second pre-creates the cached file and checks
 * both calls without waiting. The third shows the progress dialog and searches its window for the
 * title text.
 */
package common.downloadvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.ApiServerRule.await;

import android.app.Application;
import android.view.View;

import com.baidu.haokan.external.share.common.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import common.network.download.Task;
import stubserver.ApiServerRule;

/**
 * A video is downloaded from the server into the cache; one already in the cache ("video/hepai<md5 of the url without query>.mp4") is handed over
 * without a download; a missing url fails at once. The progress dialog shows the title it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoManagerTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> results = new ArrayList<>();
    private final DownloadVideoListener listener = new DownloadVideoListener() {
        @Override
        public void onStart(String filePath, Task task, float progress) {
            results.add("start");
        }

        @Override
        public void onProgress(float progress) {
            results.add("progress");
        }

        @Override
        public void onSuccess(String filePath) {
            // Success adds the path itself rather than a fixed word, which lets the tests compare
            // it with the expected cache file.
            results.add(filePath);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void videoIsDownloadedIntoTheVideoCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] video = "一段视频的内容".getBytes(StandardCharsets.UTF_8);
        api.server().putFile("clip.mp4", video);
        String url = api.server().fileUrl("clip.mp4");

        new DownloadVideoManager(app, listener).downloadVideo(url);
        // Either outcome ends the wait, so a failed download stops it early and is then caught by
        // the assertions below. A success is recognised by the leading "/" of an absolute path.
        await(() -> results.contains("failure") || results.stream().anyMatch(r -> r.startsWith("/")));

        File cached = new File(app.getExternalCacheDir(), "video/hepai" + Utils.md5(url) + ".mp4");
        // Only the last entry is compared, because start and progress entries may come before the
        // path.
        assertEquals(cached.getAbsolutePath(), results.get(results.size() - 1));
        assertArrayEquals(video, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void cachedVideoIsUsedAndMissingUrlFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://example.com/v/1.mp4";
        // The expected name hashes the url without its query, while the call below adds "?t=9";
        // the match shows the query is dropped before hashing.
        File cached = new File(app.getExternalCacheDir(), "video/hepai" + Utils.md5(url) + ".mp4");
        cached.getParentFile().mkdirs();
        // An empty file is enough here: the test only needs it to exist.
        cached.createNewFile();

        DownloadVideoManager manager = new DownloadVideoManager(app, listener);
        manager.downloadVideo(url + "?t=9");
        // Neither call is awaited, so the exact list below shows that both answers arrive
        // synchronously and in call order.
        manager.downloadVideo("");

        assertEquals("[" + cached.getAbsolutePath() + ", failure]", results.toString());
    }

    @Test
    public void progressDialogShowsItsTitle() {
        DownloadVideoProgressDialog dialog = new DownloadVideoProgressDialog(RuntimeEnvironment.getApplication(), null);
        dialog.show();
        dialog.setTitle("正在保存视频");

        ArrayList<View> found = new ArrayList<>();
        // The title is set after show, so this search proves the visible window was updated:
        // exactly one view holds the text and it is on screen.
        dialog.getWindow().getDecorView().findViewsWithText(found, "正在保存视频", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }
}
