/*
 * Captures camera preview, optionally runs it through an OpenGL filter pipeline, and feeds the
 * frames to a video encoder whose output goes to the sdk. startRecord builds everything through
 * startCamera: each start first releases the previous camera and pipeline and replaces the
 * encoder. It then takes one of two paths. The GL path creates a GlPipeline whose renderer opens
 * the camera once its surface exists. The direct path pushes ImageReader frames straight to the
 * encoder. The encoder field is shared between camera/GL callbacks and public calls, so callbacks
 * read it once into a local before use. Bitrates come from the static Preset table chosen by the
 * target width.
 */
package com.jalnelia.rtc.pellemex;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.base.common.activity.BaseActivity;
import com.zalroren.common.view.TextureViewCrop;
import com.jalnelia.rtc.codec.VideoEncoder;
import com.jalnelia.rtc.opengl.ColorFilter;
import com.jalnelia.rtc.opengl.FrameCallback;
import com.jalnelia.rtc.opengl.GlPipeline;
import com.jalnelia.rtc.opengl.GlRenderer;
import com.jalnelia.rtc.opengl.LutFilter;

import java.util.LinkedHashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlin.Unit;

public class VideoRecorder {
    /**
     * Presets in ascending maxWidth order; pickPreset relies on this order to return the smallest
     * preset that fits.
     */
    static Preset[] resolutions = new VideoRecorder.Preset[]{new VideoRecorder.Preset(160, 6, 8),
                                            new VideoRecorder.Preset(320, 13, 16), new VideoRecorder.Preset(480, 25, 32),
                                            new VideoRecorder.Preset(640, 64, 80)};
    private Preset preset;
    private int videoWidth;
    private int videoHeight;
    /**
     * Taken from the recordingEncodeMode constructor argument and passed to VideoEncoder in its
     * frame-rate position.
     */
    private final int frameRate;
    private final int encodeMode = 6;
    private WenbaPellemexSdk sdk;
    private Surface surface;
    private Camera2Helper camera;
    private VideoEncoder encoder;
    private int previewWidth = 640;
    private int previewHeight = 320;
    volatile GlPipeline glPipeline;
    private GlRenderer renderer;
    private volatile int state = -1;
    private StreamConfig config = null;
    /**
     * Copied from config.enabled on each startCamera; together with bypassGl it picks the GL path
     * over the direct ImageReader path.
     */
    private boolean useOpenGl = false;
    /**
     * Reset to true on every release so the first capture after a restart calls sdk.refreshRoom
     * once.
     */
    private boolean needsStart = true;
    private boolean bypassGl = false;

    /**
     * Volatile because it is read in the encoder callback and written by setSendEnabled from the
     * caller's thread.
     */
    private volatile boolean sendEnabled = false;

    /**
     * Only stores settings and picks the preset; nothing is opened until startRecord.
     */
    public VideoRecorder(WenbaPellemexSdk sdk, int videoWidth, int videoHeight, int recordingEncodeMode, boolean bypassGl, boolean sendEnabled) {
        this.sdk = sdk;
        this.config = sdk.getAudioPolicy();
        this.sendEnabled = sendEnabled;

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.frameRate = recordingEncodeMode;
        this.bypassGl = bypassGl;
        this.preset = this.pickPreset(videoWidth);
    }

    /**
     * Replaces any existing encoder. Output size, frame rate and bitrate come from fields, so
     * reconfigure can call this again after changing them. The input format argument differs
     * between the GL and direct paths.
     */
    private void startEncoder(int inputWidth, int inputHeight, int inputRotation, final int inputFormat) throws Exception {
        this.releaseEncoder();
        this.encoder = new VideoEncoder(this.config.profile, inputFormat, inputWidth, inputHeight, inputRotation, this.videoWidth, this.videoHeight, this.frameRate, this.preset.bitrate,
                this.config.rotation, this.encodeMode, new VideoEncoder.EncodeCallback() {
            @Override
            public void onEncoded(byte[] data, int offset, int length, int sts) {
                // Encoded output is dropped while sending is disabled or the chunk is empty; the
                // encoder still runs.
                if (length > 0 && sendEnabled) {
                    VideoRecorder.this.sdk.sendVideoData(0, sts, VideoRecorder.this.config.rotation, data, offset, length);
                }
            }
        });
    }

