package com.jalnelia.rtc.event;

/**
 * Device callbacks: capture and render devices, the local and remote microphones, and the SDK
 * itself.
 */
public interface DeviceEventListener {

    void onDeviceReset();

    void onCaptureError(int errorCode);

    void onEncoderChanged(int pps, int codecType);

    void onRenderError(int errorCode);

    void onDeviceError(int errorCode);

    void onCaptureSize(int size);

    void onPlaybackSize(int size);

    void onRenderSize(int size);

    void onOpenLocalMicNotify();

    void onCloseLocalMicNotify();

    void onOpenRemoteMic(int uid);

    void onCloseRemoteMic(int uid);

    void onAudioNoPermission();

    void onSdkReady();

    void onSdkRelease();
}
