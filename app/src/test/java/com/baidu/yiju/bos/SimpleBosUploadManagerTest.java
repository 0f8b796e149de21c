/*
 * Runs SimpleBosUploadManager against the stub API server. startAll takes the tasks, a token path
 * and key pairs, then reports through the one UploadCallback set on the shared instance. This
 * class's callback turns every call into an ordered event list and keeps the last uploaded task
 * and the last token error. A successful upload is fetched back and then saved through
 * PaintingSaveModel. The second test covers a refused token and a file that cannot be read.
 */
package com.baidu.yiju.bos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServerRule;
import stubserver.GameApis;

@RunWith(RobolectricTestRunner.class)
public class SimpleBosUploadManagerTest {
    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    /**
     * Events in callback order, for example "start", some "progress n" entries, then "success".
     */
    private final List<String> events = new ArrayList<>();
    private final AtomicReference<UploadFileTask> uploaded = new AtomicReference<>();
    /**
     * Holds the error passed to onError, so its message can be checked after the wait.
     */
    private final AtomicReference<BosUploadError> tokenError = new AtomicReference<>();

    private final SimpleBosUploadManager.UploadCallback callback = new SimpleBosUploadManager.UploadCallback() {
        @Override
        public void onStart(UploadFileTask task) {
            events.add("start");
        }

        @Override
        public void onProgress(UploadFileTask task, int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onSuccess(UploadFileTask task) {
            events.add("success");
            uploaded.set(task);
        }

        @Override
        public void onFailed(UploadFileTask task) {
            events.add("failed");
        }

        // The key is recorded in the event. The tests wait on and assert "error 0" for the token
        // failure.
        @Override
        public void onError(int key, BosUploadError error) {
            events.add("error " + key);
            tokenError.set(error);
        }
    };

    /** A drawing as the game service uploads it: token, PUT to BOS, then saved with its round. */
    @Test
    public void uploadsDrawingThenSavesIt() throws Exception {
        // Each byte is i cast to byte, so values cycle through 0..127, -128..-1 every 256 entries.
        // A truncated or shifted upload would not compare equal.
        byte[] drawing = new byte[20000];
        for (int i = 0; i < drawing.length; i++) {
            drawing[i] = (byte) i;
        }
        File file = writeFile("drawing.jpg", drawing);

        // The "key" pair names the stored object, and the resulting URL must end with
        // /yiju-painting/ followed by that value.
        SimpleBosUploadManager.getInstance().startAll(
                Collections.<UploadFileTask>singletonList(new UploadImageTask(file.getPath())),
                "upload/bossts", Collections.singletonList(Pair.create("key", "d41d8cd9.jpg")));
        // The callback is set only after startAll returns, yet the first event recorded is still
        // "start".
        SimpleBosUploadManager.getInstance().setUploadCallback(callback);
        // Waits on any of the three outcomes, so the assertions below run whichever one comes.
        ApiServerRule.await(() -> events.contains("success") || events.contains("failed") || events.contains("error 0"));

        assertEquals("start", events.get(0));
        // "progress 100" must come directly before "success". Any number of earlier progress
        // events may come first.
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        String url = uploaded.get().getUrl();
        assertTrue(url, url.endsWith("/yiju-painting/d41d8cd9.jpg"));
        // Downloads the returned URL and compares it byte for byte with what was written.
        assertArrayEquals(drawing, get(url));

        final AtomicReference<String> paintId = new AtomicReference<>();
        // Saves the uploaded URL with its round details. The stub gives this first saved painting
        // the id "1".
        new PaintingSaveModel().loadUserInfo(url, "7", "3", "room1", new PaintingSaveModel.PaintingSaveCallback() {
            @Override
            public void onSuccess(String id) {
                paintId.set(id);
            }

            @Override
            public void onFailed() {
                paintId.set("failed");
            }
        });
        ApiServerRule.await(() -> paintId.get() != null);
        assertEquals("1", paintId.get());
        // The first painting the stub server recorded must carry the uploaded URL and the room id
        // passed above.
        JSONObject saved = apiServer.server().module(GameApis.class).paintings().get(0);
        assertEquals(url, saved.getString("bos_pic_url"));
        assertEquals("room1", saved.getString("room_id"));
    }

    /** No token: onError with the server's answer; a file that cannot be read: onFailed. */
    @Test
    public void tokenRefusedOrFileMissingFails() throws Exception {
        // Here the callback is set before startAll, and the instance keeps it for the second start
        // below.
        SimpleBosUploadManager.getInstance().setUploadCallback(callback);
        List<UploadFileTask> tasks = new ArrayList<>();
        tasks.add(new UploadImageTask(writeFile("a.jpg", new byte[]{1, 2, 3}).getPath()));
        // The token request is refused. onError gets key 0 and a message that includes the
        // server's code 1001.
        SimpleBosUploadManager.getInstance().startAll(tasks, "upload/bossts",
                new ArrayList<Pair<String, String>>());
        ApiServerRule.await(() -> tokenError.get() != null);
        assertEquals("error 0", events.get(events.size() - 1));
        assertTrue(tokenError.get().msg, tokenError.get().msg.contains("1001"));

        events.clear();
        // A path that does not exist replaces the task. Reading it fails, so onFailed fires and
        // the task's URL stays null.
        tasks.set(0, new UploadImageTask(new File("/nonexistent/b.jpg").getPath()));
        SimpleBosUploadManager.getInstance().startAll(tasks, "upload/bossts",
                Collections.singletonList(Pair.create("key", "b.jpg")));
        ApiServerRule.await(() -> events.contains("failed"));
        assertNull(tasks.get(0).getUrl());
    }

    /**
     * Writes into the app's cache directory, replacing any file with the same name.
     */
    private File writeFile(String name, byte[] data) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * A plain GET through a fresh OkHttpClient. try-with-resources closes the response after the
     * whole body has been read.
     */
    private static byte[] get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }
}
