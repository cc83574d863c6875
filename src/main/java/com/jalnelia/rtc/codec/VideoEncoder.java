/*
 * Wraps one MediaCodec encoder fed with raw frames. The constructor fixes the sizes and the codec.
 * encode converts each frame into the reused NV12 buffer yuv through toNv12 and queues it, stamped
 * with the time since construction. drain then hands every finished buffer to the callback,
 * keeping the latest codec config to put in front of key frames. flush and getEncodedLength adjust
 * the running codec through setParameters. encode, flush, getEncodedLength and release all lock
 * the instance and return early once codec is null.
 */
package com.jalnelia.rtc.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;

import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware (MediaCodec) video encoder for the local camera. Frames come in as NV21 (input format
 * 3, camera ImageReader) or RGBA (input format 4, GL read-back, rows top down) at the input size;
 * they are scaled to the output size, turned by the input rotation and encoded as H.264 (codec 0)
 * or H.265 (codec 1). Encoded frames go to the callback; key frames carry the codec config
 * (SPS/PPS) in front so a late receiver can start decoding.
 */
public class VideoEncoder {
    private static final String TAG = "VideoEncoder";
    /**
     * Any inputFormat other than INPUT_RGBA is read as NV21 by toNv12.
     */
    private static final int INPUT_NV21 = 3;
    private static final int INPUT_RGBA = 4;

    private final int inputFormat;
    private final int inputWidth;
    private final int inputHeight;
    private final int inputRotation;
    private final int outputWidth;
    private final int outputHeight;
    private final EncodeCallback callback;
    /**
     * Y plane of outputWidth*outputHeight bytes, then interleaved U/V of half that: 640x480 gives
     * 307200 + 153600 = 460800 bytes.
     */
    private final byte[] yuv;
    private final long startNs = System.nanoTime();
    private MediaCodec codec;
    /**
     * Latest codec-config output; null until the codec emits one.
     */
    private byte[] codecConfig;

