package common.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static stubserver.ApiServerRule.await;

import com.baidu.minivideo.privacy.PrivacyManager;

import common.network.download.task.Config;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubserver.ApiServerRule;

/**
 * The resumable downloader against a file the server replacement serves with byte ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void startApp() {
        // the app's start tasks (the network first) run once the privacy prompt is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();
    }

    private final List<String> events = new ArrayList<>();
    private File downloaded;
    private Exception failure;

    private TaskListener listener() {
        return new TaskListener() {
            @Override
            public void onStart(File file, int completed, int total) {
                events.add("start " + completed + "/" + total);
            }

            @Override
            public void onProgress(int completed, int total) {
                events.add("progress " + completed + "/" + total);
            }

            @Override
            public void onComplete(File file) {
                downloaded = file;
            }

            @Override
            public void onFail(Exception e) {
                failure = e;
            }
        };
    }

    @Test
    public void downloadsInRangedPiecesThenReusesTheFinishedFile() throws Exception {
        byte[] data = new byte[300001];
        new Random(7).nextBytes(data);
        api.server().putFile("pack.bin", data);
        Task task = new Task(api.server().fileUrl("pack.bin"), "pack-" + System.nanoTime(), 1);

        Downloader.getInstance().start(task, listener());
        await(() -> downloaded != null || failure != null);

        assertNull(failure);
        assertArrayEquals(data, Files.readAllBytes(downloaded.toPath()));
        // 300001 bytes make three pieces (from 0, 128 KiB and 256 KiB), each fetched with its own range request
        assertEquals("start 0/1", events.get(0));
        assertEquals("progress 3/3", events.get(events.size() - 1));
        assertEquals(4, events.size());
        assertFalse(Config.getConfigFile(downloaded).exists());

        // lifetime 1: a finished file is handed out again without a request
        events.clear();
        downloaded = null;
        api.server().putFile("pack.bin", new byte[10]);
        Downloader.getInstance().start(task, listener());
        await(() -> downloaded != null);
        assertEquals("[start 1/1]", events.toString());
        assertArrayEquals(data, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void aMissingFileFailsInsteadOfCompleting() throws Exception {
        // no ranges for a missing file, so it goes over one connection, which the server answers 404
        Task task = new Task(api.server().fileUrl("missing.bin"), "missing-" + System.nanoTime(), 1);

        Downloader.getInstance().start(task, listener());
        await(() -> downloaded != null || failure != null);

        assertNull(downloaded);
        assertNotNull(failure);
    }
}
