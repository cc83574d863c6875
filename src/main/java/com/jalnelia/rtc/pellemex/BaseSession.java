/*
 * Every callback here funnels into the private log method, which writes one info line holding the
 * event name and its arguments, so a subclass gets a readable trace of all SDK events without
 * logging anything itself. Only three callbacks do more than log: onOpenRemoteMic and
 * onCloseRemoteMic re-enter onMemberTipChanged, and onVchDisconnect re-enters
 * onVideoServerDisconnected. Because those calls are virtual, a subclass that overrides the target
 * receives the forwarded event. A subclass that overrides the source without calling super drops
 * the forwarding. No field holds state between callbacks, so each one is handled on its own.
 */
package com.jalnelia.rtc.pellemex;

import java.util.Arrays;

/**
 * Base of a classroom session: receives every callback of the RTC SDK (set with
 * WenbaPellemexSdk.setZoneNotifyCallback) and writes it to the log; a session overrides the ones
 * it acts on. A remote mic opening or closing is passed on as the member's speaking tip, and a
 * lost video channel as a video server disconnect.
 */
public abstract class BaseSession implements PellemexListener {
    /**
     * Every line that log writes uses this constant as its tag, so all session events share one
     * tag whatever subclass is running.
     */
    private static final String TAG = "BaseSession";

    @Override
    public void onRoomError(int errorCode) {
        log("onRoomError", errorCode);
    }

    @Override
    public void onRoomNotice(int errorCode) {
        log("onRoomNotice", errorCode);
    }

    @Override
    public void onRoomStateChanged(int errorCode) {
        log("onRoomStateChanged", errorCode);
    }

    @Override
    public void onRoomCode(int errorCode) {
        log("onRoomCode", errorCode);
    }

    /**
     * rtt is a long and is logged through autoboxing like the ints; no unit or range is checked
     * here.
     */
    @Override
    public void onRoomLatency(int disconnectCause, long rtt) {
        log("onRoomLatency", disconnectCause, rtt);
    }

    @Override
    public void onRoomDisconnected() {
        log("onRoomDisconnected");
    }

    /**
     * The five ints are logged in order as plain numbers; no bits of stateBits are decoded here.
     */
    @Override
    public void onConnectNotify(int result, int role, int stateBits, int mode, int extra) {
        log("onConnectNotify", result, role, stateBits, mode, extra);
    }

    @Override
    public void onDisconnectNotify() {
        log("onDisconnectNotify");
    }

    @Override
    public void onReconnectNotify(int state) {
        log("onReconnectNotify", state);
    }

    @Override
    public void onConnectErrorInContext(int result) {
        log("onConnectErrorInContext", result);
    }

    /**
     * Only the length of data is logged, for example code 3 with a 16-byte payload gives
     * "onKickout: 3 16 bytes"; a null array prints as "null".
     */
    @Override
    public void onKickout(int code, byte[] data) {
        log("onKickout", code, data);
    }

    @Override
    public void onRoomLocked() {
        log("onRoomLocked");
    }

    @Override
    public void onClassOver() {
        log("onClassOver");
    }

    @Override
    public void onRoomStateNotify(int roomId, int mode, int extra) {
        log("onRoomStateNotify", roomId, mode, extra);
    }

    /**
     * The seven arrays are logged in full, one after another, and nothing checks that they have
     * the same length. names and groupNames go through the Object[] branch of log, the int arrays
     * through the int[] branch.
     */
    @Override
    public void onAddUsers(int[] uids, int[] stateBits, int[] roles, int[] adminIds, String[] names, int[] groupIds, String[] groupNames) {
        log("onAddUsers", uids, stateBits, roles, adminIds, names, groupIds, groupNames);
    }

    @Override
    public void onLeaveUser(int uid, int cause, int what) {
        log("onLeaveUser", uid, cause, what);
    }

    @Override
    public void onUserStateChanged(int uid, int state) {
        log("onUserStateChanged", uid, state);
    }

    @Override
    public void onUserStatesNotify(int[] userIds, int[] states) {
        log("onUserStatesNotify", userIds, states);
    }

    /**
     * The base version only logs, but it is also reached from onOpenRemoteMic and
     * onCloseRemoteMic. An override here therefore sees mic changes as well as tip events sent
     * directly by the SDK.
     */
    @Override
    public void onMemberTipChanged(int uid, boolean show) {
        log("onMemberTipChanged", uid, show);
    }

