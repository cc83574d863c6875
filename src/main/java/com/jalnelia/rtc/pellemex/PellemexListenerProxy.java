package com.jalnelia.rtc.pellemex;

/**
 * Forwards every callback to the current delegate; events that arrive while no delegate is set are
 * dropped, not queued.
 */
public class PellemexListenerProxy implements PellemexListener {
    /**
     * Single mutable delegate with no synchronization, so a callback racing setListener may go to
     * either the old or the new delegate.
     */
    private PellemexListener listener;

    @Override
    public void onDeviceReset() {
        // Each forwarder reads the field twice, so a concurrent setListener(null) between the
        // check and the call can still throw a NullPointerException.
        if (listener != null)
            listener.onDeviceReset();
    }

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

    @Override
    public void onNetworkQuality(int wss) {
        if (listener != null)
            listener.onNetworkQuality(wss);
    }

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

    @Override
    public void onSizeInfo(int width, int height) {
        if (listener != null)
            listener.onSizeInfo(width, height);
    }

    @Override
    public void onStatsReport(int[] rttArr, int[] lostRateArr, int[] fpsArr, int[] widthArr, String[] heightArr, int[] bps, String[] names) {
        if (listener != null)
            listener.onStatsReport(rttArr, lostRateArr, fpsArr, widthArr, heightArr, bps, names);
    }

    @Override
    public void onArrayEvent(int type, int[] values, int error) {
        if (listener != null)
            listener.onArrayEvent(type, values, error);
    }

    @Override
    public void onPacketInfo(int elapsed, int wss, int delay, int streamType, int rtt) {
        if (listener != null)
            listener.onPacketInfo(elapsed, wss, delay, streamType, rtt);
    }

    @Override
    public void onPlayState(int state, int wss, int flag) {
        if (listener != null)
            listener.onPlayState(state, wss, flag);
    }

    @Override
    public void onStatusUpdate(int errorCode, int errorI, int errorJ) {
        if (listener != null)
            listener.onStatusUpdate(errorCode, errorI, errorJ);
    }

    @Override
    public void onDataPacket(int type, int width, byte[] data) {
        if (listener != null)
            listener.onDataPacket(type, width, data);
    }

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

    @Override
    public void onAudioData(int type, int size, byte[] data) {
        if (listener != null)
            listener.onAudioData(type, size, data);
    }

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

    @Override
    public void onSignal(int type, byte[] data) {
        if (listener != null)
            listener.onSignal(type, data);
    }

    @Override
    public void onMediaData(int type, int size, int wss, byte[] data, int timestamp) {
        if (listener != null)
            listener.onMediaData(type, size, wss, data, timestamp);
    }


    /**
     * Passing null detaches the delegate; later callbacks become no-ops until a new listener is
     * set.
     */
    public void setListener(PellemexListener listener) {
        this.listener = listener;
    }
}
