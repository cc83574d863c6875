/*
 * Forwards every PellemexListener callback to one replaceable delegate, passing arguments
 * unchanged and in their original order, with arrays passed as the same objects. Each method first
 * checks that a delegate is set and otherwise returns with no effect, so callers can hold the
 * proxy before the real listener exists and swap or clear it later through setListener. Nothing is
 * queued or replayed: an event that arrives while no delegate is set is lost.
 */
package com.jalnelia.rtc.pellemex;

public class PellemexListenerProxy implements PellemexListener {
    /**
     * The single delegate; it is null until setListener is called and null again after
     * setListener(null), and while it is null every callback is a no-op.
     */
    private PellemexListener listener;

    /**
     * Callbacks without arguments follow the same rule as the rest: forwarded only when a delegate
     * is present, with no return value to signal that an event was dropped.
     */
    @Override
    public void onDeviceReset() {
        if (listener != null)
            listener.onDeviceReset();
    }

    /**
     * The code is handed through untouched; the proxy never interprets or remaps error codes, so
     * their meaning is whatever the sender and the delegate agree on.
     */
    @Override
    public void onRoomError(int errorCode) {
        if (listener != null)
            listener.onRoomError(errorCode);
    }

    @Override
    public void onRoomNotice(int errorCode) {
        if (listener != null)
            listener.onRoomNotice(errorCode);
    }

    @Override
    public void onRoomStateChanged(int errorCode) {
        if (listener != null)
            listener.onRoomStateChanged(errorCode);
    }

    @Override
    public void onCaptureError(int errorCode) {
        if (listener != null)
            listener.onCaptureError(errorCode);
    }

    /**
     * Both ints keep their positions, so pps reaches the delegate's first parameter and codecType
     * its second.
     */
    @Override
    public void onEncoderChanged(int pps, int codecType) {
        if (listener != null)
            listener.onEncoderChanged(pps, codecType);
    }

    @Override
    public void onRenderError(int errorCode) {
        if (listener != null)
            listener.onRenderError(errorCode);
    }

    @Override
    public void onRoomCode(int errorCode) {
        if (listener != null)
            listener.onRoomCode(errorCode);
    }

    /**
     * One of two onNetworkQuality overloads; this int form and the String form further down are
     * chosen at compile time by argument type, and each forwards to the matching overload on the
     * delegate.
     */
    @Override
    public void onNetworkQuality(int wss) {
        if (listener != null)
            listener.onNetworkQuality(wss);
    }

    /**
     * rtt is a long here, unlike the int values elsewhere, and is passed on without narrowing.
     */
    @Override
    public void onRoomLatency(int disconnectCause, long rtt) {
        if (listener != null)
            listener.onRoomLatency(disconnectCause, rtt);
    }

    @Override
    public void onFirstFrame(int type, int elapsed) {
        if (listener != null)
            listener.onFirstFrame(type, elapsed);
    }

    @Override
    public void onPlaybackError(int errorCode) {
        if (listener != null)
            listener.onPlaybackError(errorCode);
    }

    @Override
    public void onRoomDisconnected() {
        if (listener != null)
            listener.onRoomDisconnected();
    }

    @Override
    public void onNetworkLost() {
        if (listener != null)
            listener.onNetworkLost();
    }

    /**
     * Five ints forwarded by position; the proxy does no validation or range checks on any of
     * them.
     */
    @Override
    public void onNetworkStats(int wss, int pps, int bps, int loss, int port) {
        if (listener != null)
            listener.onNetworkStats(wss, pps, bps, loss, port);
    }

    @Override
    public void onDeviceError(int errorCode) {
        if (listener != null)
            listener.onDeviceError(errorCode);
    }

    @Override
    public void onFirstAudio(int type, int elapsed) {
        if (listener != null)
            listener.onFirstAudio(type, elapsed);
    }

    @Override
    public void onCaptureSize(int size) {
        if (listener != null)
            listener.onCaptureSize(size);
    }

