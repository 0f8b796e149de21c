package com.thunder.livesdk;

/**
 * Stands in for the Thunder RTC SDK's event handler; the app overrides what it needs.
 */
public abstract class ThunderEventHandler {

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    public static class RoomStats {
        /** Seconds in the room. */
        public int totalDuration;

        public RoomStats(int totalDuration) {
            this.totalDuration = totalDuration;
        }

        @Override
        public String toString() {
            return "RoomStats{" + totalDuration + "s}";
        }
    }

    public void onSdkAuthResult(int result) {
    }

    public void onJoinRoomSuccess(String room, String uid, int elapsed) {
    }

    public void onLeaveRoom(RoomStats status) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onRemoteAudioArrived(String roomId, String uid, boolean arrive) {
    }

    public void onCaptureVolumeIndication(int totalVolume, int cpt, int micVolume) {
    }

    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onTokenWillExpire(byte[] token) {
    }

    public void onPublishStreamToCDNStatus(String url, int errorCode) {
    }
}