    @Override
    public void onMicQueue(int[] queue) {
        log("onMicQueue", queue);
    }

    @Override
    public void onAtomicIdNotify(int type, int base, int limit) {
        log("onAtomicIdNotify", type, base, limit);
    }

    @Override
    public void onRefresh() {
        log("onRefresh");
    }

    @Override
    public void onFlush() {
        log("onFlush");
    }

    @Override
    public void onNetworkQuality(int wss) {
        log("onNetworkQuality", wss);
    }

    @Override
    public void onNetworkLost() {
        log("onNetworkLost");
    }

    @Override
    public void onNetworkStats(int wss, int pps, int bps, int loss, int port) {
        log("onNetworkStats", wss, pps, bps, loss, port);
    }

    /**
     * Both onNetworkQuality overloads log under the same event name, so the int form and the JSON
     * form can be told apart in the log only by their argument.
     */
    @Override
    public void onNetworkQuality(String json) {
        log("onNetworkQuality", json);
    }

    @Override
    public void onDeviceReset() {
        log("onDeviceReset");
    }

    @Override
    public void onCaptureError(int errorCode) {
        log("onCaptureError", errorCode);
    }

    @Override
    public void onEncoderChanged(int pps, int codecType) {
        log("onEncoderChanged", pps, codecType);
    }

    @Override
    public void onRenderError(int errorCode) {
        log("onRenderError", errorCode);
    }

    @Override
    public void onDeviceError(int errorCode) {
        log("onDeviceError", errorCode);
    }

    @Override
    public void onCaptureSize(int size) {
        log("onCaptureSize", size);
    }

    @Override
    public void onPlaybackSize(int size) {
        log("onPlaybackSize", size);
    }

    @Override
    public void onRenderSize(int size) {
        log("onRenderSize", size);
    }

    @Override
    public void onOpenLocalMicNotify() {
        log("onOpenLocalMicNotify");
    }

    @Override
    public void onCloseLocalMicNotify() {
        log("onCloseLocalMicNotify");
    }

    @Override
    public void onOpenRemoteMic(int uid) {
        log("onOpenRemoteMic", uid);
        // This is a virtual call, so a subclass override of onMemberTipChanged runs with show
        // true. In this base class the event is logged twice, once under each name.
        onMemberTipChanged(uid, true);
    }

    @Override
    public void onCloseRemoteMic(int uid) {
        log("onCloseRemoteMic", uid);
        // Same path as onOpenRemoteMic, but the tip call gets show false.
        onMemberTipChanged(uid, false);
    }

    @Override
    public void onAudioNoPermission() {
        log("onAudioNoPermission");
    }

    @Override
    public void onSdkReady() {
        log("onSdkReady");
    }

    @Override
    public void onSdkRelease() {
        log("onSdkRelease");
    }

    @Override
    public void onPublishStarted() {
        log("onPublishStarted");
    }

    @Override
    public void onPublishStateChanged(int errorCode) {
        log("onPublishStateChanged", errorCode);
    }

    @Override
    public void onPublishQuality(int[] fpsArray) {
        log("onPublishQuality", fpsArray);
    }

    @Override
    public void onPublishStopped() {
        log("onPublishStopped");
    }

    @Override
    public void onPublishError(int error) {
        log("onPublishError", error);
    }

    @Override
    public void onVideoServerConnected(int result) {
        log("onVideoServerConnected", result);
    }

    /**
     * This is reached both from the SDK and from onVchDisconnect with 0, so an override here
     * handles both paths.
     */
    @Override
    public void onVideoServerDisconnected(int result) {
        log("onVideoServerDisconnected", result);
    }

    @Override
    public void onVchDisconnect() {
        log("onVchDisconnect");
        // The call forwards a result of 0, so an onVideoServerDisconnected override cannot tell
        // this path from an SDK call that itself passes 0.
        onVideoServerDisconnected(0);
    }

    @Override
    public void onVchError(int error) {
        log("onVchError", error);
    }

    @Override
    public void onVchState(int recv, int send) {
        log("onVchState", recv, send);
    }

    @Override
    public void onVideoRecordStarted(int ssrc, int what) {
        log("onVideoRecordStarted", ssrc, what);
    }