    @Override
    public void onPlaybackSize(int size) {
        if (listener != null)
            listener.onPlaybackSize(size);
    }

    @Override
    public void onAudioQuality(int type, int mos) {
        if (listener != null)
            listener.onAudioQuality(type, mos);
    }

    @Override
    public void onRenderSize(int size) {
        if (listener != null)
            listener.onRenderSize(size);
    }

    @Override
    public void onPublishStarted() {
        if (listener != null)
            listener.onPublishStarted();
    }

    @Override
    public void onPublishStateChanged(int errorCode) {
        if (listener != null)
            listener.onPublishStateChanged(errorCode);
    }

    /**
     * The array is not copied, so the delegate and the caller share one fpsArray and a change made
     * by either is visible to the other.
     */
    @Override
    public void onPublishQuality(int[] fpsArray) {
        if (listener != null)
            listener.onPublishQuality(fpsArray);
    }

    @Override
    public void onPublishStopped() {
        if (listener != null)
            listener.onPublishStopped();
    }

    @Override
    public void onResolution(int width, int height) {
        if (listener != null)
            listener.onResolution(width, height);
    }

    @Override
    public void onStart() {
        if (listener != null)
            listener.onStart();
    }

    @Override
    public void onPublishError(int error) {
        if (listener != null)
            listener.onPublishError(error);
    }

    /**
     * Parameters here are named width and height, while the interface declares playType and width;
     * the call is positional, so this width carries the interface's playType and this height
     * carries its width.
     */
    @Override
    public void onSizeInfo(int width, int height) {
        if (listener != null)
            listener.onSizeInfo(width, height);
    }

    /**
     * Position mapping against the interface: fpsArr fills inBitsRates, widthArr fills capFps,
     * heightArr is the String[] encFps, bps fills outBitsRates and names fills streamIDs; only
     * rttArr and lostRateArr match their interface names.
     */
    @Override
    public void onStatsReport(int[] rttArr, int[] lostRateArr, int[] fpsArr, int[] widthArr, String[] heightArr, int[] bps, String[] names) {
        if (listener != null)
            listener.onStatsReport(rttArr, lostRateArr, fpsArr, widthArr, heightArr, bps, names);
    }

    /**
     * The third argument is named error here but startIndex in the interface; it is forwarded in
     * the same slot, unchanged.
     */
    @Override
    public void onArrayEvent(int type, int[] values, int error) {
        if (listener != null)
            listener.onArrayEvent(type, values, error);
    }

    /**
     * Every name differs from the interface's: elapsed fills packetIndex, wss fills m, delay fills
     * elapsed, streamType fills timestamp and rtt fills wss.
     */
    @Override
    public void onPacketInfo(int elapsed, int wss, int delay, int streamType, int rtt) {
        if (listener != null)
            listener.onPacketInfo(elapsed, wss, delay, streamType, rtt);
    }

    /**
     * wss and flag occupy the interface's error and size slots respectively; only state keeps both
     * its name and its slot.
     */
    @Override
    public void onPlayState(int state, int wss, int flag) {
        if (listener != null)
            listener.onPlayState(state, wss, flag);
    }

    /**
     * errorCode, errorI and errorJ map to the interface's hb, time and h in that order.
     */
    @Override
    public void onStatusUpdate(int errorCode, int errorI, int errorJ) {
        if (listener != null)
            listener.onStatusUpdate(errorCode, errorI, errorJ);
    }

    /**
     * type here fills remainDataLength and width fills type, because the interface lists
     * remainDataLength first; the byte array follows as the same reference.
     */
    @Override
    public void onDataPacket(int type, int width, byte[] data) {
        if (listener != null)
            listener.onDataPacket(type, width, data);
    }

    /**
     * Names and order match the interface; data is forwarded as the same array object.
     */
    @Override
    public void onBinaryData(int type, byte[] data) {
        if (listener != null)
            listener.onBinaryData(type, data);
    }

    @Override
    public void onStop() {
        if (listener != null)
            listener.onStop();
    }

