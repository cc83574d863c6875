/*
 * Feeds encoded frames delivered by native callbacks into a hardware VideoDecoder that draws on a
 * Surface, and reports size changes to a listener on the main thread. jnicb_onDecodeData numbers
 * every frame and keeps a copy of the latest frame with a nonzero flag. Under the lock it reuses
 * the decoder, or creates one once the TextureView is available. writeFrame bridges sequence gaps
 * by replaying that copy. A size change releases the decoder, so the next frame builds a new one.
 */
package com.jalnelia.rtc.pellemex;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.jalnelia.rtc.DontProguard;
import com.jalnelia.rtc.codec.VideoDecoder;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLContext;

public class VideoPlayer {
    private SizeListener listener;
    /**
     * Copy of the most recent frame whose flag was nonzero; writeFrame replays it to recover after
     * a gap.
     */
    PendingFrame pendingFrame;
    private TextureView textureView;
    private Surface surface;
    private float speed;
    private boolean playing;
    private int width, height;
    private long uid;
    private String displayId;
    private Handler handler;
    private VideoDecoder decoder;
    private Object lock;
    private boolean decodeEnabled;
    private int frameCount;
    /**
     * Sequence number of the last frame handed to the decoder. It is reset to -1 whenever the
     * decoder is created or released; since frameCount starts at 1, the next frame with flag 0
     * then counts as a gap.
     */
    private int lastSeq;
    private EGLContext sharedContext;
    private final String TAG = VideoPlayer.class.getSimpleName();

    public VideoPlayer(long uid) {
        this.playing = false;
        speed = 1.0f;
        handler = new Handler(Looper.getMainLooper());
        lock = new Object();
        decodeEnabled = true;
        frameCount = 0;
        lastSeq = -1;
        this.uid = uid;
    }

    public void setDecodeEnabled(boolean decodeEnabled) {
        this.decodeEnabled = decodeEnabled;
    }

    public boolean isDecodeEnabled() {
        return decodeEnabled;
    }

    public float getSpeed() {
        return speed;
    }

    public String getDisplayId() {
        if (displayId == null) {
            // The low 32 bits give the uid and the high 32 bits give the pic. For example, (7L <<
            // 32) | 42 shows as VideoPlayer[uid:42-pic:7].
            int uidid = (int) uid;
            int uidpic = (int) (uid >> 32);
            return String.format("VideoPlayer[uid:%d-pic:%d]", uidid, uidpic);
        } else {
            return displayId;
        }
    }

    public void setPlayback(boolean playing, float speed) {
        this.playing = playing;
        this.speed = speed;
    }

    public void setOnVideoSizeListener(SizeListener listener) {
        this.listener = listener;
    }

    /**
     * The EGL context this player's rendering may share textures with (WenbaPellemexSdk.getEglBase).
     */
    public void setSharedContext(EGLContext sharedContext) {
        this.sharedContext = sharedContext;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getUid() {
        return uid;
    }

    public interface SizeListener {
        void onSizeChanged(VideoPlayer video, int w, int h);
    }

    @DontProguard
    public void jnicb_onDataInit(int samplateRate, int channels) {

    }

    @DontProguard
    public void jnicb_onSizeChanged(int w, int h) {
        LegacyLogger.debug(TAG, "onSizeChanged: w: " + w + ", h: " + h + ", uid: " + (int) uid);
        this.width = w;
        this.height = h;
        // Posted to the main looper so the listener runs on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSizeChanged(VideoPlayer.this, w, h);
                }
            }
        });
        // Releasing the decoder here makes the next jnicb_onDecodeData build a fresh one.
        stopHardDecode();
    }

    @DontProguard
    public void jnicb_onDecodeData(byte[] data, int len, int flag) {
        frameCount += 1;
        // Caches the first flagged frame before it is written, so writeFrame can already replay it
        // on a gap.
        if (this.pendingFrame == null && flag != 0) {
            this.pendingFrame = new PendingFrame(data, len, flag, frameCount);
        }
        synchronized (lock) {
            if (decoder != null) {
                if (decoder.isReady()) {
                    writeFrame(frameCount, data, len, flag);
                } else {
                    // A decoder that is no longer ready is dropped and replaced by the block below
                    // within the same call.
                    decoder = null;
                    lastSeq = -1;
                }
            }
            // Readiness is judged by the TextureView alone, while the decoder renders to the
            // surface field given to setSurface.
            if (decoder == null && isSurfaceReady()) {
                VideoDecoder hdecoder = new VideoDecoder(surface);
                if (hdecoder.isReady()) {
                    decoder = hdecoder;
                    writeFrame(frameCount, data, len, flag);
                }
            }
        }
        if (flag != 0) {
            this.pendingFrame = new PendingFrame(data, len, flag, frameCount);
        }
    }

    @DontProguard
    public Surface jnicb_getSurface() {
        if (surface != null && surface.isValid()) {
            return surface;
        }
        return null;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    // On a sequence gap with a non-key frame, resend the last cached key frame instead
    private void writeFrame(int seq, byte[] data, int len, int flag) {
        // Example: after a reset lastSeq is -1, so frame 5 with flag 0 is a gap. The cached frame
        // from seq 3 is then decoded with flag 1 and lastSeq becomes 3. With no cached frame, the
        // gap frame is simply not decoded. A flagged frame always takes the else branch.
        if (seq != lastSeq + 1 && flag == 0) {
            if (this.pendingFrame != null) {
                this.decoder.decode(this.pendingFrame.data, this.pendingFrame.data.length, 1);
                this.lastSeq = this.pendingFrame.seq;
            }
        } else {
            this.decoder.decode(data, len, flag);
            this.lastSeq = seq;
        }
    }

    private boolean isSurfaceReady() {
        return textureView != null && textureView.isAvailable();
    }

    private void stopHardDecode() {
        // The unlocked check is a fast path. It is repeated under the lock because a decode call
        // may have replaced or dropped the decoder in the meantime.
        if (this.decoder == null) {
            return;
        }
        synchronized (lock) {
            if (this.decoder != null) {

                LegacyLogger.debug(TAG, "stopHardDecode called");

                this.decoder.release();
                this.decoder = null;
                this.lastSeq = -1;
            }
        }
    }

    static class PendingFrame {
        byte[] data;
        int seq;
        int flag;

        PendingFrame(byte[] data, int len, int flag, int seq) {
            // Copies only the first len bytes, so the cache is independent of the caller's buffer
            // and data.length equals len.
            this.data = Arrays.copyOf(data, len);
            this.flag = flag;
            this.seq = seq;
        }
    }
}