    @Override
    public void onVideoRecordStopped(int result) {
        log("onVideoRecordStopped", result);
    }

    @Override
    public void onVideoStartPlay(int pic, int uid) {
        log("onVideoStartPlay", pic, uid);
    }

    @Override
    public void onVideoStopPlay(int pic, int uid) {
        log("onVideoStopPlay", pic, uid);
    }

    @Override
    public void onVchStartWallPlayer(int pic) {
        log("onVchStartWallPlayer", pic);
    }

    @Override
    public void onVchStopWallPlayer(int pic) {
        log("onVchStopWallPlayer", pic);
    }

    @Override
    public void onVchStartWallRecord(int pic) {
        log("onVchStartWallRecord", pic);
    }

    @Override
    public void onVchStopWallRecord(int pic) {
        log("onVchStopWallRecord", pic);
    }

    @Override
    public void onWallSub(int pic, int uid) {
        log("onWallSub", pic, uid);
    }

    @Override
    public void onWallSublistAck(int pic, int[] uids, int result) {
        log("onWallSublistAck", pic, uids, result);
    }

    @Override
    public void onRemoteCameraOpen(int type) {
        log("onRemoteCameraOpen", type);
    }

    @Override
    public void onRemoteCameraClose(int type) {
        log("onRemoteCameraClose", type);
    }

    @Override
    public void onFirstFrame(int type, int elapsed) {
        log("onFirstFrame", type, elapsed);
    }

    /**
     * w, h and type are logged as numbers, while the frame bytes appear only as their count, so a
     * large frame does not put its pixels in the log.
     */
    @Override
    public void onFrameReceived(int w, int h, int type, byte[] data) {
        log("onFrameReceived", w, h, type, data);
    }

    @Override
    public void onDrawDataNotify(int what, byte[] data) {
        log("onDrawDataNotify", what, data);
    }

    @Override
    public void onDrawObjNotify(int what, int key, byte[] data) {
        log("onDrawObjNotify", what, key, data);
    }

    @Override
    public void onFirstAudio(int type, int elapsed) {
        log("onFirstAudio", type, elapsed);
    }

    @Override
    public void onAudioQuality(int type, int mos) {
        log("onAudioQuality", type, mos);
    }

    @Override
    public void onPlaybackError(int errorCode) {
        log("onPlaybackError", errorCode);
    }

    @Override
    public void onAudioData(int type, int size, byte[] data) {
        log("onAudioData", type, size, data);
    }

    @Override
    public void onVideoData(int type, int size, byte[] data) {
        log("onVideoData", type, size, data);
    }

    @Override
    public void onCtrlMessage(int fromUid, int toUid, int length, byte[] data) {
        log("onCtrlMessage", fromUid, toUid, length, data);
    }

    /**
     * length is logged as given, beside the byte count of data; the two are not compared.
     */
    @Override
    public void onChatMessage(int uid, int type, int length, byte[] data, int groupId) {
        log("onChatMessage", uid, type, length, data, groupId);
    }

    @Override
    public void onKvOpNotify(int operation, int key, byte[] data) {
        log("onKvOpNotify", operation, key, data);
    }

    @Override
    public void onKvSyncNotify(int operation, int key, byte[] data) {
        log("onKvSyncNotify", operation, key, data);
    }

    @Override
    public void onBlobData(int uid, int type, int size, byte[] data) {
        log("onBlobData", uid, type, size, data);
    }

    @Override
    public void onDownloadProgress(int uid, int total, int current, int state, int progress) {
        log("onDownloadProgress", uid, total, current, state, progress);
    }

    @Override
    public void onDownloadError(int downErrCode) {
        log("onDownloadError", downErrCode);
    }

    @Override
    public void onReplayPosition(int position) {
        log("onReplayPosition", position);
    }

    @Override
    public void onReplayStateNotify(int state, long time) {
        log("onReplayStateNotify", state, time);
    }

    @Override
    public void onReplayStateChanged(int state) {
        log("onReplayStateChanged", state);
    }

    @Override
    public void onReplayFinished() {
        log("onReplayFinished");
    }

    @Override
    public void onReplayReading(int progress) {
        log("onReplayReading", progress);
    }

    @Override
    public void onReplaySeeking(int position) {
        log("onReplaySeeking", position);
    }