    /**
     * The size argument travels separately from data, and the proxy does not compare it with
     * data.length.
     */
    @Override
    public void onAudioData(int type, int size, byte[] data) {
        if (listener != null)
            listener.onAudioData(type, size, data);
    }

    /**
     * Frame dimensions, type and pixel bytes are forwarded in the order received; the buffer is
     * shared with the caller, not copied.
     */
    @Override
    public void onFrameReceived(int w, int h, int type, byte[] data) {
        if (listener != null)
            listener.onFrameReceived(w, h, type, data);
    }

    @Override
    public void onRangeUpdate(int[] starts, int[] ends) {
        if (listener != null)
            listener.onRangeUpdate(starts, ends);
    }

    @Override
    public void onVideoData(int type, int size, byte[] data) {
        if (listener != null)
            listener.onVideoData(type, size, data);
    }

    @Override
    public void onCode(int code) {
        if (listener != null)
            listener.onCode(code);
    }

    /**
     * current, total and percent map to currentPosition, totalDuration and progress; the proxy
     * computes nothing from them, so a percent that disagrees with current and total passes
     * through exactly as received.
     */
    @Override
    public void onProgress(int current, int total, int percent) {
        if (listener != null)
            listener.onProgress(current, total, percent);
    }

    @Override
    public void onFinish() {
        if (listener != null)
            listener.onFinish();
    }

    /**
     * The third slot is named rotation here but dataSize in the interface; whatever is passed here
     * reaches the delegate as dataSize.
     */
    @Override
    public void onFrameData(int width, int height, int rotation, byte[] data) {
        if (listener != null)
            listener.onFrameData(width, height, rotation, data);
    }

    @Override
    public void onMessage(String message) {
        if (listener != null)
            listener.onMessage(message);
    }

    @Override
    public void onPause() {
        if (listener != null)
            listener.onPause();
    }

    /**
     * type here corresponds to the interface's sequence and data to its commandData.
     */
    @Override
    public void onSignal(int type, byte[] data) {
        if (listener != null)
            listener.onSignal(type, data);
    }

    /**
     * Slots map as type to eventCode, size to event, wss to streamId, data to eventData and
     * timestamp to dataCount.
     */
    @Override
    public void onMediaData(int type, int size, int wss, byte[] data, int timestamp) {
        if (listener != null)
            listener.onMediaData(type, size, wss, data, timestamp);
    }

    /**
     * Five connection values are forwarded in order without inspection; stateBits is passed as a
     * plain int, with no bit decoding here.
     */
    @Override
    public void onConnectNotify(int result, int role, int stateBits, int mode, int extra) {
        if (listener != null)
            listener.onConnectNotify(result, role, stateBits, mode, extra);
    }

    @Override
    public void onDisconnectNotify() {
        if (listener != null)
            listener.onDisconnectNotify();
    }

    @Override
    public void onReconnectNotify(int state) {
        if (listener != null)
            listener.onReconnectNotify(state);
    }

    @Override
    public void onConnectErrorInContext(int result) {
        if (listener != null)
            listener.onConnectErrorInContext(result);
    }

    /**
     * The code and the byte payload reach the delegate together; a null data array is forwarded as
     * null, since only the delegate is checked.
     */
    @Override
    public void onKickout(int code, byte[] data) {
        if (listener != null)
            listener.onKickout(code, data);
    }

    @Override
    public void onRoomLocked() {
        if (listener != null)
            listener.onRoomLocked();
    }

    @Override
    public void onClassOver() {
        if (listener != null)
            listener.onClassOver();
    }

    @Override
    public void onRoomStateNotify(int roomId, int mode, int extra) {
        if (listener != null)
            listener.onRoomStateNotify(roomId, mode, extra);
    }

    /**
     * Seven arrays, five int[] and two String[], are forwarded by reference; the proxy does not
     * check that their lengths agree, so any matching by index is left to the delegate.
     */
    @Override
    public void onAddUsers(int[] uids, int[] stateBits, int[] roles, int[] adminIds, String[] names, int[] groupIds, String[] groupNames) {
        if (listener != null)
            listener.onAddUsers(uids, stateBits, roles, adminIds, names, groupIds, groupNames);
    }

