/*
 * Stand-in for the device's EGL 1.0 driver (the platform class of the same name is only JNI into
 * libEGL, which the JVM running Robolectric does not have, and Robolectric cannot shadow it since
 * javax.microedition.khronos.egl is loaded outside its sandbox). Test scope: it comes before
 * android-all on the class path. One display, one RGBA8888 ES2 config, numbered contexts and
 * surfaces, a current context per thread; nothing is drawn.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import java.util.concurrent.atomic.AtomicLong;

public class EGLImpl implements EGL10 {
    private static final AtomicLong handles = new AtomicLong(1);
    private static final EGLDisplayImpl DISPLAY = new EGLDisplayImpl(1);
    private static final EGLConfigImpl CONFIG = new EGLConfigImpl(1);
    private final ThreadLocal<EGLContext> currentContext = new ThreadLocal<>();
    private final ThreadLocal<EGLSurface> currentDraw = new ThreadLocal<>();
    private final ThreadLocal<EGLSurface> currentRead = new ThreadLocal<>();
    /**
     * This stub keeps one error slot per EGLImpl, shared by all threads, whereas EGL keeps the
     * last error per thread; only valid sets it, to EGL_BAD_DISPLAY.
     */
    private int error = EGL_SUCCESS;

    public EGLImpl() {
    }

    public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null && version.length >= 2) {
            version[0] = 1;
            version[1] = 4;
        }
        return valid(display);
    }

    public boolean eglTerminate(EGLDisplay display) {
        return valid(display);
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        // attribs are ignored: every request matches the one config, and count is set to 1 even
        // when configs is null, unlike a driver, which counts only matching configs.
        if (configs != null && size > 0) {
            configs[0] = CONFIG;
        }
        if (count != null && count.length > 0) {
            count[0] = 1;
        }
        return valid(display);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        switch (attribute) {
            case EGL_RED_SIZE:
            case EGL_GREEN_SIZE:
            case EGL_BLUE_SIZE:
            case EGL_ALPHA_SIZE:
                value[0] = 8;
                break;
            case EGL_RENDERABLE_TYPE:
                value[0] = 4;
                break;
            default:
                value[0] = 0;
        }
        return valid(display);
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return valid(display) && config != null ? new EGLContextImpl(handles.incrementAndGet()) : EGL_NO_CONTEXT;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return valid(display) && context != null;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return newSurface(display, config);
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return window == null ? EGL_NO_SURFACE : newSurface(display, config);
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return newSurface(display, config);
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return valid(display) && surface != null;
    }

    /**
     * Unlike EGL, this stub checks neither the display nor the surfaces, and the call always
     * succeeds.
     */
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        currentContext.set(context);
        currentDraw.set(draw);
        currentRead.set(read);
        return true;
    }

    public EGLContext eglGetCurrentContext() {
        EGLContext context = currentContext.get();
        return context == null ? EGL_NO_CONTEXT : context;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return currentContext.get() == null ? EGL_NO_DISPLAY : DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readDraw) {
        EGLSurface surface = readDraw == EGL_READ ? currentRead.get() : currentDraw.get();
        return surface == null ? EGL_NO_SURFACE : surface;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        value[0] = attribute == EGL_CONFIG_ID ? 1 : 0;
        return valid(display);
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        // Every surface reports 1 x 1 here, whatever window or pbuffer size was asked for.
        value[0] = attribute == EGL_WIDTH || attribute == EGL_HEIGHT ? 1 : 0;
        return valid(display);
    }

    public String eglQueryString(EGLDisplay display, int name) {
        switch (name) {
            case EGL_VENDOR:
                return "stand-in";
            case EGL_VERSION:
                return "1.4";
            default:
                return "";
        }
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return valid(display);
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return valid(display);
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }

    public boolean eglReleaseThread() {
        currentContext.remove();
        currentDraw.remove();
        currentRead.remove();
        return true;
    }

    public int eglGetError() {
        int last = error;
        error = EGL_SUCCESS;
        return last;
    }

    private EGLSurface newSurface(EGLDisplay display, EGLConfig config) {
        return valid(display) && config != null ? new EGLSurfaceImpl(handles.incrementAndGet()) : EGL_NO_SURFACE;
    }

    private boolean valid(EGLDisplay display) {
        if (display == DISPLAY) {
            return true;
        }
        error = EGL_BAD_DISPLAY;
        return false;
    }
}
