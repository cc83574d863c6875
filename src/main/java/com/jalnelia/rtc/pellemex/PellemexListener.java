/*
 * Declares one callback contract that merges the room, network, device, publish, frame and media
 * listener interfaces and adds callbacks for resolution, playback state, progress, statistics, raw
 * data packets and signalling. PellemexListenerProxy implements it and relays each call to a
 * delegate that can be swapped at runtime.
 */
package com.jalnelia.rtc.pellemex;

import com.jalnelia.rtc.event.DeviceEventListener;
import com.jalnelia.rtc.event.FrameDataListener;
import com.jalnelia.rtc.event.MediaDataListener;
import com.jalnelia.rtc.event.NetworkEventListener;
import com.jalnelia.rtc.event.PublishEventListener;
import com.jalnelia.rtc.event.RoomEventListener;

/**
 * Combines the event listener interfaces with extra callbacks; parameter names here differ from
 * those PellemexListenerProxy uses, so rely on position, not name.
 */
public interface PellemexListener extends RoomEventListener, NetworkEventListener, DeviceEventListener, PublishEventListener, FrameDataListener, MediaDataListener {

    void onResolution(int width, int height);

    void onStart();

    void onSizeInfo(int playType, int width);

    /**
     * Seven arrays per report; encFps is a String[] while the neighbouring rate fields are int[],
     * so implementations must read it as text.
     */
    void onStatsReport(int[] rtts, int[] lostRates, int[] inBitsRates,
                       int[] capFps, String[] encFps, int[] outBitsRates,final String[] streamIDs);

    void onArrayEvent(int eventCode,int [] value ,int startIndex);


    void onPacketInfo(int packetIndex, int m, int elapsed,int timestamp, int wss);

    void onPlayState(int state, int error, int size);


    void onStatusUpdate(int hb, int time,int h);

    /**
     * remainDataLength arrives separately from data, so implementations should not assume it
     * equals data.length.
     */
    void onDataPacket(int remainDataLength, int type, byte[] data);

    void onBinaryData(int type, byte[] data);

    void onStop();

    void onRangeUpdate(int[] starts, int[] ends);

    void onCode(int code);

    void onProgress(int currentPosition, int totalDuration, int progress);

    void onFinish();

    void onFrameData(int w, int h, int dataSize, byte[] data);

    void onMessage(String message);


    void onPause();

    void onSignal(int sequence, byte[] commandData);

    void onMediaData(int eventCode, int event, int streamId, byte[] eventData, int dataCount);
}
