package com.zalroren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * TextureView for video frames. Once the video size is known the frames are scaled around the
 * centre to fill the view without distortion, cropping what overflows. It also hands out a
 * Surface over its SurfaceTexture for players and encoders to draw into.
 */
public class TextureViewCrop extends TextureView {

    private int videoWidth;
    private int videoHeight;

    private Surface surface;
    private SurfaceTexture surfaceOwner;

    private final Matrix cropMatrix = new Matrix();

    public TextureViewCrop(Context context) {
        this(context, null);
    }

    public TextureViewCrop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureViewCrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Records the frame size; the crop is applied on the next layout.
     */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyCrop();
    }

    private void applyCrop() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The texture is stretched to the view; undo the stretch and scale by the larger ratio so
        // both sides are covered. A 640x480 frame in a 320x180 view shows at 320x240.
        float scale = Math.max(viewWidth / (float) videoWidth, viewHeight / (float) videoHeight);
        float scaleX = videoWidth * scale / viewWidth;
        float scaleY = videoHeight * scale / viewHeight;
        cropMatrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
        setTransform(cropMatrix);
    }

    /**
     * A Surface over the current SurfaceTexture, made again after the texture was replaced or the
     * old surface released. Until the view has its texture it is a Surface over a texture of its
     * own that is not shown; callers take the view's one when the texture becomes available.
     */
    public Surface getSurface() {
        SurfaceTexture texture = getSurfaceTexture();
        if (texture == null) {
            if (surface == null || !surface.isValid()) {
                surface = new Surface(new SurfaceTexture(0));
                surfaceOwner = null;
            }
            return surface;
        }
        if (surface == null || surfaceOwner != texture || !surface.isValid()) {
            surface = new Surface(texture);
            surfaceOwner = texture;
        }
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        this.surfaceOwner = getSurfaceTexture();
    }

    /**
     * Makes [surface] the one this view shows.
     */
    public void bindSurface(Surface surface) {
        setSurface(surface);
    }

    /**
     * Paints [surface] black so the last frame of a former stream does not stay on screen. A
     * surface a producer is attached to cannot be painted here and keeps its content.
     */
    public void clearSurface(Surface surface) {
        if (surface == null || !surface.isValid()) {
            return;
        }
        try {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.BLACK);
            surface.unlockCanvasAndPost(canvas);
        } catch (IllegalArgumentException | IllegalStateException | Surface.OutOfResourcesException e) {
            // Connected to a decoder or encoder.
        }
    }
}
