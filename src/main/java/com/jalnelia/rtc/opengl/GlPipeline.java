/*
 * Runs camera preview rendering on one HandlerThread that owns the EGL context. start posts
 * setUpEgl, which makes an ES 2 context on the preview surface (or a 1x1 pbuffer) and hands the
 * renderer onSurfaceCreated and onSurfaceChanged. prepare, run on that thread, builds the camera
 * texture, shader, lookup texture and read-back framebuffer from the settings present at that
 * moment. Each requestRender posts drawFrame, which latches the newest camera image and draws it
 * to the preview. When a read-back target exists, drawFrame also draws it to the offscreen buffer
 * whose pixels go to the FrameCallback. release posts the teardown to the same thread.
 */
package com.jalnelia.rtc.opengl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera preview pipeline on its own GL thread: the camera writes into the SurfaceTexture made by
 * prepare(); every requestRender() draws the newest camera picture through the filters (lookup
 * table, then brightening) turned by the rotation, onto the preview surface, and, when a frame
 * output is set, also into an offscreen buffer of the output size that is read back as RGBA.
 */
public class GlPipeline {
    private static final String TAG = "GlPipeline";
    /**
     * EGL attribute key and renderable-type bit for asking EGL10 for an OpenGL ES 2 context and
     * config.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * Places the quad by uMvp (flip and rotation) and maps its texture coordinates through uTex,
     * the SurfaceTexture's transform.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvp;\n"
            + "uniform mat4 uTex;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMvp * aPosition;\n"
            + "  vTexCoord = (uTex * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Samples the camera. When uIntensity is above 0, it grades the colour through a lookup table
     * laid out as an 8x8 grid of tiles. Blue scaled to 0..63 picks two neighbouring tiles, and red
     * and green pick the point inside each tile, inset half a texel of a 512 width. The two
     * samples are blended by the blue fraction: blue 0.5 gives 31.5, so tiles (7, 3) and (0, 4)
     * are mixed half and half. The result is then mixed with the original by uIntensity.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES uCamera;\n"
            + "uniform sampler2D uLut;\n"
            + "uniform float uIntensity;\n"
            + "uniform float uStrength;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(uCamera, vTexCoord);\n"
            + "  if (uIntensity > 0.0) {\n"
            + "    float blue = color.b * 63.0;\n"
            + "    vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
            + "    vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
            + "    vec2 inner = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "    vec4 c1 = texture2D(uLut, q1 * 0.125 + inner);\n"
            + "    vec4 c2 = texture2D(uLut, q2 * 0.125 + inner);\n"
            + "    color.rgb = mix(color.rgb, mix(c1, c2, fract(blue)).rgb, uIntensity);\n"
            + "  }\n"
            + "  if (uStrength > 0.0) {\n"
            + "    vec3 bright = 1.0 - (1.0 - color.rgb) * (1.0 - color.rgb);\n"
            + "    color.rgb = mix(color.rgb, bright, uStrength);\n"
            + "  }\n"
            + "  gl_FragColor = color;\n"
            + "}\n";
    /**
     * Four vertices of x, y, s, t in triangle-strip order covering all of clip space; the 16 bytes
     * per vertex are the stride used in draw.
     */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    private final HandlerThread thread = new HandlerThread("gl_pipeline");
    private Handler handler;
    private Surface previewSurface;
    private GlRenderer renderer;
    private LutFilter lutFilter;
    private ColorFilter colorFilter;
    private int rotation;
    /**
     * Volatile since setViewSize writes them on the caller's thread while the GL thread reads
     * them.
     */
    private volatile int viewWidth;
    private volatile int viewHeight;
    private int outputWidth;
    private int outputHeight;
    private FrameCallback frameCallback;

    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private GL10 gl;
    private SurfaceTexture surfaceTexture;
    private int cameraTexture;
    private int lutTexture;
    private int program;
    /**
     * Stays 0 unless prepare built the read-back target; drawFrame tests it to skip read-back.
     */
    private int frameBuffer;
    private int frameTexture;
    /**
     * Direct native-order buffer of outputWidth*outputHeight*4 bytes, e.g. 1228800 for 640x480.
     */
    private ByteBuffer pixels;
    private final float[] texMatrix = new float[16];
    private final float[] mvp = new float[16];
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(QUAD);

    public GlPipeline(Context context) {
    }

    /**
     * Degrees the picture is turned by, a multiple of 90.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void addFilter(LutFilter filter) {
        this.lutFilter = filter;
    }

    public void addFilter(ColorFilter filter) {
        this.colorFilter = filter;
    }

    public void setPreviewSurface(Surface surface) {
        this.previewSurface = surface;
    }

    public void setRenderer(GlRenderer renderer) {
        this.renderer = renderer;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // Before start there is no handler, so the size is only stored; setUpEgl later passes it
        // to the renderer.
        if (handler != null && renderer != null) {
            // Posted so onSurfaceChanged runs on the GL thread with the context current.
            handler.post(() -> renderer.onSurfaceChanged(gl, width, height));
        }
    }

    public void setFrameOutput(int width, int height, FrameCallback callback) {
        this.outputWidth = width;
        this.outputHeight = height;
        this.frameCallback = callback;
    }

    /**
     * Starts the GL thread; the renderer's onSurfaceCreated runs there once EGL is up.
     */
    public void start() {
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(this::setUpEgl);
    }