    /**
     * Builds the filter chain, wires pipeline output into the encoder, and starts the pipeline.
     * The camera is opened later from PreviewRenderer.onSurfaceCreated, not here.
     */
    private void setupGlPipeline(TextureView textureView, int tsNum) {
        this.renderer = new PreviewRenderer(previewWidth, previewHeight);
        Resources res = this.sdk.getContext().getResources();
        this.glPipeline = new GlPipeline(this.sdk.getContext());
        // tsNum counts quarter turns, e.g. tsNum 1 gives 90 degrees.
        this.glPipeline.setRotation(tsNum * 90);
        LutFilter lutFilter = new LutFilter(res);
        lutFilter.setLookupTable("lookup/purity.png");
        // The config value is read as a percentage, e.g. 80 becomes intensity 0.8. The LUT filter
        // is added before the color filter, so it is applied first in the chain.
        lutFilter.setIntensity(this.config.quality * 1.0F / 100.0F);
        this.glPipeline.addFilter(lutFilter);
        ColorFilter colorFilter = new ColorFilter(this.sdk.getContext().getResources());
        colorFilter.setLevel(this.config.frameRate);
        this.glPipeline.addFilter(colorFilter);

        // A preview surface is set only for TextureViewCrop; other TextureViews get the view size
        // but no preview surface.
        if (textureView instanceof TextureViewCrop) {
            TextureViewCrop tv = (TextureViewCrop)textureView;
            glPipeline.setPreviewSurface(tv.getSurface());
        }

        this.glPipeline.setRenderer(this.renderer);
        this.glPipeline.setViewSize(textureView.getWidth(), textureView.getHeight());
        // Frames of preview size are delivered to the encoder; the encoder was created with the
        // same width and height before this runs.
        this.glPipeline.setFrameOutput(this.previewWidth, this.previewHeight, new FrameCallback() {
            @Override
            public void onFrame(byte[] data, long timeStamp) {
                // A single read of the field, so the null check and the encode call use the same
                // instance even if releaseEncoder runs meanwhile.
                VideoEncoder encoder = VideoRecorder.this.encoder;
                if (encoder != null) {
                    encoder.encode(data);
                }

            }
        });
        // Keeps the pipeline's view size in step with the TextureView; the pipeline field is
        // rechecked because releaseResources may have cleared it.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (VideoRecorder.this.glPipeline != null) {
                    VideoRecorder.this.glPipeline.setViewSize(width, height);
                }
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LegacyLogger.warn("surfaceChanged", String.format("sv, (w,h)->(%d,%d)", new Object[]{width, height}));
                if (VideoRecorder.this.glPipeline != null) {
                    VideoRecorder.this.glPipeline.setViewSize(width, height);
                }

            }

            // Returning false tells TextureView not to release the SurfaceTexture itself.
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        this.glPipeline.start();
    }

    /**
     * Order matters: preview size is only known after initCamera, and both the encoder and the
     * pipeline are sized from it. Always returns true; failures surface as exceptions.
     */
    private boolean startCamera(List<TextureViewCrop> texList, int tsNum) throws Exception {
        this.releaseResources();
        this.useOpenGl = this.config.enabled;
        LegacyLogger.info("VideoRecorder", "yttest useOpenGl:" + this.useOpenGl);
        // The first view's context is cast to Activity; it must be one.
        this.camera = new Camera2Helper((Activity)texList.get(0).getContext());
        LegacyLogger.info("VideoRecorder", "Camera2Helper:Successful");
        this.camera.setDisplayRotation(tsNum);
        LegacyLogger.info("VideoRecorder", "setDisplayRotation:Successful");
        this.camera.initCamera(texList.get(0));
        LegacyLogger.info("VideoRecorder", "preloadCamera:Successful");
        this.previewWidth = this.camera.getPreviewSize().getWidth();
        this.previewHeight = this.camera.getPreviewSize().getHeight();

        // Index 0 is skipped here because it is either bound below on the direct path or handed to
        // the GL pipeline.
        for (int i = 0; i < texList.size(); i++) {
            if (i != 0) {
                this.camera.bindTextureView(texList.get(i));
            }
        }

        // Example: config enabled and bypassGl false takes the GL path; any other combination uses
        // the ImageReader callback and opens the camera here.
        if (this.useOpenGl && !this.bypassGl) {
            this.startEncoder(this.previewWidth, this.previewHeight, 0, 4);
            this.setupGlPipeline(texList.get(0), tsNum);
        } else {
            this.startEncoder(this.previewWidth, this.previewHeight, 0, 3);
            this.camera.bindTextureView(texList.get(0));
            this.camera.initImageReader();
            this.camera.setImageCallback((frame) -> {
                return this.pushFrame(frame);
            });
            this.camera.openCamera();
        }

        return true;
    }

    /**
     * Frees the pipeline, the preview surface and the camera, but leaves the encoder alive;
     * releaseEncoder is separate.
     */
    private void releaseResources() {
        if (this.glPipeline != null) {
            this.glPipeline.release();
            this.glPipeline = null;
        }

        if (this.surface != null) {
            this.surface.release();
        }

        this.needsStart = true;

        if (this.camera != null) {
            this.camera.closeCamera();
            this.camera.stopThreads();
        }

    }

    private void releaseEncoder() {
        if (this.encoder != null) {
            this.encoder.release();
            this.encoder = null;
        }

    }

    /**
     * Example: width 400 skips 160 and 320 and returns the 480 preset; any width above 640 falls
     * back to the last, 640 preset.
     */
    private VideoRecorder.Preset pickPreset(int maxSize) {
        for (Preset preset : resolutions) {
            if (maxSize <= preset.maxWidth) {
                return preset;
            }
        }

        return resolutions[resolutions.length - 1];
    }

    /**
     * On camera disconnect, a restart is queued for the next time the Activity resumes. The first
     * view's context must be a BaseActivity. Returns null to satisfy the Unit-returning callback.
     */
    private Unit registerResumeListener(final List<TextureViewCrop> texList, final int tsNum) {
        ((BaseActivity) texList.get(0).getContext()).setOnResumeListener(() -> {
            postStartRecord(texList, tsNum);
        });
        return null;
    }

    /**
     * Direct-path frame sink; frames arriving with no encoder are dropped.
     */
    private Unit pushFrame(final byte[] frameData) {
        VideoEncoder tx;
        if ((tx = this.encoder) != null) {
            tx.encode(frameData);
        }
        return null;
    }

    /**
     * Returns -1 when no encoder exists, otherwise the encoder's answer for that timestamp.
     */
    public int getEncodedLength(int sts) {
        VideoEncoder tx;
        return (tx = this.encoder) != null ? tx.getEncodedLength(sts) : -1;
    }

    /**
     * Flushes the encoder after each toggle so buffered output is handled under the new setting.
     */
    public void setSendEnabled(boolean value) {
        this.sendEnabled = value;
        this.flushEncoder();
    }

    /**
     * Event 104 is reported once per call from the finally block, on both success and failure. The
     * two availability checks only log; startup proceeds either way.
     */
    public boolean startRecord(List<TextureViewCrop> texList, int tsNum) {
        if (texList.get(0) == null) {
            LegacyLogger.debug("VideoRecorder", "holder.getSurface() == null");
        }
        if (!texList.get(0).isAvailable()) {
            LegacyLogger.debug("VideoRecorder", "startRecord: surface is not valid");
        }

        boolean started = true;
        boolean failed = false;
        String errorMessage = null;
        try {
            started = this.startCamera(texList, tsNum);
            // Registered only after startCamera succeeds, so a failed start leaves no reconnect
            // hook.
            this.camera.setDisconnectedCallback(() -> {
                return registerResumeListener(texList, tsNum);
            });
        } catch (Exception e) {

            LegacyLogger.debug("VideoRecorder", e.getMessage());

            // Camera and pipeline are released on failure, but an encoder already created stays
            // until releaseEncoder.
            this.releaseResources();
            started = false;
            failed = true;
            errorMessage = e.getMessage();

        } finally {
            // event 104: 0 when the preview started, 1 with the error message when it failed
            LinkedHashMap<String, Object> eventParams = new LinkedHashMap<>();
            if (failed) {
                if (errorMessage != null) {
                    eventParams.put("msg", errorMessage);
                }
                this.sdk.reportEvent(104, 1, 0L, eventParams);
            } else {
                this.sdk.reportEvent(104, 0, 0L, eventParams);
            }
        }

        return started;
    }

    /**
     * Releases everything including the encoder and reports event 105.
     */
    public void stopRecord() {
        this.releaseResources();
        this.releaseEncoder();
        if (this.camera != null) {
            this.camera.closeCamera();
        }
        this.sdk.reportEvent(105, 0, 0L, null);
    }

    /**
     * Only the encoder is rebuilt with the new size and preset; the camera and pipeline keep
     * running at preview size.
     */
    public void reconfigure(int w, int h, int tsNum) throws Exception {
        this.videoWidth = w;
        this.videoHeight = h;
        this.preset = this.pickPreset(this.videoWidth);
        if (this.useOpenGl && !this.bypassGl) {
            this.startEncoder(this.previewWidth, this.previewHeight, 0, 4);
        } else {
            this.startEncoder(this.previewWidth, this.previewHeight, 0, 3);
        }

    }

    public void flushEncoder() {
        VideoEncoder tx;
        if ((tx = this.encoder) != null) {
            tx.flush();
        }
    }


    private void startRecordInternal(List<TextureViewCrop> texList, int tsNum) {
        this.startRecord(texList, tsNum);
    }

    /**
     * Posts to the first view's message queue so the restart runs on that view's thread.
     */
    private void postStartRecord(List<TextureViewCrop> texList, int tsNums) {
        texList.get(0).post(() -> {
            startRecordInternal(texList, tsNums);
        });

    }

    public int getMaxBitrate() {
        return this.preset.maxBitrate;
    }

    public int getBitrate() {
        return this.preset.bitrate;
    }

    /**
     * GL renderer whose surface-creation step connects the camera to the pipeline's
     * SurfaceTexture.
     */
    private class PreviewRenderer implements GlRenderer {
        private int width;
        private int height;

        public PreviewRenderer(int w, int h) {
            this.width = w;
            this.height = h;
        }

        /**
         * Called after every capture. The first call after a start refreshes the room; each call
         * asks the pipeline to render the new frame.
         */
        private Unit notifyFrameReady() {
            if (VideoRecorder.this.needsStart) {
                VideoRecorder.this.needsStart = false;
                VideoRecorder.this.sdk.refreshRoom();
            }

            if (VideoRecorder.this.glPipeline != null) {
                VideoRecorder.this.glPipeline.requestRender();
            }

            return null;
        }

        /**
         * Must run after setupGlPipeline has assigned glPipeline and startCamera has created the
         * camera, since it dereferences both.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            VideoRecorder.this.glPipeline.prepare(this.width, this.height);

            try {
                VideoRecorder.this.surface = new Surface(VideoRecorder.this.glPipeline.getSurfaceTexture());
                VideoRecorder.this.camera.addOutputSurface(VideoRecorder.this.surface);
                VideoRecorder.this.glPipeline.getSurfaceTexture().setDefaultBufferSize(VideoRecorder.this.previewWidth, VideoRecorder.this.previewHeight);
            } catch (Exception e) {
                // Errors wiring the output surface are only printed; the camera is still opened
                // below.
                e.printStackTrace();
            }
            VideoRecorder.this.camera.setCaptureCompletedCallback(() -> {
                return this.notifyFrameReady();
            });
            VideoRecorder.this.camera.openCamera();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        public void onDrawFrame(GL10 gl) {
        }

        /**
         * Closes the camera when the GL side is torn down.
         */
        public void onDestroy() {
            VideoRecorder.this.camera.closeCamera();
        }
    }

    /**
     * Constructor values are scaled by 1024 * 8, e.g. 13 becomes 106496 and 16 becomes 131072 for
     * the 320 preset.
     */
    private static class Preset {
        int maxWidth;
        int bitrate;
        int maxBitrate;

        public Preset(int maxWidth, int baseBitrate, int maxBitrate) {
            this.maxWidth = maxWidth;
            this.bitrate = baseBitrate * 1024 * 8;
            this.maxBitrate = maxBitrate * 1024 * 8;
        }
    }
}
