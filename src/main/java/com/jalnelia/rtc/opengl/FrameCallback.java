package com.jalnelia.rtc.opengl;

/**
 * Receives each processed camera frame as RGBA bytes, rows top down, with its time in ms.
 */
public interface FrameCallback {
    void onFrame(byte[] data, long timeStamp);
}
