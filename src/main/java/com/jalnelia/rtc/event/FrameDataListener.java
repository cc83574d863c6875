package com.jalnelia.rtc.event;

/**
 * Frame callbacks: video frames and the whiteboard's pen (graph) data.
 */
public interface FrameDataListener {

    void onFirstFrame(int type, int elapsed);

    void onFrameReceived(int w, int h, int type, byte[] data);

    void onDrawDataNotify(int what, byte[] data);

    /**
     * Pen data of the sync after joining; status 2 ends the sync.
     */
    void onDrawObjNotify(int what, int key, byte[] data);
}
