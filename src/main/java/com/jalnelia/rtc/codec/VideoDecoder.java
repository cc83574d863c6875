/*
 * Wraps one MediaCodec AVC decoder whose output goes to a Surface. The constructor creates,
 * configures and starts it and sets ready. decode queues one access unit and renders every
 * finished picture. A failure or release clears ready, so later decode calls return at once.
 * decode and release lock the same instance.
 */
package com.jalnelia.rtc.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.nio.ByteBuffer;

/**
 * Hardware (MediaCodec) H.264 decoder that renders straight to a surface. The stream's own
 * SPS/PPS set the real size; a decoder that fails stops being ready and is replaced by the player.
 */
public class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    private MediaCodec codec;
    private volatile boolean ready;
    private final long startNs = System.nanoTime();

    public VideoDecoder(Surface surface) {
        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
            codec.configure(format, surface, null, 0);
            codec.start();
            ready = true;
        } catch (Exception e) {
            LegacyLogger.debug(TAG, "decoder not available: " + e.getMessage());
            // Handles a half-built codec: stop's IllegalStateException is ignored, and a null
            // codec (creation failed) makes release just return.
            release();
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Decodes one frame; flag non-zero marks a key frame. Decoded pictures are shown at once.
     */
    public synchronized void decode(byte[] data, int len, int flag) {
        if (!ready) {
            return;
        }
        try {
            // Waits up to 10 ms (10000 µs); with no free input buffer the frame is dropped, but
            // output is still drained.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                input.put(data, 0, Math.min(len, input.remaining()));
                long ptsUs = (System.nanoTime() - startNs) / 1000;
                codec.queueInputBuffer(index, 0, Math.min(len, input.capacity()), ptsUs,
                        flag != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out;
            // Non-blocking: a format change loops again, and any other negative code ends the
            // loop.
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0 || out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (out >= 0) {
                    // true renders the picture to the surface as the buffer is returned.
                    codec.releaseOutputBuffer(out, true);
                }
            }
        } catch (IllegalStateException e) {
            LegacyLogger.debug(TAG, "decode failed: " + e.getMessage());
            // ready stays false afterwards, so isReady() reports the failure.
            ready = false;
        }
    }

    public synchronized void release() {
        ready = false;
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (IllegalStateException ignored) {
        }
        codec.release();
        codec = null;
    }
}
