/*
 * Callback types for joining a room: a completion reports success, failure with an Error, or a
 * challenge whose setter takes the caller's reply, and the Arg variant also passes a typed result
 * on success.
 */
package com.syroren.im.chatroom;

import com.syroren.im.Error;

public final class Challenges {
    /**
     * Empty marker that both challenge kinds extend.
     */
    public interface Challenge { }

    public interface AppChallenge extends Challenge {
        void setChallenge(String challenge);
    }

    public interface Password extends Challenge  {
        void setPassword(String password);
    }

    public interface JoiningCompletion {
        void onSucceed();
        void onFailure(Error error);

        /**
         * The overload that runs is chosen by the argument's static type.
         */
        void onReceiveChallenge(AppChallenge challenge);
        void onReceiveChallenge(Password challenge);
    }

    public interface JoiningCompletionArg<Argument> {
        void onSucceed(Argument arg);
        void onFailure(Error error);

        void onReceiveChallenge(AppChallenge challenge);
        void onReceiveChallenge(Password challenge);
    }
}
