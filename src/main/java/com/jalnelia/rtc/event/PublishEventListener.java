package com.jalnelia.rtc.event;

/**
 * Video channel callbacks: the video server, publishing the local camera and playing remote
 * pictures (pic 0 the head camera, other pics shared screens and walls).
 */
public interface PublishEventListener {

    void onPublishStarted();

    void onPublishStateChanged(int errorCode);

    void onPublishQuality(int[] fpsArray);

    void onPublishStopped();

    void onPublishError(int error);

    void onVideoServerConnected(int result);

    void onVideoServerDisconnected(int result);

    void onVchDisconnect();

    void onVchError(int error);

    void onVchState(int recv, int send);

    void onVideoRecordStarted(int ssrc, int what);

    void onVideoRecordStopped(int result);

    void onVideoStartPlay(int pic, int uid);

    void onVideoStopPlay(int pic, int uid);

    void onVchStartWallPlayer(int pic);

    void onVchStopWallPlayer(int pic);

    void onVchStartWallRecord(int pic);

    void onVchStopWallRecord(int pic);

    void onWallSub(int pic, int uid);

    void onWallSublistAck(int pic, int[] uids, int result);

    void onRemoteCameraOpen(int type);

    void onRemoteCameraClose(int type);
}
