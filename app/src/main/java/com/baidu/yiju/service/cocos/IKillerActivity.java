/*
 * Lists what the game side can ask of its host Activity: lifecycle hooks, voice room and
 * mic/speaker control, the login token, user reports, sharing, game end and teen-mode checks.
 * KillerActivity implements it.
 */
package com.baidu.yiju.service.cocos;

public interface IKillerActivity {

    void onCreate();

    void onDestroy();

    void gVoiceInit(String param);

    void gVoiceDeinit();

    void gVoicePoll();

    void selfVoiceState();

    void gVoiceJoinRoom(String rooName);

    void gVoiceQuitRoom();

    void gVoiceOpenMic();

    void gVoiceOpenSpeaker();

    void gVoiceCloseMic();

    void gVoiceCloseSpeaker();

    int getAccountLoginToken();

    int reportUser(String bdUid, String content, String roomId, int roomCreateTime);

    int shareTo(String url, String icon, String content, String title, int source, int channel);

    void gameEnd(String param);

    boolean isInTeenMode();

}