    @Override
    public void onLeaveUser(int uid, int cause, int what) {
        if (listener != null)
            listener.onLeaveUser(uid, cause, what);
    }

    @Override
    public void onUserStateChanged(int uid, int state) {
        if (listener != null)
            listener.onUserStateChanged(uid, state);
    }

    @Override
    public void onUserStatesNotify(int[] userIds, int[] states) {
        if (listener != null)
            listener.onUserStatesNotify(userIds, states);
    }

    @Override
    public void onMemberTipChanged(int uid, boolean show) {
        if (listener != null)
            listener.onMemberTipChanged(uid, show);
    }

    @Override
    public void onMicQueue(int[] queue) {
        if (listener != null)
            listener.onMicQueue(queue);
    }

    @Override
    public void onAtomicIdNotify(int type, int base, int limit) {
        if (listener != null)
            listener.onAtomicIdNotify(type, base, limit);
    }

    @Override
    public void onRefresh() {
        if (listener != null)
            listener.onRefresh();
    }

    @Override
    public void onFlush() {
        if (listener != null)
            listener.onFlush();
    }

    /**
     * The String overload; a null json is forwarded as null, because the null check applies only
     * to the delegate.
     */
    @Override
    public void onNetworkQuality(String json) {
        if (listener != null)
            listener.onNetworkQuality(json);
    }

    @Override
    public void onOpenLocalMicNotify() {
        if (listener != null)
            listener.onOpenLocalMicNotify();
    }

    @Override
    public void onCloseLocalMicNotify() {
        if (listener != null)
            listener.onCloseLocalMicNotify();
    }

    @Override
    public void onOpenRemoteMic(int uid) {
        if (listener != null)
            listener.onOpenRemoteMic(uid);
    }

    @Override
    public void onCloseRemoteMic(int uid) {
        if (listener != null)
            listener.onCloseRemoteMic(uid);
    }

    @Override
    public void onAudioNoPermission() {
        if (listener != null)
            listener.onAudioNoPermission();
    }

    @Override
    public void onSdkReady() {
        if (listener != null)
            listener.onSdkReady();
    }

    @Override
    public void onSdkRelease() {
        if (listener != null)
            listener.onSdkRelease();
    }

    @Override
    public void onVideoServerConnected(int result) {
        if (listener != null)
            listener.onVideoServerConnected(result);
    }

    @Override
    public void onVideoServerDisconnected(int result) {
        if (listener != null)
            listener.onVideoServerDisconnected(result);
    }

    @Override
    public void onVchDisconnect() {
        if (listener != null)
            listener.onVchDisconnect();
    }

    @Override
    public void onVchError(int error) {
        if (listener != null)
            listener.onVchError(error);
    }

    @Override
    public void onVchState(int recv, int send) {
        if (listener != null)
            listener.onVchState(recv, send);
    }

    @Override
    public void onVideoRecordStarted(int ssrc, int what) {
        if (listener != null)
            listener.onVideoRecordStarted(ssrc, what);
    }

    @Override
    public void onVideoRecordStopped(int result) {
        if (listener != null)
            listener.onVideoRecordStopped(result);
    }

    @Override
    public void onVideoStartPlay(int pic, int uid) {
        if (listener != null)
            listener.onVideoStartPlay(pic, uid);
    }

    @Override
    public void onVideoStopPlay(int pic, int uid) {
        if (listener != null)
            listener.onVideoStopPlay(pic, uid);
    }

    @Override
    public void onVchStartWallPlayer(int pic) {
        if (listener != null)
            listener.onVchStartWallPlayer(pic);
    }

    @Override
    public void onVchStopWallPlayer(int pic) {
        if (listener != null)
            listener.onVchStopWallPlayer(pic);
    }

