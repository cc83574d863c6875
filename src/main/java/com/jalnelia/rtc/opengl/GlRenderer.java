package com.jalnelia.rtc.opengl;

import android.opengl.GLSurfaceView;

/**
 * Callbacks of a GlPipeline, called on its GL thread; onDestroy comes last, before the context
 * goes away.
 */
public interface GlRenderer extends GLSurfaceView.Renderer {
    void onDestroy();
}
