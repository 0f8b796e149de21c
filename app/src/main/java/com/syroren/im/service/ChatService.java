/*
 * A contract for building and sending chat messages. Content objects such as text, image, video,
 * audio, custom and app content are created first, then wrapped with createMessage for a
 * conversation, and sent with send or with sendMessage when options are needed. There are three
 * listener kinds. MessageListener is deprecated and registered per owner id. StateListener is
 * registered per message, and its only method is deprecated. MessageServiceListener is a global
 * listener that reports received messages, state changes and content progress.
 */
package com.syroren.im.service;

import com.syroren.im.HMR;
import com.syroren.im.model.chat.AppContent;
import com.syroren.im.model.chat.Content;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.MessageOptions;
import com.syroren.im.model.chat.contents.Audio;
import com.syroren.im.model.chat.contents.CustomContent;
import com.syroren.im.model.chat.contents.Image;
import com.syroren.im.model.chat.contents.Text;
import com.syroren.im.model.chat.contents.Video;
import com.syroren.im.model.chat.store.MessageStoreStrategy;
import com.syroren.im.model.id.Identifiable;

public interface ChatService {
    @Deprecated
    interface MessageListener {
        @Deprecated
        void beforeSendingMessage(Message message);
        @Deprecated
        void afterSendingMessage(Message message);

        @Deprecated
        void beforeReceivingMessage(Message message);
        @Deprecated
        void afterReceivingMessage(Message message);
    }

    interface StateListener {
        @Deprecated
        void onUpdateMessageState(Message message, Message.State state);
    }

    /**
     * Global counterpart to the per-owner and per-message listeners, and the only listener type
     * here without deprecated methods.
     */
    interface MessageServiceListener {
        void onMessageReceived(Message message);
        void onMessageStateUpdated(Message message);
        void onContentProgressUpdated(Message message);
    }

    void send(Message message, HMR.Completion completion);
    Message createMessage(Identifiable conversation, Content content);
    /**
     * Same as the two-argument form, but it also takes a MessageStoreStrategy for the message.
     */
    Message createMessage(Identifiable conversation, Content content, MessageStoreStrategy strategy);
    // create a TextContent and an ImageContent ...
    Text createText(String text);
    Image createImage(String imagePath, int width, int height);
    /**
     * The thumbnail is described by its own path, width, height and byte size, separate from the
     * video's own dimensions.
     */
    Video createVideo(String filePath, long duration, int videoWidth, int videoHeight, int thumbWidth, String thumbImagePath, int thumbHeight, int thumbSizeByte);
    Audio createAudio(String audioPath, int duration);
    /**
     * Takes a raw byte payload; createAppContent also takes an int type to go with its bytes.
     */
    CustomContent createCustomContent(byte[] resource);
    AppContent createAppContent(int type, byte[] resource);

    /**
     * Unlike send, it also takes MessageOptions.
     */
    void sendMessage(Message message, MessageOptions messageOptions, HMR.Completion completion);
    void addMessageListener(Identifiable owner, MessageListener messageListener);
    void removeMessageListener(Identifiable owner, MessageListener messageListener);

    void addMessageServiceListener(MessageServiceListener messageServiceListener);
    void removeMessageServiceListener(MessageServiceListener messageServiceListener);

    /**
     * The listener is tied to a single message, so it must be removed with the same message object
     * it was added with.
     */
    void addStateListener(Message message, StateListener listener);
    void removeStateListener(Message message, StateListener listener);
}
