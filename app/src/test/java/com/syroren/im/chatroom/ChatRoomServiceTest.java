/*
 * Runs the HMR SDK's chat-room flow against RoomServer. User 7 opens HMR with a server-issued
 * token, joins a new room, and takes part in it. Outcomes are written as strings into events by
 * record and the other callbacks. The local await polls for the expected string while pumping the
 * main looper. tearDown closes HMR and resets the server so rooms and tokens do not carry over
 * between tests.
 */
package com.syroren.im.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.syroren.im.Error;
import com.syroren.im.HMR;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.contents.Text;
import com.syroren.im.model.fetch.FetchingParams;
import com.syroren.im.model.fetch.FetchingResult;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.User;
import com.syroren.im.service.ChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.chat.RoomServer;

/**
 * The chat-room flow of the HMR SDK (HMR, ChatRoomServiceImpl, ChatServiceImpl) against the
 * chat-room server replacement: open with a token, join, receive the room's signals and members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatRoomServiceTest {
    /**
     * Callback outcomes as "name ok" or "name <error code>", in arrival order.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Polls up to 200 times, idling the main looper and sleeping 10 ms each round, which is about
     * 2 s. It then asserts the condition, so a timeout fails the test.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Completions made here record success as "<name> ok" and failure as "<name> <code>". The
     * tests wait for these exact strings.
     */
    private HMR.Completion record(final String name) {
        return new HMR.Completion() {
            @Override
            public void onSuccess() {
                events.add(name + " ok");
            }

            @Override
            public void onFailed(Error error) {
                events.add(name + " " + error.code);
            }
        };
    }

    /** Opens HMR as user 7 and joins a new room of the given owner. */
    private long openAndJoin(long owner) throws Exception {
        long roomId = RoomServer.get().createRoom(owner, null);
        // The token is issued for user 7, the same id that opens.
        HMR.open(7L, "china", RoomServer.get().issueToken(7L), record("open"));
        await(() -> events.contains("open ok"));
        // No extra join data is sent, and the challenge callbacks do nothing, so only a plain
        // success lets the wait below pass.
        HMR.getService(ChatRoomService.class).join(new ChatRoom(roomId), Collections.<String, String>emptyMap(),
                new Challenges.JoiningCompletion() {
                    @Override
                    public void onSucceed() {
                        events.add("join ok");
                    }

                    @Override
                    public void onFailure(Error error) {
                        events.add("join " + error.code);
                    }

                    @Override
                    public void onReceiveChallenge(Challenges.AppChallenge challenge) {
                    }

                    @Override
                    public void onReceiveChallenge(Challenges.Password challenge) {
                    }
                });
        await(() -> events.contains("join ok"));
        return roomId;
    }

    @After
    public void tearDown() throws Exception {
        // A null completion means the result of closing is not recorded.
        HMR.close(null);
        RoomServer.reset();
    }

    @Test
    public void joinedMemberGetsRoomSignalsAndMembers() throws Exception {
        // init has to run before open; each test calls it itself.
        HMR.init(RuntimeEnvironment.getApplication(), 1L);
        // A bad token fails with TokenInvalid. The later open with a valid token shows that a
        // failed open does not block the next one.
        HMR.open(7L, "china", "wrong", record("open"));
        await(() -> events.contains("open " + Error.Code.TokenInvalid));

        // Owner 0 is someone other than user 7.
        long roomId = openAndJoin(0);
        assertEquals(HMR.State.Opened, HMR.getState());
        final List<String> signals = new ArrayList<>();
        HMR.getService(ChatService.class).addMessageServiceListener(new ChatService.MessageServiceListener() {
            @Override
            public void onMessageReceived(Message message) {
                // Only Signal contents are collected; other message contents are skipped.
                if (message.getContent() instanceof ChatRoomService.Signal) {
                    signals.add(((ChatRoomService.Signal) message.getContent()).content);
                }
            }

            @Override
            public void onMessageStateUpdated(Message message) {
            }

            @Override
            public void onContentProgressUpdated(Message message) {
            }
        });

        // A raw server broadcast reaches the member as a Signal carrying the same text.
        RoomServer.get().broadcast(roomId, "{\"type\":3000}");
        await(() -> signals.contains("{\"type\":3000}"));

        HMR.getService(ChatRoomService.class).fetchMembers(new ChatRoom(roomId), 0, 10,
                new HMR.CompletionArg<List<User>>() {
                    @Override
                    public void onSuccess(List<User> users) {
                        events.add("members " + users);
                    }

                    @Override
                    public void onFailed(Error error) {
                        events.add("members " + error.code);
                    }
                });
        // The match relies on User's text form; the only member is user 7.
        await(() -> events.contains("members [User{7}]"));

        HMR.getService(ChatRoomService.class).leave(new ChatRoom(roomId), record("leave"));
        await(() -> events.contains("leave ok"));
        // After leaving, the server's member list for the room is empty.
        assertEquals(Collections.emptyList(), RoomServer.get().members(roomId, 0, 0));
    }

    @Test
    public void roomTextsAreKeptUnlessTheSenderIsMuted() throws Exception {
        HMR.init(RuntimeEnvironment.getApplication(), 1L);
        // The room is owned by user 1, who is the one that mutes user 7 at step 663.
        long roomId = openAndJoin(1L);
        ChatService chat = HMR.getService(ChatService.class);
        chat.sendMessage(chat.createMessage(new ChatRoom(roomId), chat.createText("hello")), null, record("send"));
        await(() -> events.contains("send ok"));

        HMR.getService(ChatRoomService.class).fetchHistoryMessages(new ChatRoom(roomId), new FetchingParams(),
                new HMR.CompletionArg<FetchingResult>() {
                    @Override
                    public void onSuccess(FetchingResult result) {
                        Message message = result.getMessages().get(0);
                        // The first fetched message is expected to be the text just sent, with
                        // user 7 as its sender.
                        events.add("history " + ((Text) message.getContent()).getText() + " " + message.getSender());
                    }

                    @Override
                    public void onFailed(Error error) {
                        events.add("history " + error.code);
                    }
                });
        await(() -> events.contains("history hello User{7}"));

        // Owner 1 mutes user 7 in this room, giving the reason "spam".
        RoomServer.get().mute(1L, roomId, 7L, "spam", true);
        chat.sendMessage(chat.createMessage(new ChatRoom(roomId), chat.createText("again")), null, record("send"));
        await(() -> events.contains("send " + Error.Code.kBannedException));
        // The refused "again" is not stored, so the history still holds only "hello".
        assertEquals(1, RoomServer.get().history(roomId).size());
    }
}