    private void setUpEgl() {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Takes the first config with 8 bits per RGBA channel that can render ES 2.
        egl.eglChooseConfig(display, new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE}, configs, 1, count);
        config = configs[0];
        eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        // Without a valid preview surface, a 1x1 pbuffer stands in so the context can still be
        // made current.
        if (previewSurface != null && previewSurface.isValid()) {
            eglSurface = egl.eglCreateWindowSurface(display, config, previewSurface, null);
        } else {
            eglSurface = egl.eglCreatePbufferSurface(display, config,
                    new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
        }
        if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT || eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE
                || !egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) {
            LegacyLogger.debug(TAG, "egl setup failed: " + (egl != null ? egl.eglGetError() : 0));
            // On failure gl stays null, the renderer gets no callbacks, and release later skips
            // the GL deletes.
            return;
        }
        gl = (GL10) eglContext.getGL();
        if (renderer != null) {
            renderer.onSurfaceCreated(gl, config);
            renderer.onSurfaceChanged(gl, viewWidth, viewHeight);
        }
    }

    /**
     * On the GL thread (from onSurfaceCreated): makes the camera texture and its SurfaceTexture of
     * the given size, the shader and the read-back buffer.
     */
    public void prepare(int width, int height) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        cameraTexture = ids[0];
        // Camera images need the external OES target; linear filtering and edge clamping apply
        // when they are scaled.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(cameraTexture);
        surfaceTexture.setDefaultBufferSize(width, height);
        // 0 when linking fails, which keeps drawFrame from drawing.
        program = buildProgram();
        // Without a lookup bitmap lutTexture stays 0, and draw then sends uIntensity 0 so the
        // shader skips grading.
        if (lutFilter != null && lutFilter.lookupTable != null) {
            GLES20.glGenTextures(1, ids, 0);
            lutTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lutFilter.lookupTable, 0);
        }
        // The read-back target exists only if a callback and a positive output size were set
        // before prepare.
        if (frameCallback != null && outputWidth > 0 && outputHeight > 0) {
            GLES20.glGenTextures(1, ids, 0);
            frameTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBuffer = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    frameTexture, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            pixels = ByteBuffer.allocateDirect(outputWidth * outputHeight * 4).order(ByteOrder.nativeOrder());
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Draws the newest camera picture; safe from any thread.
     */
    public void requestRender() {
        if (handler != null) {
            handler.post(this::drawFrame);
        }
    }

    private void drawFrame() {
        if (surfaceTexture == null || program == 0) {
            return;
        }
        // Latches the newest camera image into cameraTexture; this needs the current context,
        // which is why drawing is posted to the GL thread.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        if (previewSurface != null && viewWidth > 0 && viewHeight > 0) {
            draw(0, viewWidth, viewHeight, false);
            egl.eglSwapBuffers(display, eglSurface);
        }
        if (frameBuffer != 0) {
            // Drawn upside down, so the rows read back come top down.
            draw(frameBuffer, outputWidth, outputHeight, true);
            pixels.clear();
            GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // A new array per frame, so the callback may keep it while pixels is reused.
            byte[] data = new byte[outputWidth * outputHeight * 4];
            pixels.get(data);
            // SurfaceTexture timestamps are in nanoseconds; dividing by 1000000 gives
            // milliseconds.
            frameCallback.onFrame(data, surfaceTexture.getTimestamp() / 1000000L);
        }
        if (renderer != null) {
            // The renderer draws last, with the default framebuffer bound again.
            renderer.onDrawFrame(gl);
        }
    }

    private void draw(int target, int width, int height, boolean flip) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        // mvp = flip * rotation, so the quad is turned first and then mirrored: rotation 90 takes
        // corner (1, -1) to (1, 1), and the flip takes it to (1, -1).
        Matrix.setIdentityM(mvp, 0);
        if (flip) {
            Matrix.scaleM(mvp, 0, 1f, -1f, 1f);
        }
        Matrix.rotateM(mvp, 0, rotation, 0f, 0f, 1f);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uCamera"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // With no lookup table this binds texture 0 to unit 1; uIntensity 0 keeps the shader from
        // sampling it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uLut"), 1);
        // intensity is read only when lutTexture is non-zero, which prepare sets only when
        // lutFilter was present.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uIntensity"), lutTexture != 0 ? lutFilter.intensity : 0f);
        // Brightening maps c to 1 - (1 - c)^2 and mixes by strength: c = 0.5 gives 0.75, and
        // strength 0.3 yields 0.5 + 0.3 * 0.25 = 0.575.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uStrength"), colorFilter != null ? colorFilter.strength : 0f);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // Positions are the first two floats of each vertex; the 16-byte stride skips the texture
        // pair.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int buildProgram() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the program is deleted and 0 is returned, which drawFrame checks.
        if (status[0] == 0) {
            LegacyLogger.debug(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile failure is only reported; the shader is still returned, and linking then
        // fails.
        if (status[0] == 0) {
            LegacyLogger.debug(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Tells the renderer, frees the GL objects and the context, and ends the GL thread.
     */
    public void release() {
        if (handler == null) {
            return;
        }
        // Posted so GL objects are deleted on the GL thread with the context current; drawFrame
        // tasks posted earlier run first.
        handler.post(() -> {
            if (renderer != null) {
                renderer.onDestroy();
            }
            if (gl != null) {
                // Names that are 0, such as a lookup or frame texture never made, are ignored by
                // the delete calls.
                GLES20.glDeleteTextures(3, new int[]{cameraTexture, lutTexture, frameTexture}, 0);
                GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
                GLES20.glDeleteProgram(program);
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (egl != null && display != null) {
                // Detaches the context from this thread before the surface and context are
                // destroyed.
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                if (eglSurface != null) {
                    egl.eglDestroySurface(display, eglSurface);
                }
                if (eglContext != null) {
                    egl.eglDestroyContext(display, eglContext);
                }
            }
            // quitSafely lets messages already due run, then stops the GL thread's looper.
            thread.quitSafely();
        });
    }
}
