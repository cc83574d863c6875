/*
 * On attach, registers a factory under PdfCore.MUPDF_LATEST_VERSION that opens the named document
 * as a MuPdfContext; if opening throws, the exception is printed and the factory returns null
 * instead of propagating it.
 */
package com.artifex.mupdf.pdf;

import android.content.Context;

import com.velnovio.lifecycle.api.LifecycleAppLike;
import com.velnovio.proxy.PdfCore;

public class MuPdf191AppLike implements LifecycleAppLike {
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        PdfCore.registerFactory(PdfCore.MUPDF_LATEST_VERSION, new PdfCore.CoreFactory() {
            @Override
            public PdfCore create(Context context, String name) {
                try {
                    return new MuPdfContext(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
}
