package com.velnovio.lifecycle.apt.proxy;

import android.content.Context;

import com.artifex.mupdf.pdf.MuPdf191AppLike;
import com.velnovio.lifecycle.api.LifecycleAppLike;

/**
 * Adapter that hands priority and attach straight to one MuPdf191AppLike made at construction.
 */
public class Pxx$$MuPdf191AppLike$$Proxy implements LifecycleAppLike {

    private MuPdf191AppLike appLike;

    public Pxx$$MuPdf191AppLike$$Proxy() {
        this.appLike = new MuPdf191AppLike();
    }

    @Override
    public int getPriority() {
        return this.appLike.getPriority();
    }

    @Override
    public void attach(Context context) {
        this.appLike.attach(context);
    }
}
