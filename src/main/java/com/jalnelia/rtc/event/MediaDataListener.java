package com.jalnelia.rtc.event;

/**
 * Data callbacks: audio and video data, classroom messages (control, chat, KV store, blobs) and
 * replay progress.
 */
public interface MediaDataListener {

    void onFirstAudio(int type, int elapsed);

    void onAudioQuality(int type, int mos);

    void onPlaybackError(int errorCode);

    void onAudioData(int type, int size, byte[] data);

    void onVideoData(int type, int size, byte[] data);

    void onCtrlMessage(int fromUid, int toUid, int length, byte[] data);

    void onChatMessage(int uid, int type, int length, byte[] data, int groupId);

    void onKvOpNotify(int operation, int key, byte[] data);

    /**
     * Operation 1 carries one stored key; 2 ends the sync.
     */
    void onKvSyncNotify(int operation, int key, byte[] data);

    void onBlobData(int uid, int type, int size, byte[] data);

    void onDownloadProgress(int uid, int total, int current, int state, int progress);

    void onDownloadError(int downErrCode);

    void onReplayPosition(int position);

    void onReplayStateNotify(int state, long time);

    void onReplayStateChanged(int state);

    void onReplayFinished();

    void onReplayReading(int progress);

    void onReplaySeeking(int position);

    void onReplayDuration(int duration);
}
