/*
 * Stand-in for the platform's EGL context handle (see EGLImpl here): the platform class builds a
 * JNI GL binding on creation, which the JVM running Robolectric does not have. Its GL accepts every
 * GL10/GL11 call and draws nothing.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class EGLContextImpl extends EGLContext {
    private final GL gl;
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
        gl = (GL) Proxy.newProxyInstance(EGLContextImpl.class.getClassLoader(),
                new Class<?>[]{GL10.class, GL10Ext.class, GL11.class, GL11Ext.class, GL11ExtensionPack.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    } else if (method.getName().equals("toString")) {
                        return "GL of context " + ctx;
                    } else if (type == boolean.class) {
                        return false;
                    } else if (type == int.class) {
                        return 0;
                    } else if (type == String.class) {
                        return "";
                    }
                    return null;
                });
    }

    public GL getGL() {
        return gl;
    }

    public boolean equals(Object o) {
        return this == o || o instanceof EGLContextImpl && mEGLContext == ((EGLContextImpl) o).mEGLContext;
    }

    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