    /**
     * profile 1 takes the platform's default (hardware) encoder, other profiles prefer a software
     * one. bitrate is in bits per second, keyFrameInterval in seconds.
     */
    public VideoEncoder(int profile, int inputFormat, int inputWidth, int inputHeight, int inputRotation,
                        int outputWidth, int outputHeight, int frameRate, int bitrate, int codecType,
                        int keyFrameInterval, EncodeCallback callback) throws IOException {
        this.inputFormat = inputFormat;
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        // Brings any angle into 0..359: -90 gives (-90 + 360) % 360 = 270.
        this.inputRotation = ((inputRotation % 360) + 360) % 360;
        // The encoder wants even sizes for 4:2:0 chroma.
        this.outputWidth = outputWidth & ~1;
        // Clearing bit 0 rounds odd sizes down, e.g. 721 becomes 720.
        this.outputHeight = outputHeight & ~1;
        this.callback = callback;
        this.yuv = new byte[this.outputWidth * this.outputHeight * 3 / 2];
        // codecType 1 selects HEVC; any other value gives AVC.
        String mime = codecType == 1 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        MediaFormat format = MediaFormat.createVideoFormat(mime, this.outputWidth, this.outputHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
        // A null name, from profile 1 or from no software match, falls back to the default encoder
        // for the MIME type.
        String softwareName = profile == 1 ? null : findSoftwareEncoder(mime);
        codec = softwareName != null ? MediaCodec.createByCodecName(softwareName) : MediaCodec.createEncoderByType(mime);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (RuntimeException e) {
            codec.release();
            codec = null;
            throw e;
        }
        LegacyLogger.info(TAG, "encoder " + codec.getName() + " " + this.outputWidth + "x" + this.outputHeight
                + " bitrate:" + bitrate + " fps:" + frameRate);
    }

    /**
     * Returns the first encoder in the regular list whose name has one of the two prefixes and
     * that lists mime, compared ignoring case; returns null if none does.
     */
    private static String findSoftwareEncoder(String mime) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder() || !(info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android."))) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return info.getName();
                }
            }
        }
        return null;
    }

    /**
     * Encodes one frame and hands every finished output to the callback.
     */
    public synchronized void encode(byte[] frame) {
        if (codec == null || frame == null) {
            return;
        }
        try {
            // Waits up to 10 ms; with no free input buffer the frame is skipped unconverted, but
            // drain still runs.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                toNv12(frame);
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                input.put(yuv, 0, Math.min(yuv.length, input.remaining()));
                long ptsUs = (System.nanoTime() - startNs) / 1000;
                // The queued length is the buffer position after the put, capped by the buffer's
                // space.
                codec.queueInputBuffer(index, 0, input.position(), ptsUs, 0);
            }
            drain();
        } catch (IllegalStateException e) {
            LegacyLogger.debug(TAG, "encode failed: " + e.getMessage());
        }
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index;
        // Non-blocking: stops at the first negative result, including format and buffer changes.
        while ((index = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            ByteBuffer output = codec.getOutputBuffer(index);
            byte[] data = new byte[info.size];
            output.position(info.offset);
            output.get(data, 0, info.size);
            // The bytes are copied out first, so the buffer is returned before the callback runs.
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                codecConfig = data;
                continue;
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && codecConfig != null) {
                byte[] withConfig = new byte[codecConfig.length + data.length];
                System.arraycopy(codecConfig, 0, withConfig, 0, codecConfig.length);
                System.arraycopy(data, 0, withConfig, codecConfig.length, data.length);
                // A 30-byte config and a 5000-byte key frame leave as one 5030-byte array, config
                // first.
                data = withConfig;
            }
            // Microseconds become milliseconds, cast to int.
            callback.onEncoded(data, 0, data.length, (int) (info.presentationTimeUs / 1000));
        }
    }

    /**
     * Scales (nearest pixel) and turns the input into the NV12 buffer yuv.
     */
    private void toNv12(byte[] frame) {
        int ySize = outputWidth * outputHeight;
        // Sampling happens in the turned picture, whose sides swap for 90 and 270 degrees.
        boolean swap = inputRotation == 90 || inputRotation == 270;
        int srcW = swap ? inputHeight : inputWidth;
        int srcH = swap ? inputWidth : inputHeight;
        for (int y = 0; y < outputHeight; y++) {
            for (int x = 0; x < outputWidth; x++) {
                // With a turned width of 480 and an output width of 240, x = 10 gives sx = 10 *
                // 480 / 240 = 20.
                int sx = x * srcW / outputWidth;
                int sy = y * srcH / outputHeight;
                // (sx, sy) in the turned picture back to the input picture
                int ix;
                int iy;
                switch (inputRotation) {
                    case 90:
                        // Input 640x480 turned 90: (sx, sy) = (20, 30) reads input column 30, row
                        // 479 - 20 = 459.
                        ix = sy;
                        iy = inputHeight - 1 - sx;
                        break;
                    case 180:
                        ix = inputWidth - 1 - sx;
                        iy = inputHeight - 1 - sy;
                        break;
                    case 270:
                        ix = inputWidth - 1 - sy;
                        iy = sx;
                        break;
                    default:
                        ix = sx;
                        iy = sy;
                        break;
                }
                // One UV pair per 2x2 block, taken at its even corner.
                boolean chroma = (x & 1) == 0 && (y & 1) == 0;
                // Row y/2 of the UV plane; U goes at x and V at x + 1.
                int uvIndex = ySize + (y / 2) * outputWidth + x;
                if (inputFormat == INPUT_RGBA) {
                    int p = (iy * inputWidth + ix) * 4;
                    int r = frame[p] & 0xff;
                    int g = frame[p + 1] & 0xff;
                    int b = frame[p + 2] & 0xff;
                    // BT.601 limited range in integers: white (255, 255, 255) gives Y = ((56100 +
                    // 128) >> 8) + 16 = 235 and U = V = 128.
                    yuv[y * outputWidth + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if (chroma) {
                        yuv[uvIndex] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        yuv[uvIndex + 1] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                } else {
                    yuv[y * outputWidth + x] = frame[iy * inputWidth + ix];
                    if (chroma) {
                        // NV21 keeps V before U, NV12 U before V.
                        int vu = inputWidth * inputHeight + (iy / 2) * inputWidth + (ix & ~1);
                        yuv[uvIndex] = frame[vu + 1];
                        yuv[uvIndex + 1] = frame[vu];
                    }
                }
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    /**
     * Asks for a key frame next.
     */
    public synchronized void flush() {
        if (codec == null) {
            return;
        }
        Bundle params = new Bundle();
        // Putting this key asks the running encoder for a sync frame soon.
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        try {
            codec.setParameters(params);
        } catch (IllegalStateException e) {
            LegacyLogger.debug(TAG, "key frame request failed: " + e.getMessage());
        }
    }

    /**
     * Sets the target bitrate (bits per second); 0 when applied, -1 otherwise.
     */
    public synchronized int getEncodedLength(int bitrate) {
        if (codec == null) {
            return -1;
        }
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        try {
            codec.setParameters(params);
            return 0;
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    /**
     * Afterwards codec is null, so the other methods return early and a second release does
     * nothing.
     */
    public synchronized void release() {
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

    public interface EncodeCallback {
        /**
         * sts is the presentation time in ms since construction; drain always passes offset 0.
         */
        void onEncoded(byte[] data, int offset, int length, int sts);
    }
}