    @Override
    public void onReplayDuration(int duration) {
        log("onReplayDuration", duration);
    }

    @Override
    public void onResolution(int width, int height) {
        log("onResolution", width, height);
    }

    @Override
    public void onStart() {
        log("onStart");
    }

    @Override
    public void onSizeInfo(int playType, int width) {
        log("onSizeInfo", playType, width);
    }

    /**
     * encFps and streamIDs are String arrays and hit the Object[] branch of log, while the other
     * five use the int[] branch; each array is printed separately.
     */
    @Override
    public void onStatsReport(int[] rtts, int[] lostRates, int[] inBitsRates, int[] capFps, String[] encFps, int[] outBitsRates, String[] streamIDs) {
        log("onStatsReport", rtts, lostRates, inBitsRates, capFps, encFps, outBitsRates, streamIDs);
    }

    @Override
    public void onArrayEvent(int eventCode, int [] value, int startIndex) {
        log("onArrayEvent", eventCode, value, startIndex);
    }

    @Override
    public void onPacketInfo(int packetIndex, int m, int elapsed, int timestamp, int wss) {
        log("onPacketInfo", packetIndex, m, elapsed, timestamp, wss);
    }

    @Override
    public void onPlayState(int state, int error, int size) {
        log("onPlayState", state, error, size);
    }

    @Override
    public void onStatusUpdate(int hb, int time, int h) {
        log("onStatusUpdate", hb, time, h);
    }

    @Override
    public void onDataPacket(int remainDataLength, int type, byte[] data) {
        log("onDataPacket", remainDataLength, type, data);
    }

    @Override
    public void onBinaryData(int type, byte[] data) {
        log("onBinaryData", type, data);
    }

    /**
     * onStart, onStop, onPause and onFinish only log. The base class keeps no started or stopped
     * flag, so repeated or out-of-order calls leave nothing to undo.
     */
    @Override
    public void onStop() {
        log("onStop");
    }

    @Override
    public void onRangeUpdate(int[] starts, int[] ends) {
        log("onRangeUpdate", starts, ends);
    }

    @Override
    public void onCode(int code) {
        log("onCode", code);
    }

    @Override
    public void onProgress(int currentPosition, int totalDuration, int progress) {
        log("onProgress", currentPosition, totalDuration, progress);
    }

    @Override
    public void onFinish() {
        log("onFinish");
    }

    @Override
    public void onFrameData(int w, int h, int dataSize, byte[] data) {
        log("onFrameData", w, h, dataSize, data);
    }

    @Override
    public void onMessage(String message) {
        log("onMessage", message);
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onSignal(int sequence, byte[] commandData) {
        log("onSignal", sequence, commandData);
    }

    /**
     * eventData is summarised by its length, while dataCount is logged as a separate number and is
     * not checked against it.
     */
    @Override
    public void onMediaData(int eventCode, int event, int streamId, byte[] eventData, int dataCount) {
        log("onMediaData", eventCode, event, streamId, eventData, dataCount);
    }

    /**
     * A call whose only extra argument is a String[] would be spread into args by varargs, logging
     * its elements one by one instead of as a bracketed list. An int[] or byte[] is wrapped as one
     * element because neither is an Object[]. With no extra arguments the line is just the name
     * and a colon, for example "onRoomDisconnected:".
     */
    private void log(String event, Object... args) {
        StringBuilder builder = new StringBuilder(event).append(':');
        for (Object arg : args) {
            builder.append(' ');
            // byte[] is checked first and reported by length only. Primitive arrays are not
            // Object[], so each needs its own branch; without one it would print as a type and
            // hash code.
            if (arg instanceof byte[]) {
                builder.append(((byte[]) arg).length).append(" bytes");
            } else if (arg instanceof int[]) {
                // For example, onMicQueue with {7, 9} gives "onMicQueue: [7, 9]".
                builder.append(Arrays.toString((int[]) arg));
            } else if (arg instanceof Object[]) {
                builder.append(Arrays.toString((Object[]) arg));
            } else {
                // Boxed numbers, booleans, Strings and null go through
                // StringBuilder.append(Object), which prints null as "null".
                builder.append(arg);
            }
        }
        LegacyLogger.info(TAG, builder.toString());
    }
}