    @Override
    public void onVchStartWallRecord(int pic) {
        if (listener != null)
            listener.onVchStartWallRecord(pic);
    }

    @Override
    public void onVchStopWallRecord(int pic) {
        if (listener != null)
            listener.onVchStopWallRecord(pic);
    }

    @Override
    public void onWallSub(int pic, int uid) {
        if (listener != null)
            listener.onWallSub(pic, uid);
    }

    /**
     * The uids array and the result code are forwarded together with pic; the array is shared with
     * the caller.
     */
    @Override
    public void onWallSublistAck(int pic, int[] uids, int result) {
        if (listener != null)
            listener.onWallSublistAck(pic, uids, result);
    }

    @Override
    public void onRemoteCameraOpen(int type) {
        if (listener != null)
            listener.onRemoteCameraOpen(type);
    }

    @Override
    public void onRemoteCameraClose(int type) {
        if (listener != null)
            listener.onRemoteCameraClose(type);
    }

    @Override
    public void onDrawDataNotify(int what, byte[] data) {
        if (listener != null)
            listener.onDrawDataNotify(what, data);
    }

    @Override
    public void onDrawObjNotify(int what, int key, byte[] data) {
        if (listener != null)
            listener.onDrawObjNotify(what, key, data);
    }

    /**
     * length is passed beside data and is never checked against data.length here.
     */
    @Override
    public void onCtrlMessage(int fromUid, int toUid, int length, byte[] data) {
        if (listener != null)
            listener.onCtrlMessage(fromUid, toUid, length, data);
    }

    /**
     * Five values including groupId are forwarded in order; the chat bytes are neither copied nor
     * decoded.
     */
    @Override
    public void onChatMessage(int uid, int type, int length, byte[] data, int groupId) {
        if (listener != null)
            listener.onChatMessage(uid, type, length, data, groupId);
    }

    @Override
    public void onKvOpNotify(int operation, int key, byte[] data) {
        if (listener != null)
            listener.onKvOpNotify(operation, key, data);
    }

    @Override
    public void onKvSyncNotify(int operation, int key, byte[] data) {
        if (listener != null)
            listener.onKvSyncNotify(operation, key, data);
    }

    @Override
    public void onBlobData(int uid, int type, int size, byte[] data) {
        if (listener != null)
            listener.onBlobData(uid, type, size, data);
    }

    /**
     * Five progress ints go out in the order received; the proxy does not derive progress from
     * current and total.
     */
    @Override
    public void onDownloadProgress(int uid, int total, int current, int state, int progress) {
        if (listener != null)
            listener.onDownloadProgress(uid, total, current, state, progress);
    }

    @Override
    public void onDownloadError(int downErrCode) {
        if (listener != null)
            listener.onDownloadError(downErrCode);
    }

    @Override
    public void onReplayPosition(int position) {
        if (listener != null)
            listener.onReplayPosition(position);
    }

    /**
     * time is a long and, like rtt in onRoomLatency, is passed on without narrowing.
     */
    @Override
    public void onReplayStateNotify(int state, long time) {
        if (listener != null)
            listener.onReplayStateNotify(state, time);
    }

    @Override
    public void onReplayStateChanged(int state) {
        if (listener != null)
            listener.onReplayStateChanged(state);
    }

    @Override
    public void onReplayFinished() {
        if (listener != null)
            listener.onReplayFinished();
    }

    @Override
    public void onReplayReading(int progress) {
        if (listener != null)
            listener.onReplayReading(progress);
    }

    @Override
    public void onReplaySeeking(int position) {
        if (listener != null)
            listener.onReplaySeeking(position);
    }

    @Override
    public void onReplayDuration(int duration) {
        if (listener != null)
            listener.onReplayDuration(duration);
    }


    /**
     * Replaces the delegate at once, so the next callback goes to the new listener, and passing
     * null turns every callback into a silent no-op. Passing the proxy itself would make each
     * callback call itself again until the stack overflows.
     */
    public void setListener(PellemexListener listener) {
        this.listener = listener;
    }
}
