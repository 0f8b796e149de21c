/*
 * Runs GameClient against a loopback MockWebServer that plays both its match server and its room
 * server. Responses are taken in the order they are enqueued: the match upgrade first, then the
 * room upgrade. Frames the servers receive go to received, and listener callbacks go to heard;
 * tests poll these lists until the expected entries appear. tearDown disconnects the client,
 * closes every server end, and drains the main looper.
 */
package com.baidu.yiju.service.game;

import static stubserver.ApiServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServerRule;

/**
 * The game's match and room servers are outside servers; each test plays them with a WebSocket
 * on 127.0.0.1 that answers the client's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class GameClientTest {
    /** Starts the app's network layer, whose HTTP client the game client builds on. */
    @Rule
    public ApiServerRule network = new ApiServerRule();
    /**
     * One server answers both /match and /room, so the enqueue order decides which script answers
     * which connection.
     */
    private final MockWebServer server = new MockWebServer();
    /** Frames the servers received, as "match:" or "room:" plus the JSON. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Listener callbacks in arrival order, as short strings. Copy-on-write lists are used because
     * OkHttp's threads add entries while the test thread reads them.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * The server end of every opened socket, so tearDown can close them.
     */
    private final List<WebSocket> serverSockets = new CopyOnWriteArrayList<>();
    /**
     * Set by newClient; tearDown calls disconnect on it, so every test has to create its client
     * through newClient.
     */
    private GameClient client;

    private final IGameClientListener listener = new IGameClientListener() {
        @Override
        public void onReady(String message) {
            heard.add("ready " + message);
        }

        @Override
        public void onUnicast(int fromUid, String message) {
            heard.add("unicast " + message);
        }

        @Override
        public void onBroadcast(String message) {
            heard.add("broadcast " + message);
        }

        @Override
        public void onDisconnect(boolean willRetry, int retryCount, String reason) {
            // Only the retry flag and count are recorded; the reason is dropped.
            heard.add("disconnect " + willRetry + " " + retryCount);
        }

        @Override
        public void onFailure(String message) {
            heard.add("failure " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void tearDown() throws Exception {
        client.disconnect();
        for (WebSocket socket : serverSockets) {
            // Code 1000 is a normal WebSocket close.
            socket.close(1000, null);
        }
        server.shutdown();
        // Runs whatever the client posted to the main thread while it was shutting down.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server end: it answers a close as a server does. */
    private class ServerSocket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            serverSockets.add(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Echoing the close code completes the close handshake, as a real server would.
            webSocket.close(code, null);
        }
    }

    /** The match server places the player in room r1 at idc "bj". */
    private void enqueueMatch() {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new ServerSocket() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add("match:" + text);
                // Cmd 4 carries the room as a JSON string inside Message, which is why the quotes
                // are escaped twice. The client reads RoomId r1 and idc bj from it.
                webSocket.send("{\"Cmd\":\"4\",\"Message\":\"{\\\"RoomId\\\":\\\"r1\\\",\\\"idc\\\":\\\"bj\\\"}\"}");
            }
        }));
    }

    /** The room server answers the auth frame with this reply. */
    private void enqueueRoom(final String authReply, final String then) {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new ServerSocket() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add("room:" + text);
                // Only the auth frame (Cmd "1") gets a reply; other frames, such as the broadcast
                // in the first test, are just recorded.
                if (text.contains("\"Cmd\":\"1\"")) {
                    webSocket.send(authReply);
                    // then is an optional second frame sent right after the auth reply, for
                    // example a broadcast. Null sends nothing more.
                    if (then != null) {
                        webSocket.send(then);
                    }
                }
            }
        }));
    }

    private GameClient newClient() {
        // server.url returns an http URL; switching the scheme to ws: gives the socket URLs. Both
        // point at the same host and port and differ only by path.
        client = new GameClient(Uri.parse(server.url("/match").toString().replace("http:", "ws:")),
                Uri.parse(server.url("/room").toString().replace("http:", "ws:")));
        return client;
    }

    @Test
    public void matchesThenJoinsTheRoomAndExchangesMessages() throws Exception {
        enqueueMatch();
        enqueueRoom("{\"Cmd\":\"1\",\"Code\":0,\"Message\":\"{\\\"id\\\":5}\"}",
                "{\"Cmd\":\"3\",\"Code\":0,\"Message\":\"开始画\"}");
        // With an empty room id, the first frame the match server receives carries no RoomId
        // (checked at step 303).
        newClient().connect("", listener);
        await(() -> heard.contains("broadcast 开始画"));

        // The ready callback gets the inner Message text unescaped, here {"id":5}.
        assertEquals("ready {\"id\":5}", heard.get(0));
        assertEquals("r1", client.getRoomId());
        JSONObject match = new JSONObject(received.get(0).substring("match:".length()));
        assertEquals("4", match.getString("Cmd"));
        assertTrue(!match.has("RoomId"));
        // The first recorded request is the match upgrade and is discarded. The second shows that
        // the idc from the match reply became the room URL's query.
        server.takeRequest();
        assertEquals("/room?idc=bj", server.takeRequest().getPath());
        assertEquals("{\"Cmd\":\"1\",\"RoomId\":\"r1\"}", received.get(1).substring("room:".length()));

        client.broadcast("猜中了");
        // The third frame is the broadcast, after the match frame and the auth frame.
        await(() -> received.size() == 3);
        JSONObject sent = new JSONObject(received.get(2).substring("room:".length()));
        assertEquals("3", sent.getString("Cmd"));
        assertEquals("r1", sent.getString("RoomId"));
        assertEquals("猜中了", sent.getString("Message"));
    }

    /** A full room is reported once; the client neither times out nor matches again. */
    @Test
    public void fullRoomFailsWithoutRetry() throws Exception {
        enqueueMatch();
        // Code 6 with no follow-up frame: the room refuses the player.
        enqueueRoom("{\"Cmd\":\"1\",\"Code\":6,\"Message\":\"房间已满\"}", null);
        newClient().connect("r1", listener);
        await(() -> heard.contains("failure 房间已满"));

        // Moving the main looper clock 15 s ahead fires any timer the client set. The sleep and
        // the second idle let socket threads deliver anything late. One heard entry and two
        // requests (match and room) mean no timeout and no new match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(2, server.getRequestCount());
    }

    /** Leaving the game while a reconnect waits for its turn: no new match is started. */
    @Test
    public void disconnectCancelsTheWaitingReconnect() throws Exception {
        // Two 503s refuse the first two upgrades, causing two connection losses. The enqueued
        // match would only answer a third attempt.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        enqueueMatch();
        newClient().connect("", listener);
        // the first loss reconnects at once, the second waits 2 s
        await(() -> heard.size() == 2);
        Thread.sleep(100);

        // Disconnecting during the 2 s wait and then moving the clock 5 s ahead must leave the
        // request count at 2, so the pending reconnect never ran.
        client.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);
        assertEquals(2, server.getRequestCount());
    }
}
